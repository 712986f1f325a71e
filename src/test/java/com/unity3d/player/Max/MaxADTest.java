/*
 * Tests the MAX ads of the QXPLAY platform through MultiPlatformManager: rewarded video,
 * interstitial and banner readiness, the "Bridge.video..." messages sent to the game, revenue
 * reported to Adjust and Firebase, a running revenue total kept in SharedPreferences, and load
 * retry timing. AdNetwork's static counters make the next N loads or shows fail and count down as
 * each is used; setUp and tearDown reset them and clear the recorded Adjust and Firebase calls.
 * Retry delays are checked by idling the main looper for exact durations through its shadow.
 */
package com.unity3d.player.Max;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.AdNetwork;
import com.applovin.mediation.ads.MaxAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.player.MultiPlatformManager;
import com.unity3d.player.MultiPlatformQxplay;
import com.unity3d.player.TestHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MaxADTest {
    private Activity activity;
    private MultiPlatformManager m;
    /**
     * Idling this shadow advances the main looper's clock, which runs retries posted with a delay.
     */
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());

    @Before
    public void setUp() throws Exception {
        // The counters are static, so a value left by another test would fail loads here.
        AdNetwork.failingLoads = 0;
        AdNetwork.failingShows = 0;
        activity = TestHelper.startGame();
        m = MultiPlatformManager.getInstance();
        // The recorders are static lists; clearing them makes index 0 this test's first entry.
        Adjust.trackedAdRevenues.clear();
        FirebaseAnalytics.loggedNames.clear();
        FirebaseAnalytics.loggedParams.clear();
    }

    @After
    public void tearDown() {
        AdNetwork.failingLoads = 0;
        AdNetwork.failingShows = 0;
    }

    /**
     * Keeps only video callbacks, so their order can be compared without login or other messages.
     */
    private static List<String> videoMessages() {
        List<String> found = new ArrayList<>();
        for (String line : TestHelper.sent()) {
            if (line.startsWith("Bridge.video")) {
                found.add(line);
            }
        }
        return found;
    }

    /**
     * Reads the running revenue total from the preferences file of the same name; -1 means nothing
     * stored yet.
     */
    private float troasCache() {
        return activity.getSharedPreferences("TaichiTroasCache", 0).getFloat("TaichiTroasCache", -1);
    }

    @Test
    public void rewardedVideoPlaysRewardsAndReportsRevenue() throws Exception {
        assertTrue(m.canShowVideo("any"));
        assertTrue(m.showVideo("key"));
        // A shown ad is used up, so the video is not ready again until settling loads the next
        // one.
        assertFalse(m.canShowVideo("any"));
        TestHelper.settle();

        // Revenue at the impression, the reward, then the next ad loaded under the same key.
        assertEquals(Arrays.asList("Bridge.videoRevenuePaidCallBack(0/key/0.004)", "Bridge.videoCallBack(0/key)",
                "Bridge.videoDisplayedCallBack(0/key/AppLovin)"), videoMessages());
        assertTrue(m.canShowVideo("any"));
        // One rewarded impression logs two Firebase events, in this order.
        assertEquals(Arrays.asList("ad_impression", "Ad_Impression_Revenue"), FirebaseAnalytics.loggedNames);
        Bundle impression = FirebaseAnalytics.loggedParams.get(0);
        assertEquals("REWARDED", impression.getString(FirebaseAnalytics.Param.AD_FORMAT));
        assertEquals("YOUR_MAX_REWARDED_AD_UNIT_ID", impression.getString(FirebaseAnalytics.Param.AD_UNIT_NAME));
        assertEquals(0.004, impression.getDouble(FirebaseAnalytics.Param.VALUE), 1e-9);
        AdjustAdRevenue revenue = Adjust.trackedAdRevenues.get(0);
        assertEquals("applovin_max_sdk", revenue.source);
        assertEquals(0.004, revenue.revenue, 1e-9);
        assertEquals("AppLovin", revenue.adRevenueNetwork);
        assertEquals(1, Adjust.trackedAdRevenues.size());
        // The running total holds this one ad's 0.004.
        assertEquals(0.004f, troasCache(), 1e-6f);
    }

    @Test
    public void adsAskedForBeforeTheSdkIsInitializedAreNotReady() throws Exception {
        // The SDK answers its initialization through the main looper, after the constructor.
        new MaxADManager().destroy();
        // Before the SDK's initialization answer runs, every ready check and show answers false
        // and hideBanner must not throw.
        MaxADManager ads = new MaxADManager();
        assertFalse(ads.canShowVideo());
        assertFalse(ads.showVideo("early"));
        assertFalse(ads.canShowInterstitial());
        assertFalse(ads.showInterstitial());
        assertFalse(ads.showBanner());
        ads.hideBanner();
        TestHelper.settle();
        // After settling, initialization has completed and a rewarded ad is loaded.
        assertTrue(ads.canShowVideo());
    }

    @Test
    public void rewardedDisplayFailureIsReportedAndTheNextAdLoaded() throws Exception {
        // One failing show: the game gets a failure videoCallBack, no revenue message, still a
        // displayed message, and the next ad is loaded.
        AdNetwork.failingShows = 1;
        assertTrue(m.showVideo("key"));
        TestHelper.settle();
        assertEquals(Arrays.asList("Bridge.videoCallBack(1/key)", "Bridge.videoDisplayedCallBack(0/key/AppLovin)"),
                videoMessages());
        assertTrue(m.canShowVideo("any"));
    }

    @Test
    public void clickOnTheVideoIsSentWithItsKey() throws Exception {
        m.showVideo("key");
        TestHelper.settle();
        // Cleared so that only the click's message remains.
        TestHelper.clearSent();
        // A click is the person's act: the SDK would call the wrapper's listener.
        liveAds().getMaxADRewarded().onAdClicked(new MaxAd("YOUR_MAX_REWARDED_AD_UNIT_ID", MaxAdFormat.REWARDED));
        assertEquals(Arrays.asList("Bridge.videoClickCallBack(0/key)"), videoMessages());
    }

    /**
     * Each rewarded ad adds 0.004 to the total: 0.004, then 0.008, then 0.012, which reaches 0.01
     * and is reported as Total_Ads_Revenue_001 with value 0.012 before the total is reset to 0.
     */
    @Test
    public void revenueCacheIsReportedAndResetOnceItReachesOneCent() throws Exception {
        m.showVideo("a");
        TestHelper.settle();
        m.showVideo("b");
        TestHelper.settle();
        assertFalse(FirebaseAnalytics.loggedNames.contains("Total_Ads_Revenue_001"));
        assertEquals(0.008f, troasCache(), 1e-6f);

        m.showVideo("c");
        TestHelper.settle();
        int last = FirebaseAnalytics.loggedNames.size() - 1;
        assertEquals("Total_Ads_Revenue_001", FirebaseAnalytics.loggedNames.get(last));
        assertEquals(0.012, FirebaseAnalytics.loggedParams.get(last).getDouble(FirebaseAnalytics.Param.VALUE), 1e-6);
        assertEquals(0f, troasCache(), 0f);
    }

    @Test
    public void bannerLoadsOnFirstShowThenShowsAndHides() throws Exception {
        // The first showBanner answers false and starts a load; after settling the banner is
        // ready.
        assertFalse(m.canShowBanner());
        assertFalse(m.showBanner());
        TestHelper.settle();
        assertTrue(m.canShowBanner());
        assertTrue(m.showBanner());
        assertTrue(m.hideBanner());
        // Hiding keeps the loaded banner, so it is still ready to show.
        assertTrue(m.canShowBanner());

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner view is added as the last child of the activity's content view.
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof MaxAdView);
        // Banner revenue goes to Adjust with an empty source.
        assertEquals(1, Adjust.trackedAdRevenues.size());
        assertEquals("", Adjust.trackedAdRevenues.get(0).source);
        assertEquals("YOUR_MAX_BANNER_AD_UNIT_ID", Adjust.trackedAdRevenues.get(0).adRevenueUnit);
    }

    @Test
    public void interstitialLoadsOnFirstShowThenShowsAndReloadsAfterHidden() throws Exception {
        // Same pattern as the banner: the first show only starts a load.
        assertFalse(m.canShowInterstitial("p"));
        assertFalse(m.showInterstitial("p"));
        TestHelper.settle();
        assertTrue(m.canShowInterstitial("p"));
        assertTrue(m.showInterstitial("p"));
        // After a show the ad is used up until the reload settles.
        assertFalse(m.canShowInterstitial("p"));
        TestHelper.settle();
        assertTrue(m.canShowInterstitial("p"));
        assertTrue(m.hideInterstitial("p"));
        assertTrue(m.canShowInterstitial("p"));
        // Interstitial revenue is not forwarded.
        assertTrue(Adjust.trackedAdRevenues.isEmpty());
        assertTrue(FirebaseAnalytics.loggedNames.isEmpty());
    }

    @Test
    public void interstitialLoadFailuresRetryWithDoublingDelaysUpTo64Seconds() throws Exception {
        // Seven failing loads: after the n-th failure the retry waits 1000 << min(6, n) ms, i.e.
        // 2, 4, 8, 16, 32, 64 and 64 s. One millisecond short of each wait the count is unchanged;
        // at the wait the retry uses one failure, and the retry after the seventh failure
        // succeeds.
        AdNetwork.failingLoads = 7;
        assertFalse(m.showInterstitial("p"));
        TestHelper.settle();
        for (int failures = 1; failures <= 7; failures++) {
            // The shift is capped at 6, so no delay exceeds 64000 ms.
            long delay = 1000L << Math.min(6, failures);
            looper.idleFor(Duration.ofMillis(delay - 1));
            assertEquals(7 - failures, AdNetwork.failingLoads);
            assertFalse(m.canShowInterstitial("p"));
            looper.idleFor(Duration.ofMillis(1));
            assertEquals(Math.max(0, 6 - failures), AdNetwork.failingLoads);
        }
        assertTrue(m.canShowInterstitial("p"));

        // A success resets the count: the reload after this show fails and is retried after 2 s.
        AdNetwork.failingLoads = 1;
        assertTrue(m.showInterstitial("p"));
        TestHelper.settle();
        assertFalse(m.canShowInterstitial("p"));
        looper.idleFor(Duration.ofSeconds(2));
        assertTrue(m.canShowInterstitial("p"));
    }

    @Test
    public void rewardedRetriesAfterFailureButBannerWaitsForTheNextShow() throws Exception {
        // A failed rewarded load is retried after 2 s: not ready at 1999 ms, ready at 2000 ms.
        AdNetwork.failingLoads = 1;
        assertTrue(m.showVideo("a"));
        TestHelper.settle();
        assertFalse(m.canShowVideo("a"));
        looper.idleFor(Duration.ofMillis(1999));
        assertFalse(m.canShowVideo("a"));
        looper.idleFor(Duration.ofMillis(1));
        assertTrue(m.canShowVideo("a"));

        // A failed banner load is not retried, so even after 64 s it is not ready; only the next
        // showBanner loads it again.
        AdNetwork.failingLoads = 1;
        assertFalse(m.showBanner());
        TestHelper.settle();
        looper.idleFor(Duration.ofSeconds(64));
        assertFalse(m.canShowBanner());
        assertFalse(m.showBanner());
        TestHelper.settle();
        assertTrue(m.canShowBanner());
    }

    /**
     * Reads the manager's private platform by reflection and returns its ads manager; the cast
     * holds only while the QXPLAY platform is in use.
     */
    private static MaxADManager liveAds() throws Exception {
        Field platform = MultiPlatformManager.class.getDeclaredField("mMultiPlatform");
        platform.setAccessible(true);
        return ((MultiPlatformQxplay) platform.get(MultiPlatformManager.getInstance())).mMaxADManager;
    }
}
