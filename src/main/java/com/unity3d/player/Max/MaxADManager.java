/*
 * Starts the AppLovin SDK and owns the three ad wrappers; the rest of the app shows, queries,
 * hides and destroys ads through it. The constructor starts SDK initialization and creates the
 * banner, interstitial and rewarded objects. When the SDK reports it is initialized, init() builds
 * each wrapper's ad object; until then the wrappers' show and isReady calls return false.
 * SendADJust is a shared helper that reports one paid impression to Adjust.
 */
package com.unity3d.player.Max;

import android.app.Activity;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.applovin.mediation.MaxAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.unity3d.player.MultiPlatformManager;

public class MaxADManager {
    protected Activity mMainActivity = null;
    protected MaxADBanners mMaxADBanners = null;
    protected MaxADRewarded mMaxADRewarded = null;
    protected MaxADInterstitial mMaxADInterstitial = null;

    public MaxADManager() {
        mMainActivity = MultiPlatformManager.GetMainActivity();
        // The mediation provider is set on the SDK instance before initializeSdk runs.
        AppLovinSdk.getInstance(mMainActivity).setMediationProvider("max");

        // The callback calls init(), which uses the three fields assigned just below, so those
        // fields must be set before it fires.
        AppLovinSdk.initializeSdk(mMainActivity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
            {
                // AppLovin SDK is initialized, start loading ads
                init();
            }
        });

        mMaxADBanners = new MaxADBanners();
        mMaxADInterstitial = new MaxADInterstitial();
        mMaxADRewarded = new MaxADRewarded();
    }

    /**
     * The wrappers do not depend on each other here; only the rewarded ad starts loading at once,
     * while the banner and the interstitial load on their first show call.
     */
    public void init() {
        mMaxADBanners.init();
        mMaxADRewarded.init();
        mMaxADInterstitial.init();
    }

    public boolean showVideo(String videoKey)
    {
        return mMaxADRewarded.show(videoKey);
    }

    public boolean showBanner(){
        return mMaxADBanners.show();
    }

    public boolean showInterstitial()
    {
        return mMaxADInterstitial.show();
    }

    public void argree()
    {
        // Records user consent with the SDK; no code here ever sets it back to false.
        AppLovinPrivacySettings.setHasUserConsent(true, mMainActivity);
    }

    public boolean canShowVideo()
    {
        return mMaxADRewarded.isReady();
    }

    public boolean canShowBanner()
    {
        return mMaxADBanners.isReady();
    }

    public boolean canShowInterstitial()
    {
        return mMaxADInterstitial.isReady();
    }

    public void hideBanner(){
        mMaxADBanners.hide();
    }

    public void destroy()
    {
        mMaxADBanners.destroy();
        mMaxADRewarded.destroy();
        mMaxADInterstitial.destroy();
    }

    /**
     * Builds one ad-revenue record tagged with the given source token and priced in USD, takes the
     * network, ad unit and placement from the ad, and sends the record to Adjust.
     */
    static public void SendADJust(MaxAd ad, String token) {
        AdjustAdRevenue adRevenue = new AdjustAdRevenue(token);
        adRevenue.setRevenue(ad.getRevenue(), "USD");
        adRevenue.setAdRevenueNetwork(ad.getNetworkName());
        adRevenue.setAdRevenueUnit(ad.getAdUnitId());
        adRevenue.setAdRevenuePlacement(ad.getPlacement());
        Adjust.trackAdRevenue(adRevenue);
    }

    public MaxADBanners getMaxADBanners() {
        return mMaxADBanners;
    }

    public MaxADRewarded getMaxADRewarded() {
        return mMaxADRewarded;
    }

    public MaxADInterstitial getMaxADInterstitial() {
        return mMaxADInterstitial;
    }
}
