package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX's ad format (com.applovin.mediation.MaxAdFormat).
 */
public class MaxAdFormat {
    /**
     * AppLovin MAX also defines formats such as MREC and NATIVE; this stub has only these three.
     */
    public static final MaxAdFormat BANNER = new MaxAdFormat("BANNER");
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("INTER");
    public static final MaxAdFormat REWARDED = new MaxAdFormat("REWARDED");
    private final String displayName;

    private MaxAdFormat(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
