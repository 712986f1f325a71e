/*
 * Starts the game on the QXPLAY platform and checks each call by its effect on recorded static
 * state: YFDataAgent and Adjust lists, AIHelpSupport fields, SDKAgent listeners, and Robolectric
 * shadows of started activities, dialogs, alarms and the process. setUp clears the SDKAgent
 * listeners and the Adjust attribution before starting, so later checks see only what startup set.
 * tearDown restores the attribution and the static MinUpdateVersion, which would otherwise carry
 * into later tests. platform() reaches the private platform object by reflection for its timer and
 * attribution method.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Process;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.yifants.sdk.SDKAgent;
import com.zenratra.sdk.dataacqu.YFDataAgent;

import net.aihelp.init.AIHelpSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

/**
 * The QXPLAY platform's own jobs (analytics, app info, dialogs, store links, AIHelp, lifecycle),
 * driven through MultiPlatformManager as Unity calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiPlatformQxplayTest {
    private MainActivity activity;
    private MultiPlatformManager mgr;

    @Before
    public void setUp() throws Exception {
        // Nulled before start, so a non-null listener later proves startup registered it.
        SDKAgent.setGDPRListener(null);
        SDKAgent.setAdListener(null);
        Adjust.attribution = new AdjustAttribution();
        activity = TestHelper.startGame();
        mgr = MultiPlatformManager.getInstance();
        // Drops the activities started during startup, so getNextStartedActivity sees only this
        // test's.
        shadowOf(activity).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        Adjust.attribution = new AdjustAttribution();
        MultiPlatformManager.MinUpdateVersion = null;
    }

    /**
     * Reads the manager's private platform field; the cast holds only on the QXPLAY platform.
     */
    private MultiPlatformQxplay platform() throws Exception {
        Field field = MultiPlatformManager.class.getDeclaredField("mMultiPlatform");
        field.setAccessible(true);
        return (MultiPlatformQxplay) field.get(mgr);
    }

    @Test
    public void bookSendsEachTypeToDataAgentAndRejectsEmptyValue() {
        int events = YFDataAgent.events.size();
        int adds = YFDataAgent.userAdds.size();
        // The ordinal of BookSendType picks the route: Event records name and value, UserSet and
        // UserAdd record the value in their own lists.
        assertTrue(mgr.book(BookSendType.Event.ordinal(), "level_up", "7"));
        assertTrue(mgr.book(BookSendType.UserSet.ordinal(), "k", "{\"vip\":2}"));
        assertTrue(mgr.book(BookSendType.UserAdd.ordinal(), "k", "{\"gold\":5}"));
        String[] last = YFDataAgent.events.get(YFDataAgent.events.size() - 1);
        assertEquals(Arrays.asList("level_up", "7"), Arrays.asList(last));
        assertEquals("{\"vip\":2}", YFDataAgent.userSets.get(YFDataAgent.userSets.size() - 1));
        assertEquals("{\"gold\":5}", YFDataAgent.userAdds.get(YFDataAgent.userAdds.size() - 1));

        // An empty value is refused with false and records nothing, so each count grows by exactly
        // one.
        assertFalse(mgr.book(BookSendType.Event.ordinal(), "level_up", ""));
        assertFalse(mgr.book(BookSendType.UserAdd.ordinal(), "k", ""));
        assertEquals(events + 1, YFDataAgent.events.size());
        assertEquals(adds + 1, YFDataAgent.userAdds.size());
    }

    @Test
    public void bookAdJustTracksLastSegmentOfThreeOrMore() {
        int tracked = Adjust.trackedEvents.size();
        // bookAdJust splits on "/" and tracks the last segment only when there are three or more:
        // "game/level/tok" tracks "tok" and "level/tok" is refused.
        assertTrue(mgr.bookAdJust("game/level/tok"));
        assertEquals("tok", Adjust.trackedEvents.get(tracked).eventToken);
        assertFalse(mgr.bookAdJust("level/tok"));
        assertEquals(tracked + 1, Adjust.trackedEvents.size());
    }

    @Test
    public void attributionIsSubmittedOnceItHasATokenThenTheTimerStops() throws Exception {
        MultiPlatformQxplay qx = platform();
        int sets = YFDataAgent.userSets.size();
        // With only a token of "x" nothing is submitted.
        Adjust.attribution.trackerToken = "x";
        qx.sumitAdjustAttribution();
        assertEquals(sets, YFDataAgent.userSets.size());
        TimerTask probe = new TimerTask() {
            @Override
            public void run() {
            }
        };
        // Timer.schedule succeeds only while the timer itself is not cancelled, so this shows it
        // is still running; the probe is cancelled so it never fires.
        qx.mTimer.schedule(probe, 60000);
        probe.cancel();

        // With token "trk1" and a network set, the attribution is submitted as a map.
        Adjust.attribution.trackerToken = "trk1";
        Adjust.attribution.network = "net";
        qx.sumitAdjustAttribution();
        Map<?, ?> submitted = null;
        // userSets also holds strings and other maps from earlier calls, so the submitted map is
        // found by its token.
        for (Object set : YFDataAgent.userSets) {
            if (set instanceof Map && "trk1".equals(((Map<?, ?>) set).get("stat_user_track_token"))) {
                submitted = (Map<?, ?>) set;
            }
        }
        assertNotNull(submitted);
        assertEquals("net", submitted.get("stat_user_network"));
        // A campaign never set on the attribution arrives as an empty string.
        assertEquals("", submitted.get("stat_user_campaign"));
        assertThrows(IllegalStateException.class, () -> qx.mTimer.schedule(probe, 60000));
    }

    @Test
    public void getTimeAnswersTimeCallBackWithDeviceClock() throws Exception {
        long before = System.currentTimeMillis();
        // getTime answers true and, after settling, sends one timeCallBack carrying the device
        // clock in milliseconds.
        assertTrue(mgr.getTime());
        TestHelper.settle();
        List<String> sent = TestHelper.sent();
        assertEquals(1, sent.size());
        String prefix = "Bridge.timeCallBack(0/";
        assertTrue(sent.get(0), sent.get(0).startsWith(prefix));
        // The number sits between the prefix and the closing parenthesis.
        long time = Long.parseLong(sent.get(0).substring(prefix.length(), sent.get(0).length() - 1));
        assertTrue(time >= before && time <= System.currentTimeMillis());
    }

    @Test
    public void exitDialogNoKeepsActivityYesFinishesIt() throws Exception {
        assertTrue(mgr.exit());
        TestHelper.settle();
        // The negative button closes the dialog and leaves the activity running.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestHelper.settle();
        assertFalse(activity.isFinishing());

        mgr.exit();
        TestHelper.settle();
        // The positive button finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHelper.settle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateAndCommentOpenMarketLinkFeedBackOpensMailChooser() throws Exception {
        // rate and comment each start a VIEW intent on the market details link for the package, so
        // two are popped in turn.
        assertTrue(mgr.rate("k"));
        TestHelper.settle();
        mgr.comment();
        for (int i = 0; i < 2; i++) {
            Intent market = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, market.getAction());
            assertEquals("market://details?id=com.unity3d.player", market.getDataString());
        }

        // feedBack starts a chooser wrapping a mail intent whose subject is the app name, a
        // newline, then "v" and the version.
        mgr.feedBack();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("Hero Rush - Idle RPG\nv1.2.0001", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void moreGameGivesAdConsent() {
        // Consent is set to false first, so true afterwards shows that moreGame gave it.
        AppLovinPrivacySettings.setHasUserConsent(false, activity);
        assertTrue(mgr.moreGame());
        assertTrue(AppLovinPrivacySettings.hasUserConsent(activity));
    }

    @Test
    public void appInfoAndUpdateCheckAgainstMinimumVersion() {
        assertEquals("Hero Rush - Idle RPG", mgr.getAppName());
        assertEquals("1.2.0001", mgr.getVersion());
        // checkNeedUpdate compares version 1.2.0001 with MinUpdateVersion: null gives false, "1.2"
        // gives false, "1.3" gives true.
        MultiPlatformManager.MinUpdateVersion = null;
        assertFalse(mgr.checkNeedUpdate());
        MultiPlatformManager.MinUpdateVersion = "1.2";
        assertFalse(mgr.checkNeedUpdate());
        MultiPlatformManager.MinUpdateVersion = "1.3";
        assertTrue(mgr.checkNeedUpdate());
    }

    @Test
    public void aiHelpKeepsUserReportsUnreadCountAndOpensSupport() throws Exception {
        // The language is handed straight to AIHelpSupport.
        assertTrue(mgr.updateSDKLanguage("de"));
        assertEquals("de", AIHelpSupport.language);

        // The unread count is preset, so setUserInfo's report to the game is known:
        // onAIHelpMessageCountArrived(3).
        AIHelpSupport.unreadMessageCount = 3;
        assertTrue(mgr.setUserInfo("u1", "Ann", "vip2", "s9"));
        TestHelper.settle();
        // The four arguments fill userId, userName, userTags and customData in that order.
        assertEquals("u1", AIHelpSupport.userConfig.userId);
        assertEquals("Ann", AIHelpSupport.userConfig.userName);
        assertEquals("vip2", AIHelpSupport.userConfig.userTags);
        assertEquals("s9", AIHelpSupport.userConfig.customData);
        assertEquals(Collections.singletonList("Bridge.onAIHelpMessageCountArrived(3)"), TestHelper.sent());

        // Resetting drops the whole user config.
        assertTrue(mgr.resetUserInfo());
        assertNull(AIHelpSupport.userConfig);

        // showAIHelp starts the support activity with the entrance id as an extra.
        assertTrue(mgr.showAIHelp("E1"));
        Intent support = shadowOf(activity).getNextStartedActivity();
        assertEquals(AIHelpSupport.ACTION_SUPPORT, support.getAction());
        assertEquals("E1", support.getStringExtra(AIHelpSupport.EXTRA_ENTRANCE_ID));
    }

    @Test
    public void startRegistersSdkListenersAndLifecycleReachesSdks() {
        assertNotNull(SDKAgent.gdprListener);
        assertNotNull(SDKAgent.adListener);
        SDKAgent.lifecycleCalls.clear();
        YFDataAgent.lifecycleCalls.clear();
        // The manager forwards each lifecycle call to both agents in the order it is called.
        mgr.onPause();
        mgr.onResume();
        mgr.onDestroy();
        List<String> expected = Arrays.asList("onPause", "onResume", "onDestroy");
        assertEquals(expected, SDKAgent.lifecycleCalls);
        assertEquals(expected, YFDataAgent.lifecycleCalls);
    }

    @Test
    public void fixedAnswers() {
        assertTrue(mgr.share("s"));
        assertTrue(mgr.submitScore("board", 10));
        assertTrue(mgr.closeSDK());
        assertFalse(mgr.updateGame());
        assertTrue(mgr.reissueReward());
        // remoteConfigSuccess reflects the public remoteConfigComplete flag either way.
        mgr.remoteConfigComplete = false;
        assertFalse(mgr.remoteConfigSuccess());
        mgr.remoteConfigComplete = true;
        assertTrue(mgr.remoteConfigSuccess());
        // forceCrash throws on the caller's thread.
        assertThrows(RuntimeException.class, mgr::forceCrash);
    }

    @Test
    public void restartApplicationSetsRelaunchAlarmFinishesAndKills() {
        long before = System.currentTimeMillis();
        // restartApplication(2000) sets an alarm at least 2000 ms ahead whose PendingIntent
        // relaunches MainActivity, finishes the activity and kills the app's own process.
        mgr.restartApplication(2000);
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // before was read ahead of the call, so the trigger time cannot be earlier than before +
        // 2000.
        assertTrue(alarm.getTriggerAtMs() >= before + 2000);
        Intent relaunch = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
