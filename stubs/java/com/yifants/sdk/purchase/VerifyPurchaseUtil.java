package com.yifants.sdk.purchase;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;

/**
 * Stand-in for the maker's VerifyPurchaseUtil (its billing SDK and order server are served by no
 * registry): checks a purchase at once and reports it back on the main looper. As a billing
 * stand-in it answers "not valid" (state 400) unless a test's own call to testNextVerify says
 * otherwise, and only for the next answer.
 */
public class VerifyPurchaseUtil {
    private static final int NOT_VALID = 400;
    private static VerifyPurchaseUtil instance;

    private OnVerifyPurchaseListener listener;
    private int nextState = NOT_VALID;
    private long nextPriceAmountMicros;
    private String nextPriceCurrencyCode = "";

    public interface OnVerifyPurchaseListener {
        void onVerifyError(int responseCode, GooglePurchase googlePurchase);

        void onVerifyFinish(GooglePurchase googlePurchase);
    }

    public static VerifyPurchaseUtil getInstance() {
        if (instance == null) {
            instance = new VerifyPurchaseUtil();
        }
        return instance;
    }

    /**
     * Test only (the example refuses the billing stand-in's members): the order server's next
     * answer.
     * 200 reports the purchase valid with this price; any other code reports onVerifyError.
     */
    public void testNextVerify(int state, long priceAmountMicros, String priceCurrencyCode) {
        nextState = state;
        nextPriceAmountMicros = priceAmountMicros;
        nextPriceCurrencyCode = priceCurrencyCode;
    }

    /** The stand-in answers at once, so no time limit applies. */
    public VerifyPurchaseUtil setMaxVerifyTime(int seconds) {
        return this;
    }

    public VerifyPurchaseUtil setOnVerifyPurchaseListener(OnVerifyPurchaseListener listener) {
        this.listener = listener;
        return this;
    }

    public VerifyPurchaseUtil build(Activity activity) {
        return this;
    }

    public void verifyPurchase(int responseCode, Purchase purchase) {
        final GooglePurchase googlePurchase = new GooglePurchase();
        googlePurchase.productId = purchase.getSkus().get(0);
        googlePurchase.orderId = purchase.getOrderId();
        googlePurchase.purchaseToken = purchase.getPurchaseToken();
        googlePurchase.state = nextState;
        googlePurchase.priceAmountMicros = nextPriceAmountMicros;
        googlePurchase.priceCurrencyCode = nextPriceCurrencyCode;
        final boolean valid = nextState == 200;
        if (valid) {
            googlePurchase.purchaseState = 0;
        }
        nextState = NOT_VALID;
        nextPriceAmountMicros = 0;
        nextPriceCurrencyCode = "";
        final OnVerifyPurchaseListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (valid) {
                    target.onVerifyFinish(googlePurchase);
                } else {
                    target.onVerifyError(googlePurchase.state, googlePurchase);
                }
            }
        });
    }
}
