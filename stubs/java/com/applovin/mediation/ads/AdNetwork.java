package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxError;

/**
 * Part of the AppLovin MAX stand-in, with no counterpart in the SDK: the ad network the stand-in
 * ads load from. Every load fills with a plain ad, answered through the main looper.
 */
public final class AdNetwork {
    /**
     * Test-only switch: this many of the next loads fail with a no-fill error.
     */
    public static int failingLoads = 0;

    /**
     * Test-only switch: this many of the next shows fail to display, using their ad up.
     */
    public static int failingShows = 0;

    interface LoadResult {
        void filled(MaxAd ad);

        void failed(MaxError error);
    }

    private AdNetwork() {
    }

    static void load(final String adUnitId, final MaxAdFormat format, final LoadResult result) {
        final boolean fail = failingLoads > 0;
        if (fail) {
            failingLoads--;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    result.failed(new MaxError(204, "No fill"));
                } else {
                    result.filled(new MaxAd(adUnitId, format));
                }
            }
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
