package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

/**
 * Stand-in for AppLovin MAX's banner view (com.applovin.mediation.ads.MaxAdView): each load fills
 * the view with a plain ad, which counts as an impression and pays its revenue. It does not
 * refresh on a timer, so the auto-refresh calls change nothing.
 */
public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean loading;
    private boolean destroyed;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        if (loading || destroyed) {
            return;
        }
        loading = true;
        AdNetwork.load(adUnitId, MaxAdFormat.BANNER, new AdNetwork.LoadResult() {
            @Override
            public void filled(MaxAd ad) {
                loading = false;
                if (!destroyed) {
                    listener.onAdLoaded(ad);
                    revenueListener.onAdRevenuePaid(ad);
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

    public void startAutoRefresh() {
    }

    public void stopAutoRefresh() {
    }

    public void destroy() {
        destroyed = true;
    }
}
