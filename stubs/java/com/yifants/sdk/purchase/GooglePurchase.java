package com.yifants.sdk.purchase;

/**
 * Stand-in for the maker's GooglePurchase (its billing SDK is served by no registry): a purchase
 * as the verification stand-in reports it. The subscription fields are never filled, because the
 * stand-in checks no subscription.
 */
public class GooglePurchase {
    String productId;
    String orderId;
    String purchaseToken;
    int purchaseState = -1;
    int state;
    int purchaseType;
    long priceAmountMicros;
    String priceCurrencyCode = "";
    boolean validSub;
    boolean autoRenewing;
    long serverTimeMillis;
    long expiryTimeMillis;
    int subPaymentState;

    public String getProductId() {
        return productId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /** -1 not verified yet, 0 valid. */
    public int getPurchaseState() {
        return purchaseState;
    }

    /** The verification answer's status code, e.g. 200. */
    public int getState() {
        return state;
    }

    public int getPurchaseType() {
        return purchaseType;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public boolean isValidSub() {
        return validSub;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public long getServerTimeMillis() {
        return serverTimeMillis;
    }

    public long getExpiryTimeMillis() {
        return expiryTimeMillis;
    }

    public int getSubPaymentState() {
        return subPaymentState;
    }
}
