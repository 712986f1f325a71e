package com.yifants.sdk;

import com.yifants.ads.model.AdBase;

/**
 * Stand-in for the maker's SDK ad listener (com.yifants.sdk.AdListener): every event does nothing
 * unless a subclass overrides it.
 */
public abstract class AdListener {
    public void onAdClicked(AdBase ad) {
    }

    public void onAdShow(AdBase ad) {
    }

    public void onRewarded(AdBase ad) {
    }

    public void onAdClosed(AdBase ad) {
    }

    public void onAdLoadSucceeded(AdBase ad) {
    }

    public void onAdError(AdBase ad, String code, Exception e) {
    }

    public void onAdNoFound(AdBase ad) {
    }
}
