/*
 * Drives login through MultiPlatformManager the way the game calls it, answers each provider's
 * sign-in screen through Robolectric's activity-result shadow, and checks the last
 * "Bridge.loginCallBack(...)" message sent to the game. The tests read a leading "0/" in that
 * message as success and "1/" as failure. setUp starts the game and signs out of YFAuthAgent, so
 * each test begins with no current user. The helpers chain: signIn calls login, settles, answers
 * the started screen with extras, then lastLogin strips the callback wrapper. Further tests cover
 * sign-out, a restart that restores the held user, the QQ app id read from metadata, and save data
 * kept locally and uploaded.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.zenratra.auth.YFAuthAgent;
import com.zenratra.auth.m.YFAutoUser;
import com.zenratra.storage.QueryCallBack;
import com.zenratra.storage.YFStorageAgent;
import com.zenratra.storage.m.GameStorage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Login and save data as Unity drives them: guest and social logins answered like the sign-in
 * screens, registration on the stand-in server, then "loginCallBack" back to the game.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {
    private MainActivity activity;
    private MultiPlatformManager mgr;

    @Before
    public void setUp() throws Exception {
        // Every test starts a fresh game; answer reads and answers screens started on this
        // activity's shadow.
        activity = TestHelper.startGame();
        mgr = MultiPlatformManager.getInstance();
        // The sign-in providers are singletons: sign out of every one an earlier test used.
        YFAuthAgent.signOut();
    }

    /** Answers the sign-in screen the app started with resultCode and key, value extras. */
    private void answer(int resultCode, String... extras) throws Exception {
        // Pops the next screen started for a result; null means login started none, which the
        // assert turns into a readable failure.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no sign-in screen was started", started);
        Intent data = new Intent();
        // Extras must come in key, value pairs, so ("id", "g-100") puts id=g-100; an odd count
        // would index past the end of the array.
        for (int i = 0; i < extras.length; i += 2) {
            data.putExtra(extras[i], extras[i + 1]);
        }
        // Delivers the result to the activity as if the started screen had finished, matched
        // through the original intent so its request code is kept.
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        // Settled so that work the result sets off has run before the caller checks what was sent.
        TestHelper.settle();
    }

    /**
     * Full sign-in round trip returning the reply payload, e.g. signIn("FACEBOOK", "error", "login
     * blocked") yields "1/login blocked".
     */
    private String signIn(String key, String... extras) throws Exception {
        // login answers true when it accepts the key; the screen itself only appears after
        // settling.
        assertTrue(mgr.login(key));
        TestHelper.settle();
        answer(Activity.RESULT_OK, extras);
        return lastLogin();
    }

    /**
     * Takes the newest sent message, requires it to be a loginCallBack, and cuts the prefix and
     * the final ")", so "Bridge.loginCallBack(0/{...})" gives "0/{...}".
     */
    private String lastLogin() {
        List<String> sent = TestHelper.sent();
        assertFalse("nothing was sent to the game", sent.isEmpty());
        String last = sent.get(sent.size() - 1);
        assertTrue(last, last.startsWith("Bridge.loginCallBack("));
        return last.substring("Bridge.loginCallBack(".length(), last.length() - 1);
    }

    @Test
    public void guestLoginRegistersThisDeviceOnce() throws Exception {
        assertTrue(mgr.login("GUEST"));
        TestHelper.settle();
        String reply = lastLogin();
        // The reply quotes values in single quotes, and the country comes from the default Locale
        // of the test run.
        assertTrue(reply, reply.startsWith("0/") && reply.contains("\"stype\": 'OTHER_DID'")
                && reply.contains("\"countryCode\": '" + Locale.getDefault().getCountry() + "'"));
        YFAutoUser user = YFAuthAgent.getYfCurrentUser();
        assertTrue(reply.contains("\"userid\": '" + user.getUserid() + "'"));
        String deviceId = user.getDevice_id();
        // The stored device id must be non-empty and at most 36 characters.
        assertTrue(deviceId, deviceId.length() > 0 && deviceId.length() <= 36);

        // Logging in again under the reply's stype must reuse the stored device id rather than
        // register a new one.
        mgr.login("OTHER_DID");
        TestHelper.settle();
        assertEquals(deviceId, YFAuthAgent.getYfCurrentUser().getDevice_id());
    }

    @Test
    public void googleLoginRegistersTheAccountWithItsPhoto() throws Exception {
        // The Google result's id becomes saccount and its photo becomes userIcon in the reply.
        String reply = signIn("GOOGLE", "id", "g-100", "name", "Ann", "email", "ann@mail.example",
                "photo", "https://photos.example/ann.png");
        assertTrue(reply, reply.startsWith("0/") && reply.contains("\"stype\": 'GOOGLE'")
                && reply.contains("\"saccount\": 'g-100'")
                && reply.contains("\"userIcon\": 'https://photos.example/ann.png'"));
    }

    @Test
    public void facebookLoginRegistersTheAccount() throws Exception {
        // Facebook's user_id extra is the account reported as saccount.
        String reply = signIn("FACEBOOK", "user_id", "fb-7", "token", "EAAB", "name", "Bo");
        assertTrue(reply, reply.startsWith("0/") && reply.contains("\"stype\": 'FACEBOOK'")
                && reply.contains("\"saccount\": 'fb-7'"));
    }

    @Test
    public void qqLoginRegistersTheOpenIdAndReusesTheSession() throws Exception {
        // The QQ openid is the account; expires_in gives the session a lifetime long enough for
        // the second login below to reuse it.
        String reply = signIn("QQ", "access_token", "qq-token", "expires_in", "7776000",
                "openid", "QQ0PEN", "nickname", "Cai");
        assertTrue(reply, reply.startsWith("0/") && reply.contains("\"stype\": 'QQ'")
                && reply.contains("\"saccount\": 'QQ0PEN'"));

        // A still valid session skips the QQ screen.
        TestHelper.clearSent();
        mgr.login("QQ");
        TestHelper.settle();
        // The first screen was already taken by answer, so null proves the second login opened
        // none.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(lastLogin().contains("\"saccount\": 'QQ0PEN'"));
    }

    @Test
    public void weChatLoginRegistersTheOpenId() throws Exception {
        // WeChat needs both extras: a code alone is reported as a failure in the errors test.
        String reply = signIn("WECHAT", "code", "wx-code", "openId", "wx-open-1");
        assertTrue(reply, reply.startsWith("0/") && reply.contains("\"stype\": 'WECHAT'")
                && reply.contains("\"saccount\": 'wx-open-1'"));
    }

    @Test
    public void cancelledSignInReachesTheGameAsFailure() throws Exception {
        // Unlike signIn, no settle comes before answer: the test expects each provider's screen to
        // be started by the time login returns.
        for (String key : new String[]{"GOOGLE", "FACEBOOK", "QQ", "WECHAT"}) {
            TestHelper.clearSent();
            mgr.login(key);
            answer(Activity.RESULT_CANCELED);
            // A singleton list means exactly one message per key, the failure, with no success or
            // duplicate.
            assertEquals(key, Collections.singletonList("Bridge.loginCallBack(1/Socail login cancled)"),
                    TestHelper.sent());
        }
        assertNull(YFAuthAgent.getYfCurrentUser());
    }

    @Test
    public void signInErrorsReachTheGameAsFailures() throws Exception {
        // One bad result per case: a Google status code, an empty Google id, a Facebook error
        // passed through verbatim, a QQ result with no extras, a WeChat errCode, and a WeChat code
        // without openId.
        assertEquals("1/7: ", signIn("GOOGLE", "status", "7"));
        assertEquals("1/Can't get google account", signIn("GOOGLE", "id", ""));
        assertEquals("1/login blocked", signIn("FACEBOOK", "error", "login blocked"));
        assertEquals("1/response is empty, login failed", signIn("QQ"));
        assertEquals("1/WeChat error -4", signIn("WECHAT", "errCode", "-4"));
        assertEquals("1/Can't get wechat account", signIn("WECHAT", "code", "wx-code"));
        // setUp signed out, so null shows that none of these failures registered a user.
        assertNull(YFAuthAgent.getYfCurrentUser());
    }

    @Test
    public void loginOutSignsOutOfTheUsersProvider() throws Exception {
        // A Google sign-in leaves GoogleSignIn holding a last account, which loginOut must also
        // clear.
        signIn("GOOGLE", "id", "g-200", "photo", "https://photos.example/x.png");
        assertNotNull(GoogleSignIn.getLastSignedInAccount(activity));

        mgr.loginOut();
        assertNull(YFAuthAgent.getYfCurrentUser());
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));
        TestHelper.clearSent();
        // With no user held, initSDK must not report a login to the game.
        mgr.initSDK("");
        TestHelper.settle();
        assertTrue(TestHelper.sent().stream().noneMatch(s -> s.contains("loginCallBack")));
    }

    @Test
    public void initSdkAfterRestartReportsTheHeldUser() throws Exception {
        mgr.login("GUEST");
        TestHelper.settle();
        String userid = YFAuthAgent.getUserid();
        // The name holds an apostrophe, a double quote and a backslash, the characters that would
        // end or break a quoted value in the reply.
        String name = "O'Neil \"Jo\" \\";
        YFAuthAgent.updateUserName(name, null);
        TestHelper.settle();

        // Restart: the application reloads the cached user, and a new activity starts.
        RuntimeEnvironment.getApplication().onCreate();
        TestHelper.startGame();
        // initSDK on the new activity must report the reloaded user without any new login.
        MultiPlatformManager.getInstance().initSDK("");
        TestHelper.settle();
        String reply = lastLogin();
        // The payload after "0/" is a user object whose first field is userid.
        assertTrue(reply, reply.startsWith("0/{\"userid\": '" + userid + "'"));
        // Quotes and backslashes in the name are escaped, so the reply reads back whole.
        JSONObject user = new JSONObject(reply.substring(2));
        assertEquals(name, user.getString("userName"));
        assertEquals(userid, user.getString("userid"));
    }

    @Test
    public void qqAppIdGivenAsTextIsUsed() throws Exception {
        // QQ_APPID is put into the package's metadata as a string rather than a number.
        Bundle metaData = new Bundle();
        metaData.putString("QQ_APPID", "1104466820");
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = metaData;
        assertTrue(mgr.login("QQ"));
        // The started QQ screen must carry the metadata value unchanged in its appId extra.
        assertEquals("1104466820", shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("appId"));
    }

    @Test
    public void saveDataIsKeptAndUploaded() throws Exception {
        // A guest user is held first, so save data has an account to belong to.
        mgr.login("GUEST");
        TestHelper.settle();
        // setSaveData answers true and getSaveData reads the value back at once, before any
        // upload.
        assertTrue(mgr.setSaveData("a1", "12"));
        assertEquals("12", mgr.getSaveData("a1"));

        // true means an upload started; settling lets it finish before the second call.
        assertTrue(mgr.uploading());
        TestHelper.settle();
        // Nothing changed since the upload, so a second one does not start.
        assertFalse(mgr.uploading());

        // A one-element array lets the anonymous callback hand its result out.
        GameStorage[] cloud = new GameStorage[1];
        YFStorageAgent.queryCloudStorage(new String[]{"a1"}, new QueryCallBack() {
            @Override
            public void onQueryFinished(GameStorage gameStorage) {
                cloud[0] = gameStorage;
            }

            @Override
            public void onQueryFailed(String message) {
                // A failed query fails the test from inside the callback.
                throw new AssertionError(message);
            }
        });
        TestHelper.settle();
        // The cloud copy holds the same value under key a1.
        assertEquals("12", cloud[0].getAllArchives().get("a1"));
    }
}
