/*
 * Wraps one MAX banner view that sits at the bottom of the main activity and tracks whether a
 * banner has loaded. MaxADManager calls init() once the SDK is up. show() either starts
 * auto-refresh of a loaded banner or requests a load and returns false. The listener callbacks set
 * mIsLoad, which show() and isReady() read. Paid impressions go to Adjust through
 * MaxADManager.SendADJust.
 */
package com.unity3d.player.Max;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.unity3d.player.LogTool;
import com.unity3d.player.MultiPlatformManager;

public class MaxADBanners implements MaxAdViewAdListener, MaxAdRevenueListener {
    private MaxAdView mMaxAdView = null;
    public static String MaxADBannersKey = "MaxADBannersKey";
    /**
     * onAdLoaded sets this to true and onAdLoadFailed sets it to false; nothing else changes it,
     * so after one successful load it stays true until a later load fails.
     */
    private boolean mIsLoad = false;

    public void init() {
        // No load here: the first show() starts it.
        mMaxAdView = new MaxAdView("YOUR_MAX_BANNER_AD_UNIT_ID", MultiPlatformManager.GetMainActivity());
        mMaxAdView.setListener(this);
        mMaxAdView.setRevenueListener(this);
        // The view fills the width, takes its content's height and sits at bottom gravity over the
        // existing content; it stays attached after hide(), which only pauses refreshing.
        MultiPlatformManager.GetMainActivity().addContentView(mMaxAdView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public boolean isReady() {
        return mIsLoad;
    }

    public void hide() {
        // The view exists only once the SDK initialization callback has run init().
        if (mMaxAdView != null) {
            mMaxAdView.stopAutoRefresh();
        }
    }

    public boolean show() {
        LogTool.Log(MaxADBannersKey + "show()", "Start");
        LogTool.Log(MaxADBannersKey + "show() -> IsLoad =", mIsLoad + "");
        // A false flag means no banner has loaded yet, so this call only requests one; the caller
        // must call show() again after onAdLoaded before the banner refreshes on screen.
        if (mIsLoad) {
            mMaxAdView.startAutoRefresh();
            LogTool.Log(MaxADBannersKey + "show Success()", "End");
            return true;
        } else {
            // The view is null before init() has run, and then the call only logs and returns
            // false.
            if (mMaxAdView != null) {
                mMaxAdView.loadAd();
            }
            LogTool.Log(MaxADBannersKey + "show Fail()", "End");
            return false;
        }
    }

    public void destroy()
    {
        if (mMaxAdView != null) {
            mMaxAdView.destroy();
        }
    }

    @Override
    public void onAdExpanded(MaxAd ad) {
        LogTool.Log(MaxADBannersKey + "onAdExpanded()" + " AD = ", ad.toString());
    }

    @Override
    public void onAdCollapsed(MaxAd ad) {
        LogTool.Log(MaxADBannersKey + "onAdCollapsed()" + " AD = ", ad.toString());
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        mIsLoad = true;
        LogTool.Log(MaxADBannersKey + "onAdLoaded()" + " AD = ", ad.toString());
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        LogTool.Log(MaxADBannersKey + "onAdDisplayed()" + " AD = ", ad.toString());
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        LogTool.Log(MaxADBannersKey + "onAdHidden()" + " AD = ", ad.toString());
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        LogTool.Log(MaxADBannersKey + "onAdClicked()" + " AD = ", ad.toString());
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        mIsLoad = false;
        LogTool.Log(MaxADBannersKey + "onAdLoadFailed()", "Error");
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        LogTool.Log(MaxADBannersKey + "onAdDisplayFailed()", "Error");
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad)
    {
        // Banner revenue goes to Adjust with an empty source token.
        MaxADManager.SendADJust(ad, "");
    }
}
