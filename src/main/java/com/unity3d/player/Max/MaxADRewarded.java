/*
 * Wraps one MAX rewarded ad and reports its life cycle to the game through MultiPlatformManager,
 * tagging each report with the key passed to the last show(). The ad starts loading in init() and
 * is requested again after it is displayed, hidden or fails to display. Failed loads are retried
 * with a doubling delay. A reward flag, cleared when an ad is shown, lets onRewardedVideoCompleted
 * report failure when no reward arrived. Paid impressions are sent to the game, logged to Firebase
 * Analytics, and added to a stored running total that is reported once it reaches 0.01.
 */
package com.unity3d.player.Max;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.player.LogTool;
import com.unity3d.player.MultiPlatformManager;
import com.unity3d.player.SDKResult;

import java.util.concurrent.TimeUnit;

public class MaxADRewarded implements MaxRewardedAdListener, MaxAdRevenueListener {
    private MaxRewardedAd mMaxRewardedAd = null;
    public static String MaxADRewardedKey = "MaxADRewardedKey";
    /**
     * Set on every show() call, even one that returns false, and read by every callback; callbacks
     * from preloads therefore carry the latest requested key, or an empty string before any
     * request.
     */
    private String mVideoKey = "";
    private boolean mIsGetReward = false;
    private int mRetryAttempt = 0;
    public void init() {
        mMaxRewardedAd = MaxRewardedAd.getInstance("YOUR_MAX_REWARDED_AD_UNIT_ID", MultiPlatformManager.GetMainActivity());
        mMaxRewardedAd.setListener(this);
        mMaxRewardedAd.setRevenueListener(this);
        // Unlike the banner and the interstitial, this ad starts loading here, so one may already
        // be ready at the first show().
        mMaxRewardedAd.loadAd();
    }

    public boolean isReady()
    {
        // The ad object exists only once the SDK initialization callback has run init().
        return mMaxRewardedAd != null && mMaxRewardedAd.isReady();
    }

    public boolean show(String videoKey) {
        mVideoKey = videoKey;
        boolean isLoad = isReady();
        LogTool.Log(MaxADRewardedKey + " show()", "Start");
        LogTool.Log(MaxADRewardedKey + " show() -> IsLoad = ", isLoad + "");
        if (isLoad) {
            // The flag is reset before display so that a reward from an earlier ad cannot count
            // for this one.
            mIsGetReward = false;
            mMaxRewardedAd.showAd();
            LogTool.Log(MaxADRewardedKey + " show Success()", "End");
            return true;
        } else {
            if (mMaxRewardedAd != null) {
                mMaxRewardedAd.loadAd();
            }
            LogTool.Log(MaxADRewardedKey + " show Fail()", "End");
            return false;
        }
    }

    public void destroy()
    {
        if (mMaxRewardedAd != null) {
            mMaxRewardedAd.destroy();
        }
    }

