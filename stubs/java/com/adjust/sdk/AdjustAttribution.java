package com.adjust.sdk;

/**
 * Stand-in for the Adjust SDK's install attribution (com.adjust.sdk.AdjustAttribution).
 */
public class AdjustAttribution {
    public volatile String trackerToken;
    public volatile String network;
    public volatile String campaign;
    public volatile String adgroup;
    public volatile String creative;
}
