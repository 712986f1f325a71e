package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's SkuDetails (the Play Store cannot run here): a product's
 * store listing. The billing stand-in has no store catalog, so it never reports any.
 */
public class SkuDetails {
    private final String sku;
    private final String title;
    private final String price;

    public SkuDetails(String sku, String title, String price) {
        this.sku = sku;
        this.title = title;
        this.price = price;
    }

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
