/*
 * Wraps one MAX interstitial ad and tries to keep a loaded ad on hand. show() plays the ad when
 * the SDK reports it ready; otherwise it requests a load and returns false. The next ad is
 * requested after each close and after each display failure. Failed loads are retried on a timer
 * whose delay doubles with each consecutive failure. hide() only logs, because an interstitial is
 * closed by the user.
 */
package com.unity3d.player.Max;

import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.unity3d.player.LogTool;
import com.unity3d.player.MultiPlatformManager;

import java.util.concurrent.TimeUnit;

public class MaxADInterstitial implements MaxAdListener, MaxAdRevenueListener {
    private MaxInterstitialAd mMaxInterstitialAd = null;
    public static String MaxADInterstitialKey = "MaxADInterstitialKey";
    /**
     * Counts consecutive load failures; onAdLoaded resets it to 0, and it is the exponent of the
     * retry delay.
     */
    private int mRetryAttempt = 0;

    public void init() {
        // No load here: the first show() starts it.
        mMaxInterstitialAd = new MaxInterstitialAd("YOUR_MAX_INTERSTITIAL_AD_UNIT_ID", MultiPlatformManager.GetMainActivity());
        mMaxInterstitialAd.setListener(this);
        mMaxInterstitialAd.setRevenueListener(this);
    }

    public boolean isReady()
    {
        // The ad object exists only once the SDK initialization callback has run init().
        return mMaxInterstitialAd != null && mMaxInterstitialAd.isReady();
    }

    public void hide() {
        LogTool.Log(MaxADInterstitialKey, "MaxAD Not Hide Interstitial");
    }

    public boolean show() {
        boolean isLoad = isReady();
        LogTool.Log(MaxADInterstitialKey  + " show()", "Start");
        LogTool.Log(MaxADInterstitialKey  + " show() -> IsLoad = ", isLoad + "");
        // Readiness comes from the SDK object, not from a local flag, so it is false both before
        // init() and while a load is still in flight.
        if (isLoad) {
            mMaxInterstitialAd.showAd();
            LogTool.Log(MaxADInterstitialKey + " show Success()", "End");
            return true;
        } else {
            if (mMaxInterstitialAd != null) {
                mMaxInterstitialAd.loadAd();
            }
            LogTool.Log(MaxADInterstitialKey + " show Fail()", "End");
            return false;
        }
    }

    public void destroy()
    {
        if (mMaxInterstitialAd != null) {
            mMaxInterstitialAd.destroy();
        }
    }

    @Override
    public void onAdLoaded(final MaxAd ad)
    {
        // A successful load ends the backoff, so the next failure again waits only 2 seconds.
        mRetryAttempt = 0;
        LogTool.Log(MaxADInterstitialKey  + " onAdLoaded()" + " AD = ", ad.toString());
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error)
    {
        // Interstitial ad failed to load
        // Retry with exponentially higher delays, up to a maximum delay of 64 seconds

        mRetryAttempt++;
        // The counter is raised before use, so the first failure waits 2^1 = 2 s (2000 ms), the
        // third waits 2^3 = 8 s, and the sixth and every later one wait 2^6 = 64 s.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, mRetryAttempt)));

        // The reload is posted on a Handler created on the calling thread, so the retry runs on
        // that thread's looper once the delay has passed.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                mMaxInterstitialAd.loadAd();
            }
        }, delayMillis);
        LogTool.Log(MaxADInterstitialKey  + " onAdLoadFailed()", "Error");
    }

    @Override
    public void onAdDisplayed(final MaxAd ad)
    {
        LogTool.Log(MaxADInterstitialKey  + " onAdDisplayed()" + " AD = ", ad.toString());
    }

    @Override
    public void onAdHidden(final MaxAd ad)
    {
        // Requesting the next ad as soon as the current one closes gives the next show() a better
        // chance of finding one ready.
        mMaxInterstitialAd.loadAd();
        LogTool.Log(MaxADInterstitialKey  + " onAdHidden()" + " AD = ", ad.toString());
    }

    @Override
    public void onAdClicked(final MaxAd ad)
    {
        LogTool.Log(MaxADInterstitialKey  + " onAdClicked()" + " AD = ", ad.toString());
    }

    @Override
    public void onAdDisplayFailed(final MaxAd ad, final MaxError error)
    {
        // Interstitial ad failed to display, load the next ad
        LogTool.Log(MaxADInterstitialKey  + " onAdDisplayFailed()", "Error");
        mMaxInterstitialAd.loadAd();
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad)
    {
    }
}
