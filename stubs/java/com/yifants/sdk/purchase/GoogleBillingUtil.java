package com.yifants.sdk.purchase;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the maker's GoogleBillingUtil (its billing SDK and the Play Store are served by no
 * registry here). It answers unpaid: a purchase fails with BILLING_UNAVAILABLE and nothing is
 * owned. Only a test's own call (testAnswerNextPurchase, testOwn) makes a purchase go through or
 * marks a product owned; a paid product stays owned until consumed. Every answer is posted to the
 * main looper.
 */
public class GoogleBillingUtil {
    /** BillingClient.BillingResponseCode values. */
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int BILLING_UNAVAILABLE = 3;
    public static final int ITEM_UNAVAILABLE = 4;
    public static final int ERROR = 6;

    private static final String INAPP = "inapp";
    private static final String SUBS = "subs";
    private static GoogleBillingUtil instance;

    private boolean debugAble;
    private boolean autoConsumeAsync;
    private VerifyPurchaseUtil autoVerifyPurchase;
    private List<String> inAppSkus = new ArrayList<>();
    private List<String> subsSkus = new ArrayList<>();
    private OnStartSetupFinishedListener onStartSetupFinishedListener;
    private OnPurchaseFinishedListener onPurchaseFinishedListener;
    private OnConsumeFinishedListener onConsumeFinishedListener;
    private OnQueryPurchasesAsyncListener onQueryPurchasesAsyncListener;
    private final List<Purchase> ownedInApp = new ArrayList<>();
    private final List<Purchase> ownedSubs = new ArrayList<>();
    private int nextResponseCode = BILLING_UNAVAILABLE;
    private String nextOrderId;
    private String nextPurchaseToken;

    public interface OnStartSetupFinishedListener {
        void onSetupError();

        void onSetupFail(int responseCode);

        void onSetupSuccess();
    }

    public interface OnQueryFinishedListener {
        void onQueryError();

        void onQueryFail(int responseCode, String skuType, List<SkuDetails> skuDetails);

        void onQuerySuccess(String skuType, List<SkuDetails> skuDetails);
    }

    public interface OnQueryUnConsumeOrderListener {
        void onQueryUnConsumeFail(int responseCode, String msg);

        void onQueryUnConsumeSuccess(int responseCode, List<GooglePurchase> unConsumeList);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseCanceled();

        void onPurchaseCompleted(int responseCode, Purchase purchase);

        void onPurchaseError(String msg);

        void onPurchaseFailed(int responseCode);

        void onPurchasePending(int responseCode, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFail(int responseCode, String purchaseToken);

        void onConsumeSuccess(String purchaseToken);

        void onRepeatConsume(String purchaseToken);
    }

    public interface OnQueryHistoryQurchaseListener {
        void onPurchaseHistoryResponse(String skuType, int responseCode, List<Purchase> purchaseList);
    }

    public interface OnQueryPurchasesAsyncListener {
        void onQueryPurchasesAsyncCallback(String skuType, List<Purchase> purchaseList);
    }

    public interface OnQuerySubValidListener {
        void onQuerySubValidFail(String subSKU, int responseCode, String msg);

        void onQuerySubValidFinish(GooglePurchase googlePurchase);
    }

    public static GoogleBillingUtil getInstance() {
        if (instance == null) {
            instance = new GoogleBillingUtil();
        }
        return instance;
    }

    /**
     * Test only (the example refuses the billing stand-in's members): how the next purchase ends.
     * OK pays it with this order id and token, USER_CANCELED cancels it, ERROR raises
     * onPurchaseError, any other code fails with that code.
     */
    public void testAnswerNextPurchase(int responseCode, String orderId, String purchaseToken) {
        nextResponseCode = responseCode;
        nextOrderId = orderId;
        nextPurchaseToken = purchaseToken;
    }

    /** Test only: marks a product of this type ("inapp" or "subs") owned until consumed. */
    public void testOwn(String skuType, String sku, String orderId, String purchaseToken) {
        (SUBS.equals(skuType) ? ownedSubs : ownedInApp).add(new Purchase(sku, orderId, purchaseToken));
    }

    public GoogleBillingUtil setDebugAble(boolean debugAble) {
        this.debugAble = debugAble;
        return this;
    }

    public GoogleBillingUtil setAutoConsumeAsync(boolean autoConsumeAsync) {
        this.autoConsumeAsync = autoConsumeAsync;
        return this;
    }

    /** With a verifier set, every paid purchase is verified by it. */
    public GoogleBillingUtil setAutoVerifyPurchase(VerifyPurchaseUtil verifyPurchaseUtil) {
        this.autoVerifyPurchase = verifyPurchaseUtil;
        return this;
    }

    public GoogleBillingUtil setInAppSKUS(String[] skus) {
        this.inAppSkus = Arrays.asList(skus);
        return this;
    }

