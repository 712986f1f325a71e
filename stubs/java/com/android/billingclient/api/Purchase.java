package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Google Play Billing's Purchase (the Play Store cannot run here): one paid product
 * as the billing stand-in hands it out, always in the purchased state.
 */
public class Purchase {
    /** Purchase.PurchaseState.PURCHASED. */
    private static final int PURCHASED = 1;

    private final List<String> skus;
    private final String orderId;
    private final String purchaseToken;

    public Purchase(String sku, String orderId, String purchaseToken) {
        this.skus = Collections.singletonList(sku);
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
    }

    public List<String> getSkus() {
        return skus;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getPurchaseState() {
        return PURCHASED;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
