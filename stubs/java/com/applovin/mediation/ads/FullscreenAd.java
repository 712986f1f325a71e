package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

/**
 * Part of the AppLovin MAX stand-in: what its interstitial and rewarded ads share. One ad at a
 * time: a load is ignored while another is on its way or an ad is ready. Showing uses the ad up
 * and plays it through the main looper: displayed, revenue paid, then hidden (or, while the
 * AdNetwork says so, fails to display).
 */
abstract class FullscreenAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd readyAd;
    private boolean loading;
    private boolean destroyed;

    FullscreenAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    void setAdListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        if (loading || readyAd != null || destroyed) {
            return;
        }
        loading = true;
        AdNetwork.load(adUnitId, format, new AdNetwork.LoadResult() {
            @Override
            public void filled(MaxAd ad) {
                loading = false;
                if (!destroyed) {
                    readyAd = ad;
                    listener.onAdLoaded(ad);
                }
            }

            @Override
            public void failed(MaxError error) {
                loading = false;
                if (!destroyed) {
                    listener.onAdLoadFailed(adUnitId, error);
                }
            }
        });
    }

    public boolean isReady() {
        return readyAd != null;
    }

    public void showAd() {
        final MaxAd ad = readyAd;
        readyAd = null;
        final boolean fail = ad != null && AdNetwork.failingShows > 0;
        if (fail) {
            AdNetwork.failingShows--;
        }
        AdNetwork.post(new Runnable() {
            @Override
            public void run() {
                if (ad == null || fail) {
                    listener.onAdDisplayFailed(ad, new MaxError(-1, fail ? "Display failed" : "No ad ready"));
                    return;
                }
                listener.onAdDisplayed(ad);
                revenueListener.onAdRevenuePaid(ad);
                play(ad);
                listener.onAdHidden(ad);
            }
        });
    }

    /**
     * What happens between displayed and hidden; nothing for a plain interstitial.
     */
    void play(MaxAd ad) {
    }

    public void destroy() {
        destroyed = true;
        readyAd = null;
    }
}