    @Override
    public void onAdLoaded(final MaxAd ad)
    {
        mRetryAttempt = 0;
        LogTool.Log(MaxADRewardedKey + " onAdLoaded() AD = ", ad.toString());
        // 广告正常加载结束时调用
        //回调视频可播放
        MultiPlatformManager.getInstance().videoDisplayedCallBack(SDKResult.Succeed, mVideoKey, ad.getNetworkName());
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error)
    {
        LogTool.Log(MaxADRewardedKey + "onAdLoadFailed() AD = ", "Error");
        // Rewarded ad failed to load
        // Retry with exponentially higher delays, up to a maximum delay of 64 seconds

        mRetryAttempt++;
        // The backoff matches the interstitial's: failure n waits 2^min(6, n) seconds, for example
        // 2 s after the first failure, 4 s after the second, and 64 s from the sixth on.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, mRetryAttempt)));

        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                mMaxRewardedAd.loadAd();
            }
        }, delayMillis);

    }

    @Override
    public void onAdDisplayed(final MaxAd ad)
    {
        // Preload the next rewarded ad
        mMaxRewardedAd.loadAd();
        LogTool.Log(MaxADRewardedKey + "onAdDisplayed() AD = ", ad.toString());
    }

    @Override
    public void onAdHidden(final MaxAd ad)
    {
        LogTool.Log(MaxADRewardedKey + "onAdHidden() AD = ", ad.toString());
        // Requests another load after the ad closes, in addition to the request made when it was
        // displayed.
        mMaxRewardedAd.loadAd();
    }

    @Override
    public void onAdClicked(final MaxAd ad)
    {
        LogTool.Log(MaxADRewardedKey + "onAdClicked() AD = ", ad.toString());
        //回调视频被点击
        MultiPlatformManager.getInstance().videoClickCallBack(SDKResult.Succeed, mVideoKey);
    }

    @Override
    public void onAdDisplayFailed(final MaxAd ad, final MaxError error)
    {
        // Rewarded ad failed to display: the game hears of it, and the next ad is loaded
        LogTool.Log(MaxADRewardedKey + "AdDisplayFailed() AD = ", "Error");
        // The game receives a failure under the stored key, so it can withhold the reward.
        MultiPlatformManager.getInstance().videoCallBack(SDKResult.Fail, mVideoKey);
        mMaxRewardedAd.loadAd();
    }

    @Override
    public void onUserRewarded(final MaxAd ad, final MaxReward reward)
    {
        mIsGetReward = true;
        LogTool.Log(MaxADRewardedKey + "onUserRewarded", "VideoKey = " + mVideoKey);
        // The success report comes from here and not from completion; onRewardedVideoCompleted
        // only ever reports failure.
        MultiPlatformManager.getInstance().videoCallBack(SDKResult.Succeed, mVideoKey);

        // This impression is also reported to Adjust under its own source token, separately from
        // onAdRevenuePaid.
        AdjustAdRevenue adRevenue = new AdjustAdRevenue("applovin_max_sdk");
        adRevenue.setRevenue(ad.getRevenue(), "USD");
        adRevenue.setAdRevenueNetwork(ad.getNetworkName());
        adRevenue.setAdRevenueUnit(ad.getAdUnitId());
        adRevenue.setAdRevenuePlacement(ad.getPlacement());
        Adjust.trackAdRevenue(adRevenue);

        // Rewarded ad was displayed and user should receive the reward
    }

    @Override
    public void onRewardedVideoStarted(final MaxAd ad)
    {
        // Rewarded ad video was displayed
        LogTool.Log(MaxADRewardedKey + " onRewardedVideoStarted", ad.toString());
    }

    @Override
    public void onRewardedVideoCompleted(final MaxAd ad)
    {
        LogTool.Log(MaxADRewardedKey + " RewardedVideoCompleted", ad.toString());
        // If the video completes before any reward has been granted for this showing, the game
        // receives a failure for the same key.
        if(!mIsGetReward)
        {
            //没有奖励
            MultiPlatformManager.getInstance().videoCallBack(SDKResult.Fail, mVideoKey);
        }
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad)
    {

        LogTool.Log(MaxADRewardedKey + "onAdRevenuePaid() AD = ", ad.toString());
        // The game gets the impression revenue first, before the analytics events and the cache
        // update.
        MultiPlatformManager.getInstance().videoRevenuePaidCallBack(SDKResult.Succeed, mVideoKey, ad.getRevenue());
        SharedPreferences sharedPreferences = MultiPlatformManager.getInstance().getMainActive().getSharedPreferences("TaichiTroasCache", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        double revenue = ad.getRevenue();

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(MultiPlatformManager.getInstance().getMainActive());
        Bundle bundle = new Bundle();
        LogTool.Log(MaxADRewardedKey + "onAdRevenuePaid() getDisplayName = ", ad.getFormat().getDisplayName());
        bundle.putString(FirebaseAnalytics.Param.AD_PLATFORM, "appLovin");
        bundle.putString(FirebaseAnalytics.Param.AD_SOURCE, ad.getNetworkName());
        bundle.putString(FirebaseAnalytics.Param.AD_FORMAT, ad.getFormat().getDisplayName());
        bundle.putString(FirebaseAnalytics.Param.AD_UNIT_NAME, ad.getAdUnitId());
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, revenue);
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        // The same bundle is logged under two event names, so each impression appears in both.
        mFirebaseAnalytics.logEvent("ad_impression", bundle);
        mFirebaseAnalytics.logEvent("Ad_Impression_Revenue", bundle);

        // Accumulated revenue is reported once it reaches 0.01, then reset
        float currentTaichiTroasCache = (float) (sharedPreferences.getFloat("TaichiTroasCache", 0) + revenue);
        LogTool.Log(MaxADRewardedKey + "onAdRevenuePaid() currentTaichiTroasCache = ", String.valueOf(currentTaichiTroasCache));
        // getFloat returns 0 when nothing is stored, and the sum is narrowed to float. Example: a
        // stored 0.004 plus revenue 0.007 gives 0.011, which is logged and the store reset to 0; a
        // stored 0.004 plus 0.003 gives 0.007, which is kept for the next impression.
        if(currentTaichiTroasCache>=0.01){
            Bundle valueParameters = new Bundle();
            valueParameters.putDouble(FirebaseAnalytics.Param.VALUE, currentTaichiTroasCache);
            valueParameters.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
            mFirebaseAnalytics.logEvent("Total_Ads_Revenue_001", valueParameters);
            editor.putFloat("TaichiTroasCache", 0);
        }else{
            editor.putFloat("TaichiTroasCache", currentTaichiTroasCache);
        }
        // commit() writes synchronously, so the new total is stored before this callback returns.
        editor.commit();
    }
}
