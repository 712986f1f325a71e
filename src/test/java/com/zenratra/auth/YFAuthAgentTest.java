package com.zenratra.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.TestHelper;
import com.zenratra.auth.d.CacheHelper;
import com.zenratra.auth.d.RequestHelper;
import com.zenratra.auth.l.AuthUserCallBack;
import com.zenratra.auth.l.DestroyCallBack;
import com.zenratra.auth.l.DestroyUserCallBack;
import com.zenratra.auth.l.LoginCallBack;
import com.zenratra.auth.l.QueryOldUserCallBack;
import com.zenratra.auth.m.SType;
import com.zenratra.auth.m.YFAutoUser;
import com.zenratra.auth.m.YFUser;
import com.zenratra.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YFAuthAgentTest {

    /** Records the last result of any auth callback. */
    static class Rec implements AuthUserCallBack, LoginCallBack, DestroyCallBack, DestroyUserCallBack,
            QueryOldUserCallBack, UpdateUserInfoCallBack {
        /**
         * Holds "ok", "ok <userId> <archiveId>" or "fail <code>"; onUpdateFailed sets just "fail",
         * and failure messages are dropped.
         */
        String result;
        /**
         * Set only by the YFAutoUser success callback, so after a failure it still holds the
         * previous user.
         */
        YFAutoUser user;

        public void onSuccess(YFAutoUser u) { user = u; result = "ok"; }
        public void onSuccess() { result = "ok"; }
        public void onSuccess(String userId, int archiveId) { result = "ok " + userId + " " + archiveId; }
        public void onFailed(int code, String msg) { result = "fail " + code; }
        public void onUpdateSuccess() { result = "ok"; }
        public void onUpdateFailed(String msg) { result = "fail"; }
    }

    private static int devices;

    @Before
    public void setUp() throws Exception {
        GameServer.start();
        // The move flag is static; clearing it before and after each test keeps registration on
        // the device path unless a test turns it on.
        YFAuthAgent.setOldUserIsMove(false);
    }

    @After
    public void tearDown() {
        YFAuthAgent.setOldUserIsMove(false);
    }

    private static Rec guest(String deviceId) throws Exception {
        Rec rec = new Rec();
        YFAuthAgent.createUserid(deviceId, "US", rec);
        // createUserid answers on background work; settling first makes the Rec hold the final
        // result.
        TestHelper.settle();
        return rec;
    }

    private static String newDevice() {
        // The counter is appended to the nano time so two ids made in the same tick still differ.
        return "dev-" + System.nanoTime() + "-" + (++devices);
    }

    @Test
    public void createUseridRegistersTheDeviceOnce() throws Exception {
        String device = newDevice();
        YFAutoUser first = guest(device).user;
        // A fresh device registers as OTHER_DID, becomes the state user and is logged in but not
        // real-name.
        assertEquals(SType.OTHER_DID, first.getStype());
        assertEquals(device, first.getDevice_id());
        assertEquals(first.getUserid(), YFAuthAgent.getStateUserid());
        assertTrue(YFAuthAgent.isUserLogined());
        assertFalse(YFAuthAgent.isRealName());

        // Registering the same device again returns the same user id and archive id instead of a
        // new account.
        YFAutoUser second = guest(device).user;
        assertEquals(first.getUserid(), second.getUserid());
        assertEquals(first.getArchive_id(), second.getArchive_id());
        // The user survives a restart through the cache.
        RequestHelper.init(RuntimeEnvironment.getApplication());
        assertEquals(first.getUserid(), YFAuthAgent.getUserid());
    }

    @Test
    public void createUseridRejectsEmptyAndLongDeviceIds() throws Exception {
        // Thirty-seven characters fail with -1 like the empty id, while a unique id cut to exactly
        // 36 is accepted.
        assertEquals("fail -1", guest("").result);
        assertEquals("fail -1", guest("0123456789012345678901234567890123456").result);
        assertEquals("ok", guest(("" + System.nanoTime() + "0123456789012345678901234567890").substring(0, 36)).result);
    }

    @Test
    public void oldUserMovesOnceThenFallsBackToDeviceRegistration() throws Exception {
        YFUser old = new YFUser();
        old.setUserid("old-" + System.nanoTime());
        old.setSaccount("old-account");
        old.setUserName("Oldie");
        // RequestHelper is re-initialised after saving so it loads the cached old user before the
        // move flag is turned on.
        CacheHelper.saveCurrentUser(old);
        RequestHelper.init(RuntimeEnvironment.getApplication());
        YFAuthAgent.setOldUserIsMove(true);

        YFAutoUser moved = guest(newDevice()).user;
        // The first registration moves the old user, keeping its name, and records the move in the
        // cache.
        assertEquals(SType.MOVEUSER, moved.getStype());
        assertEquals("Oldie", moved.getUserName());
        assertTrue(CacheHelper.getIsMove());
        // Once moved, registration no longer tries the move.
        assertEquals(SType.OTHER_DID, guest(newDevice()).user.getStype());

        // A second move of the same old user fails on the server: the device is registered instead.
        CacheHelper.saveIsMove(false);
        YFAutoUser fallback = guest(newDevice()).user;
        assertEquals(SType.OTHER_DID, fallback.getStype());
        assertFalse(moved.getUserid().equals(fallback.getUserid()));
        assertFalse(CacheHelper.getIsMove());
    }

    @Test
    public void registWithSocialBindsTheGuestThenFindsTheAccount() throws Exception {
        Rec rec = new Rec();
        // An empty user id is refused with 104, without settling.
        YFAuthAgent.registWithSocial("d", "", -1, "", SType.GOOGLE, "", "US", rec);
        assertEquals("fail 104", rec.result);

        String device = newDevice();
        YFAutoUser guest = guest(device).user;
        String account = "g-" + System.nanoTime();
        // Binding the guest to a new Google account keeps the guest's user id. It marks the user
        // new, with stats 1 and the guest as d_user_id, turns real-name on and makes s_user_id the
        // state user.
        YFAuthAgent.registWithSocial(device, guest.getUserid(), guest.getArchive_id(), "", SType.GOOGLE, account, "US", rec);
        TestHelper.settle();
        assertEquals(guest.getUserid(), rec.user.getUserid());
        assertTrue(rec.user.isNew());
        assertEquals(1, rec.user.getUser_stats());
        assertEquals(guest.getUserid(), rec.user.getD_user_id());
        assertTrue(YFAuthAgent.isRealName());
        assertEquals(rec.user.getS_user_id(), YFAuthAgent.getStateUserid());

        YFAuthAgent.signOut();
        // After sign-out, the same account used from another device finds the bound user again, no
        // longer new.
        YFAuthAgent.registWithSocial(newDevice(), "", -1, "", SType.GOOGLE, account, "US", rec);
        TestHelper.settle();
        assertEquals(guest.getUserid(), rec.user.getUserid());
        assertFalse(rec.user.isNew());

        Rec query = new Rec();
        YFAuthAgent.authSocialLogin(SType.GOOGLE, account, "US", query);
        TestHelper.settle();
        // authSocialLogin reports "ok userId archiveId"; for an unknown account the id is empty
        // and the archive is -1, which leaves two spaces.
        assertEquals("ok " + guest.getUserid() + " " + guest.getArchive_id(), query.result);
        YFAuthAgent.authSocialLogin(SType.GOOGLE, "nobody-" + account, "US", query);
        TestHelper.settle();
        assertEquals("ok  -1", query.result);
    }

    @Test
    public void loginWithUseridAndWithSocial() throws Exception {
        YFAutoUser guest = guest(newDevice()).user;
        YFAuthAgent.signOut();
        Rec rec = new Rec();
        // Login by user id applies the given country code and returns the guest's own token.
        YFAuthAgent.loginWithUserid(guest.getUserid(), "FR", rec);
        TestHelper.settle();
        assertEquals(guest.getUserid(), YFAuthAgent.getUserid());
        assertEquals("FR", rec.user.getCountryCode());
        assertEquals(guest.getUser_token(), rec.user.getUser_token());

        // Each overload hands RequestHelper the device id, user id and country code in its order.
        YFAuthAgent.loginWithSocial(guest.getUserid(), "DE", "dev-x", rec);
        TestHelper.settle();
        assertEquals("dev-x", rec.user.getDevice_id());
        assertEquals("DE", rec.user.getCountryCode());
        // This overload takes no device id, yet the user still reports dev-x from the previous
        // call.
        YFAuthAgent.loginWithSocial(guest.getUserid(), "IT", rec);
        TestHelper.settle();
        assertEquals("dev-x", rec.user.getDevice_id());
        assertEquals("IT", rec.user.getCountryCode());

        YFAuthAgent.loginWithUserid("no-such-user", rec);
        TestHelper.settle();
        assertEquals("fail 404", rec.result);
    }

    @Test
    public void updateUserInfoChangesOnlyTheGivenFields() throws Exception {
        Rec rec = new Rec();
        // Empty arguments are refused through onUpdateFailed, without settling.
        YFAuthAgent.updateUserInfo("", null, "", rec);
        assertEquals("fail", rec.result);

        YFAutoUser guest = guest(newDevice()).user;
        // Each update settles before the next, and afterwards the current user carries all three
        // values, so no update clears the others.
        YFAuthAgent.updateUserName("Ann", rec);
        TestHelper.settle();
        YFAuthAgent.updateUserIcon("icon-1", rec);
        TestHelper.settle();
        YFAuthAgent.updateCountryCode("JP", rec);
        TestHelper.settle();
        assertEquals("ok", rec.result);
        YFAutoUser user = YFAuthAgent.getYfCurrentUser();
        assertEquals("Ann", user.getUserName());
        assertEquals("icon-1", user.getUserIcon());
        assertEquals("JP", user.getCountryCode());
        // The server keeps them.
        YFAuthAgent.loginWithUserid(guest.getUserid(), rec);
        TestHelper.settle();
        assertEquals("Ann", rec.user.getUserName());

        // An empty id leaves the user id unchanged; a non-empty one replaces it at once, with no
        // settle needed.
        YFAuthAgent.updateUserId("");
        assertEquals(guest.getUserid(), YFAuthAgent.getUserid());
        YFAuthAgent.updateUserId("other-id");
        assertEquals("other-id", YFAuthAgent.getUserid());
    }

    @Test
    public void destroyAndDestroyUserRemoveTheAccount() throws Exception {
        // Without a user id both remove the current user.
        Rec rec = new Rec();
        YFAutoUser first = guest(newDevice()).user;
        YFAuthAgent.destroyUser(rec);
        TestHelper.settle();
        assertEquals("ok", rec.result);
        // The account is gone, so removing it by id gives 404.
        YFAuthAgent.destroyUser(first.getUserid(), rec);
        TestHelper.settle();
        assertEquals("fail 404", rec.result);

        YFAutoUser second = guest(newDevice()).user;
        YFAuthAgent.destroy(rec);
        TestHelper.settle();
        assertEquals("ok", rec.result);
        // destroy removes the account as well: both removing it again and logging in give 404.
        YFAuthAgent.destroy(second.getUserid(), rec);
        TestHelper.settle();
        assertEquals("fail 404", rec.result);
        YFAuthAgent.loginWithUserid(second.getUserid(), rec);
        TestHelper.settle();
        assertEquals("fail 404", rec.result);
    }

    @Test
    public void signOutAndStateListeners() throws Exception {
        final List<String> events = new ArrayList<>();
        // Two listener kinds: this one logs "old>new" user ids, and the older kind logs only the
        // new id.
        AuthStateListener listener = (o, n) -> events.add((o == null ? null : o.getUserid()) + ">" + (n == null ? null : n.getUserid()));
        AuthStateChangedListener oldListener = (o, n) -> events.add("old " + (n == null ? null : n.getUserid()));
        YFAuthAgent.addAuthStateChangedListener(listener);
        YFAuthAgent.addAuthStateChangedListener(oldListener);

        String id = guest(newDevice()).user.getUserid();
        assertEquals(id, YFAuthAgent.getCurrentUser().getUserid());
        assertTrue(YFAuthAgent.signOut());
        assertFalse(YFAuthAgent.isUserLogined());
        assertEquals("", YFAuthAgent.getStateUserid());
        // Re-initialising from the cache after sign-out finds no current user, so sign-out cleared
        // the cached user too.
        RequestHelper.init(RuntimeEnvironment.getApplication());
        assertNull(YFAuthAgent.getYfCurrentUser());

        YFAuthAgent.removeAuthStateChangedListener(listener);
        YFAuthAgent.removeAuthStateChangedListener(oldListener);
        guest(newDevice());
        // Registration fires both listeners with no old user and sign-out fires both with no new
        // user, the first-added listener's entry first each time; after removal the last
        // registration adds nothing.
        assertEquals(List.of("null>" + id, "old " + id, id + ">null", "old null"), events);
    }
}
