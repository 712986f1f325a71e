/*
 * Keeps an ad revenue record's source, amount, currency, network, unit and placement in public
 * fields, each set by plain assignment.
 */
package com.adjust.sdk;

/**
 * Stand-in for the Adjust SDK's ad revenue record (com.adjust.sdk.AdjustAdRevenue).
 */
public class AdjustAdRevenue {
    public String source;
    public Double revenue;
    public String currency;
    public String adRevenueNetwork;
    public String adRevenueUnit;
    public String adRevenuePlacement;

    public AdjustAdRevenue(String source) {
        this.source = source;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setAdRevenueNetwork(String adRevenueNetwork) {
        this.adRevenueNetwork = adRevenueNetwork;
    }

    public void setAdRevenueUnit(String adRevenueUnit) {
        this.adRevenueUnit = adRevenueUnit;
    }

    public void setAdRevenuePlacement(String adRevenuePlacement) {
        this.adRevenuePlacement = adRevenuePlacement;
    }
}
