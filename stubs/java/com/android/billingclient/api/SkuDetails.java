package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's SkuDetails (the Play Store cannot run here): a product's
 * store listing. The billing stand-in has no store catalog, so it never reports any.
 */
public class SkuDetails {
    private String sku;
    private String title;
    private String price;

    public String getTitle() {
        return title;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
