package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX's ad (com.applovin.mediation.MaxAd): a plain ad from the stand-in
 * network that pays a small fixed revenue and has no placement.
 */
public class MaxAd {
    private static final double PLAIN_REVENUE = 0.004;
    private final String adUnitId;
    private final MaxAdFormat format;

    public MaxAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public double getRevenue() {
        return PLAIN_REVENUE;
    }

    public String getNetworkName() {
        return "AppLovin";
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getPlacement() {
        return null;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    @Override
    public String toString() {
        return "MaxAd{format=" + format.getDisplayName() + ", adUnitId=" + adUnitId + "}";
    }
}
