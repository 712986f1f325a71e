/*
 * Holds a product key with its SKU type and a forever flag; there are no setters, so all three are
 * fixed at construction. The three constructors differ only in which of type and flag the caller
 * picks, and the other defaults to InApp or false.
 */
package com.unity3d.player;

public class PayData {
    private PaySkuType mPaySkuType = PaySkuType.InApp;
    private boolean mIsForEver = false;
    private String mSkuKey = "";

    public PayData(String skukey, PaySkuType skuType) {
        mPaySkuType = skuType;
        mIsForEver = false;
        mSkuKey = skukey;
    }

    /**
     * Forever can only be set with type InApp, so isForEver true always implies isInApp.
     */
    public PayData(String skukey, boolean forEver) {
        mPaySkuType = PaySkuType.InApp;
        mIsForEver = forEver;
        mSkuKey = skukey;
    }

    public PayData(String skukey) {
        mPaySkuType = PaySkuType.InApp;
        mIsForEver = false;
        mSkuKey = skukey;
    }

    public PaySkuType getPaySkuType() {
        return mPaySkuType;
    }

    public String getSkuKey() {
        return mSkuKey;
    }

    public boolean isInApp() {
        return PaySkuType.InApp == mPaySkuType;
    }

    public boolean isSub() {
        return PaySkuType.Sub == mPaySkuType;
    }

    public boolean isForEver() {
        return mIsForEver;
    }
}
