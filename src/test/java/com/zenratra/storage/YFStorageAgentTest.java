/*
 * Drives the storage SDK's public static agent, with the auth SDK, under Robolectric. It checks
 * key and value rules, the local cache across simulated restarts, cloud saves and queries, sync
 * compare codes, destroy, old-system calls and lifecycle saves. A single Rec object serves as
 * every callback and appends one short line per reply to a shared list. heard() first lets queued
 * work finish and then drains that list, so each assertion sees exactly the replies since the
 * previous one. onSyncSuccess also keeps the two copies it receives for later checks.
 */
package com.zenratra.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.test.platform.app.InstrumentationRegistry;

import com.unity3d.player.TestHelper;
import com.zenratra.auth.YFAuthAgent;
import com.zenratra.auth.l.AuthUserCallBack;
import com.zenratra.auth.l.DestroyCallBack;
import com.zenratra.auth.m.SType;
import com.zenratra.auth.m.YFAutoUser;
import com.zenratra.storage.d.CacheHelper;
import com.zenratra.storage.d.StorageBaseAgent;
import com.zenratra.storage.m.GStorage;
import com.zenratra.storage.m.GameStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class YFStorageAgentTest {
    /**
     * Only Rec adds to this list and only heard() clears it, so its order is the order in which
     * replies arrived.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * These are the copies handed to the last onSyncSuccess; tests compare local with storage() by
     * identity and read values from remote.
     */
    private GameStorage local;
    private GameStorage remote;
    private Activity activity;

    private final Rec rec = new Rec();

    /**
     * Each reply becomes one line such as "sync 2" or "query {a1=1}". The query line sorts
     * archives through a TreeMap so the expected text does not depend on map order. The
     * no-argument onSuccess is the reply destroyOld gives, and onSuccess with a user is the login
     * reply.
     */
    private class Rec implements SaveCallBack, SyncCallBack, QueryCallBack, QueryVerCallBack,
            DestroyStorageCallBack, DestroyCallBack, AuthUserCallBack {
        public void onSavedSuccess() { heard.add("saved"); }
        public void onSavedFailed(String m) { heard.add("save failed: " + m); }
        public void onSyncSuccess(int code, GameStorage l, GameStorage r) { local = l; remote = r; heard.add("sync " + code); }
        public void onSyncFailed(String m) { heard.add("sync failed: " + m); }
        public void onQueryFinished(GameStorage g) { heard.add("query " + new TreeMap<>(g.getAllArchives())); }
        public void onQueryFailed(String m) { heard.add("query failed: " + m); }
        public void onQueryVerFinished(long v) { heard.add("ver " + v); }
        public void onQueryVerFailed(String m) { heard.add("ver failed: " + m); }
        public void onDestroySuccess() { heard.add("destroyed"); }
        public void onDestroyFailed(String m) { heard.add("destroy failed: " + m); }
        public void onSuccess() { heard.add("old destroyed"); }
        public void onSuccess(YFAutoUser user) { heard.add("login"); }
        public void onFailed(int code, String m) { heard.add("failed " + code + " " + m); }
    }

    @Before
    public void setUp() throws Exception {
        // Each test starts from a new game activity, which is kept for the lifecycle calls in the
        // background test.
        activity = TestHelper.startGame();
    }

    /** What was heard since the last call, after the background work and the replies. */
    private List<String> heard() throws Exception {
        // Settling first lets background tasks and the replies they post run; otherwise late
        // replies would spill into the next check.
        TestHelper.settle();
        List<String> copy = new ArrayList<>(heard);
        heard.clear();
        return copy;
    }

    private void login(String name) throws Exception {
        // The nanoTime suffix gives each login a new id, so no earlier archive exists for it, and
        // the login must reply exactly once.
        YFAuthAgent.createUserid("st-" + name + "-" + System.nanoTime(), "US", rec);
        assertEquals(Arrays.asList("login"), heard());
    }

    /** A new start of the SDK: the storage is read back from the local cache. */
    private void restart() throws Exception {
        // Pending cache writes finish before the reload, and the second settle lets the reload
        // itself finish before the test reads storage.
        TestHelper.settle();
        YFStorageAgent.onApplicationCreated(RuntimeEnvironment.getApplication());
        TestHelper.settle();
    }

    private static GameStorage storage() {
        return YFStorageAgent.getGameStorage();
    }

    @Test
    public void setAndTypedGettersFollowTheKeyAndValueRules() throws Exception {
        // set also writes the local cache in the background, hence the settle; setArchive changes
        // only memory, as the restart and saveWithUserId tests show.
        assertTrue(YFStorageAgent.set("a1", 42));
        TestHelper.settle();
        assertTrue(YFStorageAgent.setArchive("B9", 2.5f));
        assertTrue(YFStorageAgent.setArchive("c3", true));
        assertTrue(YFStorageAgent.setArchive("d4", 9000000000L));
        // Accepted keys in this test are a letter followed by a digit; these fail by length, a
        // leading digit, no digit, being empty, or null.
        for (String key : new String[]{"a12", "1a", "ab", "", null}) {
            assertFalse(key, YFStorageAgent.set(key, "v"));
            assertFalse(key, YFStorageAgent.setArchive(key, "v"));
        }
        // set refuses an empty value and setArchive refuses null, so e5 never gets stored.
        assertFalse(YFStorageAgent.set("e5", ""));
        assertFalse(YFStorageAgent.setArchive("e5", null));

        assertEquals("42", YFStorageAgent.getStringValue("a1"));
        assertEquals(42, YFStorageAgent.getIntValue("a1"));
        assertEquals(2.5f, YFStorageAgent.getFloatValue("B9"), 0f);
        // 2.5f is exact in binary, so reading it as a double gives exactly 2.5.
        assertEquals(2.5, YFStorageAgent.getDoubleValue("B9"), 0);
        assertEquals(9000000000L, YFStorageAgent.getLongValue("d4"));
        assertTrue(YFStorageAgent.getBooleanValue("c3"));
        assertTrue(YFStorageAgent.containsKey("d4"));
        assertFalse(YFStorageAgent.containsKey("e5"));
        // Missing keys and text of another type give the default.
        assertEquals("", YFStorageAgent.getStringValue("z0"));
        assertEquals("none", YFStorageAgent.getStringValue("z0", "none"));
        // B9 holds 2.5, which is not an int, so the default 7 comes back; likewise a1's 42 is not
        // a boolean and gives the default true.
        assertEquals(7, YFStorageAgent.getIntValue("B9", 7));
        assertEquals(0L, YFStorageAgent.getLongValue("z0"));
        assertTrue(YFStorageAgent.getBooleanValue("a1", true));
    }

    @Test
    public void localCacheSurvivesARestartAndTheOlderCacheIsCopiedIn() throws Exception {
        HashMap<String, String> old = new HashMap<>();
        old.put("a1", "old");
        // The cache is written straight through CacheHelper under the names the agent reads with
        // no user logged in, with a sync time of 77 that getTime must return.
        GStorage entry = new GStorage(old);
        entry.lastSynTime = 77;
        HashMap<String, GStorage> oldCache = new HashMap<>();
        oldCache.put("1_1", entry);
        CacheHelper.saveAllCachedStorages("userid_default", oldCache);
        restart();
        assertEquals("old", YFStorageAgent.getStringValue("a1"));
        assertEquals(77, storage().getTime());

        // Changes held only in memory are lost at a restart; saveArchive is what writes them to
        // the cache.
        YFStorageAgent.setArchive("b2", "memory only");
        restart();
        assertFalse(YFStorageAgent.containsKey("b2"));
        assertEquals("old", YFStorageAgent.getStringValue("a1"));
        assertEquals(77, storage().getTime());

        YFStorageAgent.setArchive("b2", "kept");
        YFStorageAgent.saveArchive();
        restart();
        assertEquals("kept", YFStorageAgent.getStringValue("b2"));
    }

    @Test
    public void cloudSaveUploadsOnceAtATimeAndQueriesReadIt() throws Exception {
        login("save");
        // Nothing has changed yet, so this save fails at once.
        YFStorageAgent.save(rec);
        YFStorageAgent.set("a1", "1");
        TestHelper.settle();
        YFStorageAgent.setArchive("b2", "2");
        // This second save arrives while the first is still uploading and is refused. Its failure
        // is heard before the first save's success, because the upload only finishes during the
        // settle.
        YFStorageAgent.save(rec);
        YFStorageAgent.save(rec);
        assertEquals(Arrays.asList("save failed: [save] no changed archives!",
                "save failed: Processing, please submit again later.", "saved"), heard());
        long time = storage().getTime();
        assertTrue(time > 0);
        // A successful save stamps a new time and clears the changed archives, so the next save
        // sends only later changes.
        assertTrue(storage().getChangedArchives().isEmpty());

        // The time query returns the stamp set by the save; null keys query every archive and a
        // key array narrows the result.
        YFStorageAgent.queryArchive_time(rec);
        YFStorageAgent.queryCloudStorage(null, rec);
        YFStorageAgent.queryCloudStorage(new String[]{"b2"}, rec);
        assertEquals(Arrays.asList("ver " + time, "query {a1=1, b2=2}", "query {b2=2}"), heard());

        // A later save merges the changes, removals included, into the cloud copy.
        YFStorageAgent.setArchive("a1", "3");
        // The callback here is null; the removal is still carried by the next save.
        StorageBaseAgent.getInstance().delete(new String[]{"b2"}, null);
        YFStorageAgent.save(rec);
        YFStorageAgent.queryCloudStorage(null, rec);
        assertEquals(Arrays.asList("saved", "query {a1=3}"), heard());
        assertTrue(storage().getTime() > time);

        // queryAll reads the archives of the user and archive it is given, not the current one's.
        String userid = YFAuthAgent.getStateUserid();
        int archive = YFAuthAgent.getArchive_id();
        // Logging in as a new user changes the current user, so the query has to rely on the saved
        // id and archive.
        login("other");
        StorageBaseAgent.getInstance().queryAll(userid, archive, rec);
        assertEquals(Arrays.asList("query {a1=3}"), heard());
    }

    @Test
    public void syncCompareGivesCodes0Then3Then1() throws Exception {
        login("sync");
        // A new user with nothing saved anywhere gives 0.
        YFStorageAgent.syncCompareStorage(rec);
        assertEquals(Arrays.asList("sync 0"), heard());

        YFStorageAgent.set("a1", "x");
        TestHelper.settle();
        // The local copy claims sync time 5 while the cloud has nothing. The compare answers 3,
        // resets the time to 0 and keeps a1 as a change to upload.
        storage().updateStorageTime(5);
        YFStorageAgent.syncCompareStorage(rec);
        assertEquals(Arrays.asList("sync 3"), heard());
        assertEquals(0, storage().getTime());
        assertEquals("x", storage().getChangedArchives().get("a1"));

        YFStorageAgent.save(rec);
        // After the save both sides carry the same time, giving 1, and the local copy handed back
        // is the live storage object itself.
        YFStorageAgent.syncCompareStorage(rec);
        assertEquals(Arrays.asList("saved", "sync 1"), heard());
        assertSame(storage(), local);
        // The code stays 1 after reloading from the cache, so the saved time survived the restart.
        restart();
        YFStorageAgent.syncCompareStorage(rec);
        assertEquals(Arrays.asList("sync 1"), heard());
    }

    @Test
    public void newerCloudCopyGivesCode2AndSetStorageTakesEitherCopy() throws Exception {
        login("choice");
        String user = YFAuthAgent.getStateUserid();
        int archive = YFAuthAgent.getArchive_id();
        YFStorageAgent.set("a1", "mine");
        TestHelper.settle();
        YFStorageAgent.save(rec);
        GameStorage other = new GameStorage();
        other.putArchive("a1", "theirs");
        other.putArchive("c3", "extra");
        // Uploading another storage to the same user and archive makes the cloud copy newer than
        // the local one.
        YFStorageAgent.saveArchive(user, archive, other, rec);
        YFStorageAgent.syncCompareStorage(user, archive, rec);
        assertEquals(Arrays.asList("saved", "saved", "sync 2"), heard());
        assertSame(storage(), local);
        assertEquals("theirs", remote.getStringValue("a1", ""));

        // The remote copy replaces the local one and is cached, not uploaded.
        YFStorageAgent.setStorage(remote, rec);
        assertEquals(Arrays.asList("saved"), heard());
        // Taking the remote copy also opens the cloud archive.
        assertTrue(YFStorageAgent.isOpenedCloudArchive());
        restart();
        assertEquals("extra", YFStorageAgent.getStringValue("c3"));
        // After the restart the cached remote copy matches the cloud, so the compare gives 1.
        YFStorageAgent.syncCompareStorage(rec);
        assertEquals(Arrays.asList("sync 1"), heard());

        // The local copy chosen replaces the whole cloud copy.
        GameStorage more = new GameStorage();
        more.putArchive("d4", "cloud only");
        YFStorageAgent.saveArchive(user, archive, more, rec);
        // Passing the live local storage uploads it; the query shows that d4, uploaded just
        // before, is gone rather than merged.
        YFStorageAgent.setStorage(storage(), rec);
        YFStorageAgent.queryCloudStorage(user, archive, null, rec);
        assertEquals(Arrays.asList("saved", "saved", "query {a1=theirs, c3=extra}"), heard());
    }

    @Test
    public void saveWithUserIdUploadsTheLocalCache() throws Exception {
        login("withid");
        YFStorageAgent.set("a1", "cached");
        TestHelper.settle();
        YFStorageAgent.setArchive("b2", "memory");
        String target = "target-" + System.nanoTime();
        // An empty user id produces no reply at all, so only one "saved" is heard.
        YFStorageAgent.saveWithUserId("", rec);
        // Only a1, which set wrote to the cache, reaches the target; b2 exists only in memory.
        YFStorageAgent.saveWithUserId(target, rec);
        YFStorageAgent.queryCloudStorage(target, YFAuthAgent.getArchive_id(), null, rec);
        assertEquals(Arrays.asList("saved", "query {a1=cached}"), heard());
    }

    @Test
    public void destroyClearsTheCloudAndLocalCopies() throws Exception {
        login("destroy");
        YFStorageAgent.set("a1", "gone");
        TestHelper.settle();
        YFStorageAgent.save(rec);
        // The save writes the local cache on the task thread; the destroy waits for that.
        assertEquals(Arrays.asList("saved"), heard());
        YFStorageAgent.destroy(rec);
        // Version 0 after destroy shows the cloud copy is gone, and the restart shows the local
        // cache is cleared too.
        YFStorageAgent.queryArchive_time(rec);
        assertEquals(Arrays.asList("destroyed", "ver 0"), heard());
        assertFalse(YFStorageAgent.containsKey("a1"));
        restart();
        assertTrue(storage().isEmpty());
    }

    @Test
    public void oldSystemQueriesAndDestroy() throws Exception {
        // These ids are expected to hold old-system archives; a key array narrows the result the
        // same way as in the new system.
        YFStorageAgent.queryOldCloudStorage("10086001", null, rec);
        YFStorageAgent.queryOldCloudStorage("10086001", new String[]{"a1"}, rec);
        YFStorageAgent.queryOldArchive_time("10086001", rec);
        // An id with no old archive gives version 0, and so does 10086002 once destroyOld has
        // removed it.
        YFStorageAgent.queryOldArchive_time("nobody", rec);
        YFStorageAgent.destroyOld("10086002", rec);
        YFStorageAgent.queryOldArchive_time("10086002", rec);
        assertEquals(Arrays.asList("query {a1=120, b2=Knight, m=1}", "query {a1=120}",
                "ver 1546300800000", "ver 0", "old destroyed", "ver 0"), heard());
    }

    @Test
    public void backgroundSavesLocallyOnlyWhenCloudArchiveIsOpen() throws Exception {
        assertFalse(YFStorageAgent.isOpenedCloudArchive());
        YFStorageAgent.setArchive("a1", "bg");
        // With the cloud archive closed, going to the background writes nothing, so a1 is gone
        // after the restart.
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(activity);
        restart();
        assertFalse(YFStorageAgent.containsKey("a1"));

        YFStorageAgent.openCloudArchive(true);
        assertTrue(YFStorageAgent.isOpenedCloudArchive());
        YFStorageAgent.setArchive("a1", "bg");
        // The activity was stopped above, so it is started again to make this stop another move to
        // the background; with the cloud archive open, this stop writes the cache.
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(activity);
        restart();
        assertEquals("bg", YFStorageAgent.getStringValue("a1"));
    }

    @Test
    public void logoutAndAccountSwitchResetTheSyncStateButAnotherGuestLoginDoesNot() throws Exception {
        login("reset-a");
        YFStorageAgent.set("a1", "v");
        TestHelper.settle();
        YFStorageAgent.save(rec);
        assertEquals(Arrays.asList("saved"), heard());
        long time = storage().getTime();

        login("reset-b");
        // A second guest login keeps the sync time and leaves no pending changes.
        assertEquals(time, storage().getTime());
        assertTrue(storage().getChangedArchives().isEmpty());

        // Binding the guest to a social account resets the time to 0 and marks the stored a1 as
        // changed again.
        YFAuthAgent.registWithSocial("st-reset-b", YFAuthAgent.getUserid(), YFAuthAgent.getArchive_id(),
                YFAuthAgent.getSaccount(), SType.GOOGLE, "g-" + System.nanoTime(), "US", rec);
        assertEquals(Arrays.asList("login"), heard());
        assertEquals(0, storage().getTime());
        assertEquals("v", storage().getChangedArchives().get("a1"));

        YFStorageAgent.save(rec);
        assertEquals(Arrays.asList("saved"), heard());
        // Signing out makes the same reset, and the restart shows the reset was also written to
        // the cache.
        YFAuthAgent.signOut();
        TestHelper.settle();
        assertEquals(0, storage().getTime());
        assertEquals("v", storage().getChangedArchives().get("a1"));
        restart();
        assertEquals(0, storage().getTime());
    }
}