    public GoogleBillingUtil setSubsSKUS(String[] skus) {
        this.subsSkus = Arrays.asList(skus);
        return this;
    }

    public GoogleBillingUtil setOnStartSetupFinishedListener(OnStartSetupFinishedListener listener) {
        this.onStartSetupFinishedListener = listener;
        return this;
    }

    /** The stand-in has no store catalog, so it never reports product details. */
    public GoogleBillingUtil setOnQueryFinishedListener(OnQueryFinishedListener listener) {
        return this;
    }

    /** The stand-in keeps no server-side orders, so it never reports unconsumed ones. */
    public GoogleBillingUtil setOnQueryUnConsumeOrderListener(OnQueryUnConsumeOrderListener listener) {
        return this;
    }

    public GoogleBillingUtil setOnPurchaseFinishedListener(OnPurchaseFinishedListener listener) {
        this.onPurchaseFinishedListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnConsumeFinishedListener(OnConsumeFinishedListener listener) {
        this.onConsumeFinishedListener = listener;
        return this;
    }

    /** Nothing asks the stand-in for purchase history, so it never reports any. */
    public GoogleBillingUtil setOnQueryHistoryQurchaseListener(OnQueryHistoryQurchaseListener listener) {
        return this;
    }

    public GoogleBillingUtil setOnQueryPurchasesAsyncListener(OnQueryPurchasesAsyncListener listener) {
        this.onQueryPurchasesAsyncListener = listener;
        return this;
    }

    /** Connects to the (stand-in) store: setup always succeeds. */
    public GoogleBillingUtil build(Activity activity) {
        final OnStartSetupFinishedListener listener = onStartSetupFinishedListener;
        post(new Runnable() {
            public void run() {
                listener.onSetupSuccess();
            }
        });
        return this;
    }

    public void purchaseInApp(Activity activity, String sku) {
        purchase(INAPP, sku);
    }

    public void purchaseSubs(Activity activity, String sku) {
        purchase(SUBS, sku);
    }

    private void purchase(String skuType, String sku) {
        boolean listed = (SUBS.equals(skuType) ? subsSkus : inAppSkus).contains(sku);
        final int code = listed ? nextResponseCode : ITEM_UNAVAILABLE;
        final Purchase purchase = new Purchase(sku, nextOrderId, nextPurchaseToken);
        nextResponseCode = BILLING_UNAVAILABLE;
        log("purchase " + skuType + " " + sku + " -> " + code);
        if (code == OK) {
            (SUBS.equals(skuType) ? ownedSubs : ownedInApp).add(purchase);
        }
        final OnPurchaseFinishedListener listener = onPurchaseFinishedListener;
        post(new Runnable() {
            public void run() {
                if (code == OK) {
                    listener.onPurchaseCompleted(code, purchase);
                } else if (code == USER_CANCELED) {
                    listener.onPurchaseCanceled();
                } else if (code == ERROR) {
                    listener.onPurchaseError("purchase error");
                } else {
                    listener.onPurchaseFailed(code);
                }
            }
        });
        if (code == OK && autoVerifyPurchase != null) {
            autoVerifyPurchase.verifyPurchase(code, purchase);
        }
        if (code == OK && autoConsumeAsync && INAPP.equals(skuType)) {
            consumeAsync(purchase.getPurchaseToken());
        }
    }

    /** Consumes an owned in-app product; a token that owns nothing is reported as a repeat. */
    public void consumeAsync(final String purchaseToken) {
        boolean owned = false;
        for (Iterator<Purchase> it = ownedInApp.iterator(); it.hasNext(); ) {
            if (it.next().getPurchaseToken().equals(purchaseToken)) {
                it.remove();
                owned = true;
                break;
            }
        }
        log("consume " + purchaseToken + " owned=" + owned);
        final boolean consumed = owned;
        final OnConsumeFinishedListener listener = onConsumeFinishedListener;
        post(new Runnable() {
            public void run() {
                if (consumed) {
                    listener.onConsumeSuccess(purchaseToken);
                } else {
                    listener.onRepeatConsume(purchaseToken);
                }
            }
        });
    }

    public void queryPurchasesInApp() {
        queryPurchases(INAPP, ownedInApp);
    }

    public void queryPurchasesSubs() {
        queryPurchases(SUBS, ownedSubs);
    }

    private void queryPurchases(final String skuType, List<Purchase> owned) {
        final List<Purchase> list = new ArrayList<>(owned);
        final OnQueryPurchasesAsyncListener listener = onQueryPurchasesAsyncListener;
        post(new Runnable() {
            public void run() {
                listener.onQueryPurchasesAsyncCallback(skuType, list);
            }
        });
    }

    /** Reports an order's state to the maker's server; the stand-in only logs it. */
    public void updateStatus(String orderId, int purchaseState) {
        log("updateStatus " + orderId + " " + purchaseState);
    }

    private void log(String msg) {
        if (debugAble) {
            Log.d("GoogleBillingUtil", msg);
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
