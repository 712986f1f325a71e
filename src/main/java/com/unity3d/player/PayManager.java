/*
 * Connects an in-app billing helper library to MultiPlatformManager. init() builds a purchase
 * verifier and a billing helper and attaches the listener objects held in this class's fields.
 * payApp, paySub, queryAllEverApp and queryAllSub start asynchronous operations, and their results
 * come back through those listeners. Two pieces of mutable state link a call to its callback:
 * mCurSku with mPayBehaviorType names the purchase in flight, and mQueryType names the query that
 * the next purchase-list callback answers. init() must run before any pay or query method, because
 * they all use the helper it builds.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.yifants.sdk.purchase.GoogleBillingUtil;
import com.yifants.sdk.purchase.GooglePurchase;
import com.yifants.sdk.purchase.VerifyPurchaseUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Implements the subscription-validity listener interface; its two methods at the end only log and
 * show a toast.
 */
public class PayManager implements GoogleBillingUtil.OnQuerySubValidListener {
    /**
     * init() sets this to this instance; nothing else in this class reads it.
     */
    public PayManager mPayManager = null;
    private Activity mMainActivity = null;
    private VerifyPurchaseUtil mVerifyPurchaseUtil = null;
    private GoogleBillingUtil mGoogleBillingUtil = null;
    /**
     * Chooses the callback family the purchase-outcome listeners use: App, Sub, or the default
     * branch while it is Null; clearBehavior() resets it.
     */
    private PayBehaviorType mPayBehaviorType = PayBehaviorType.Null; // 区分支付行为type
    /**
     * Holds the latest list from an ownership query and is replaced on every non-null callback. It
     * stays null until the first query answers, so isSafeAppPurchase returns false until then.
     */
    private List<Purchase> mInappPurchaseList;
    /**
     * The history listener stores this list; no method here reads it.
     */
    private List<Purchase> mHistoryInAppList;
    /**
     * queryAllEverApp or queryAllSub sets this just before querying so the shared async callback
     * knows how to answer; it is never reset, so any later purchase-list callback is handled as
     * the last query kind.
     */
    private QueryType mQueryType = QueryType.Null; // 区分查询状态
    /**
     * Empty when nothing is in flight; callbacks pass it on as it is, so an outcome that arrives
     * after clearBehavior reports an empty SKU.
     */
    private String mCurSku = ""; // 支付的商品
    /**
     * Used only to render server and expiry times in the subscription-validity log.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Returns true once the last ownership query returned at least one purchase of either type,
     * because both query kinds write the same list; returns false before any query and on an empty
     * list.
     */
    public boolean isSafeAppPurchase() {
        if (mInappPurchaseList != null && mInappPurchaseList.size()  > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Linear search that returns the first purchase whose SKU list contains SkuKey, or null for a
     * null or empty list or when nothing matches; a purchase holding several SKUs matches on any
     * of them. SkuKey must be non-null.
     */
    private Purchase hasBuyInApp(String SkuKey, List<Purchase> InappPurchaseList) {
        if (InappPurchaseList != null && InappPurchaseList.size() > 0) {
            for (Purchase Skus : InappPurchaseList) {
                List<String> skuStrings = Skus.getSkus();
                for (String skuString : skuStrings) {
                    if (SkuKey.equals(skuString)) {
                        return Skus;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Builds the verifier first, then the billing helper. Auto-consume is turned off, so
     * consumable purchases stay owned until payConsume or the re-delivery path in the ownership
     * callback consumes them.
     */
    public void init() {
        log("initPayStart==================");
        // Clears any in-flight purchase state before the listeners are attached.
        clearBehavior();
        mPayManager = this;
        // Both builders take this activity, and later toasts use it, so MultiPlatformManager must
        // already hold one.
        mMainActivity = MultiPlatformManager.Instance.getMainActive();
        /*
         * build()为初始化
         */
        mVerifyPurchaseUtil = VerifyPurchaseUtil.getInstance()
                .setMaxVerifyTime(15)
                .setOnVerifyPurchaseListener(mOnVerifyPurchaseListener)
                .build(mMainActivity);
        // Every listener passed here is a field initializer, so each one is already assigned when
        // init runs.
        mGoogleBillingUtil = GoogleBillingUtil.getInstance()
                .setDebugAble(MultiPlatformManager.IsDebug)
                .setAutoConsumeAsync(false)
                .setAutoVerifyPurchase(null)
                .setInAppSKUS(PurchaseData.GetAppSkus()) // 一次性商品
                .setSubsSKUS(PurchaseData.GetSubSkus()) // 订阅商品
                .setOnStartSetupFinishedListener(mOnStartSetupFinishedListener)
                .setOnQueryFinishedListener(mOnQueryFinishedListener)
                .setOnQueryUnConsumeOrderListener(mOnQueryUnConsumeOrderListener)
                .setOnPurchaseFinishedListener(mOnPurchaseFinishedListener)
                .setOnConsumeFinishedListener(mOnConsumeFinishedListener)
                .setOnQueryHistoryQurchaseListener(mOnQueryHistoryQurchaseListener)
                .setOnQueryPurchasesAsyncListener(mOnQueryPurchasesAsyncListener)
                .build(mMainActivity);
        log("initPayEnd==================");
    }
    /**
     * Cancel, error and failure outcomes call this; a completed or pending purchase leaves the
     * state as it is.
     */
    public void clearBehavior() {
        mPayBehaviorType = PayBehaviorType.Null;
        mCurSku = "";
    }

    /**
     * Only refreshes subscription ownership; the answer arrives in the purchases-async listener as
     * a querySubCallBack message.
     */
    public void initSDK() {
        queryAllSub();
    }

    /**
     * sdk 初始化回调
     */
    private GoogleBillingUtil.OnStartSetupFinishedListener mOnStartSetupFinishedListener = new GoogleBillingUtil.OnStartSetupFinishedListener() {

        // Setup outcomes are only logged and change no state, so later pay and query calls do not
        // check whether setup succeeded.
        @Override
        public void onSetupError() {
            log("[onSetupError] sdk初始化error");
        }

        @Override
        public void onSetupFail(int responseCode) {
            log("[onSetupFail] sdk 初始化失败 responseCode："
                    + responseCode);
        }

        @Override
        public void onSetupSuccess() {
            log("[onSetupSuccess] sdk初始化成功");
        }
    };

    /**
     * 查询商品详情回调
     */
    private GoogleBillingUtil.OnQueryFinishedListener mOnQueryFinishedListener = new GoogleBillingUtil.OnQueryFinishedListener() {

        @Override
        public void onQueryError() {
            log("[onQueryError] 查询商品详情error");
        }

        @Override
        public void onQueryFail(int responseCode, String skuType, List<SkuDetails> skuDetails) {
            log("[onQueryFail] 查询商品详情失败 skuType: " + skuType + "; responseCode: " + responseCode);
        }

        @Override
        public void onQuerySuccess(String skuType, List<SkuDetails> skuDetails) {
            log("[onQuerySuccess] 查询商品详情成功 skuType: " + skuType);
            // The details list may be null; each entry is logged as title, SKU and price only.
            if (skuDetails != null) {
                for (SkuDetails sks : skuDetails) {
                    log("[onQuerySuccess] sku: " + sks.getTitle()
                            + " - " + sks.getSku()
                            + " - " + sks.getPrice());
                }
            }
        }
    };

    /**
     * 查询未消耗的货物
     */
    private GoogleBillingUtil.OnQueryUnConsumeOrderListener mOnQueryUnConsumeOrderListener = new GoogleBillingUtil.OnQueryUnConsumeOrderListener() {

        @Override
        public void onQueryUnConsumeFail(int responseCode, String msg) {
            log("[onQueryUnConsumeFail] 从our server中查询未消耗的商品，失败 responseCode："
                    + responseCode
                    + "; msg："
                    + msg);
        }

        @Override
        public void onQueryUnConsumeSuccess(int responseCode, List<GooglePurchase> unConsumeList) {
            // Unconsumed orders reported here are only logged; re-delivery of owned consumables
            // happens in the ownership query callback instead.
            log("[onQueryUnConsumeSuccess] 从our server中查询未消耗的商品，成功 responseCode："
                    + responseCode);
        }
    };

    /**
     * 验证回调
     */
    private VerifyPurchaseUtil.OnVerifyPurchaseListener mOnVerifyPurchaseListener = new VerifyPurchaseUtil.OnVerifyPurchaseListener() {

        @Override
        public void onVerifyError(int responseCode, GooglePurchase googlePurchase) {
            log("[onVerifyError] 订单验证出错"
                    + " sku: " + googlePurchase.getProductId()
                    + "; responseCode: " + responseCode);
            // Only response code 400 is reported to the game as VerifyFailed; other error codes
            // are logged and dropped.
            if(responseCode == 400) {
                // Reports mCurSku rather than the purchase's product id; the two differ if
                // verification finishes after clearBehavior or after another purchase has started.
                MultiPlatformManager.getInstance().payCallBack(PayResult.VerifyFailed, mCurSku, googlePurchase.getPurchaseToken());
            }
        }

        @Override
        public void onVerifyFinish(GooglePurchase googlePurchase) {
            // Only purchase state 0 marks the order valid, and only that case sends a success
            // event in the loop below.
            boolean bIsConsume = false;
            log("[onVerifyFinish] 订单验证完成 sku== " + mCurSku);
            switch (googlePurchase.getPurchaseState()) {
                case -1:
                    log("[onVerifyFinish] 还未验证");
                    break;
                case 0:

                    bIsConsume = true;
                    log("[onVerifyFinish] 订单有效");
                    break;
                case 4:
                    // State 4 reports VerifyFailed only when getState() is 200; the loop below
                    // still sends verify_failed for it either way.
                    if(googlePurchase.getState() == 200) {
                        MultiPlatformManager.getInstance().payCallBack(PayResult.VerifyFailed, mCurSku, googlePurchase.getPurchaseToken());
                    }
                    break;
                case 2:
                    log("[onVerifyFinish] 超时时伪验证");
                    break;
                default:
                    log("[onVerifyFinish] 订单无效");
                    break;
            }
            // Looks up the product among one-time products only, so subscriptions send no pay
            // event here; the first match ends the loop.
            for (PayData data : PurchaseData.AppPayDataArray) {
                if (data.getSkuKey().equals(googlePurchase.getProductId())) {
                    if (bIsConsume) {
                        String orderId = googlePurchase.getOrderId();
                        String paymentType = Integer.toString(googlePurchase.getPurchaseType());
                        // Converts micros to units, e.g. 1990000 micros gives 1.99; the amount is
                        // in the purchase's own currency, which is passed alongside it.
                        double priceInUsd = (double)googlePurchase.getPriceAmountMicros() / 1000000;
                        String currency = googlePurchase.getPriceCurrencyCode();
                        MultiPlatformManager.getInstance().payEventCallBack(PayEventResult.success,
                            data.getSkuKey(), orderId, paymentType, priceInUsd, currency);
                    } else {
                        // States -1, 2 and any unknown value also end up here as verify_failed.
                        MultiPlatformManager.getInstance().payEventCallBack(PayEventResult.verify_failed,
                            data.getSkuKey(), "", "", 0, "");
                    }
                    break;
                }
            }
        }
    };

    private GoogleBillingUtil.OnPurchaseFinishedListener mOnPurchaseFinishedListener = new GoogleBillingUtil.OnPurchaseFinishedListener() {

        @Override
        public void onPurchaseCanceled() {
            // Cancel reporting depends on the kind of purchase that was started: App also sends a
            // quit analytics event, Sub uses the subscription callback, and anything else falls
            // back to the pay callback.
            log("[onPurchaseCanceled] 取消购买");
            switch (mPayBehaviorType) {
                case App:
                    MultiPlatformManager.getInstance().payEventCallBack(PayEventResult.quit,
                            mCurSku,"","",0,"");
                    MultiPlatformManager.getInstance().payCallBack(PayResult.Cancel, mCurSku, "");
                    break;
                case Sub:
                    MultiPlatformManager.getInstance().subCallBack(PayResult.Cancel, mCurSku);
                    break;
                default:
                    MultiPlatformManager.getInstance().payCallBack(PayResult.Cancel, mCurSku, "");
                    break;
            }
            clearBehavior();
        }

        @Override
        public void onPurchaseCompleted(int responseCode, Purchase purchase) {
            log("[onPurchaseSuccess] 购买成功 responseCode: " + responseCode);
            // Updates the status and then starts server verification; the game is told of success
            // below without waiting for the verification callback.
            mGoogleBillingUtil.updateStatus(purchase.getOrderId(), purchase.getPurchaseState());
            mVerifyPurchaseUtil.verifyPurchase(responseCode, purchase);
            // Matching uses mCurSku, so a completion with no purchase in flight reports nothing.
            // Permanent products are reported with an empty token, leaving nothing to consume;
            // consumables carry the purchase token, which payConsume needs to consume them.
            for (PayData data : PurchaseData.AppPayDataArray) {
                if (data.getSkuKey().equals(mCurSku)) {
                    if (data.isForEver()) {
                        log("[onVerifyFinish] 订单验证完成 sku: 永久商品 不要消耗直接成功" + data.getSkuKey());
                        MultiPlatformManager.getInstance().payCallBack(PayResult.Succeed, data.getSkuKey(), "");
                    } else {
                        log("OnPurchaseFinishedListener: onPurchaseCompleted getSkuKey=" + data.getSkuKey());
                        MultiPlatformManager.getInstance().payCallBack(PayResult.Succeed, data.getSkuKey(), purchase.getPurchaseToken());
                    }
                }
            }
            // A SKU that appears in both tables would produce both a pay callback and a
            // subscription callback.
            for (PayData data : PurchaseData.SubPayDataArray) {
                if (data.getSkuKey().equals(mCurSku)) {
                    log("[onVerifyFinish] 订单验证完成 sku: 订阅成功" + data.getSkuKey());
                    MultiPlatformManager.getInstance().subCallBack(PayResult.Succeed, data.getSkuKey());
                    break;
                }
            }

        }

        @Override
        public void onPurchaseError(String msg) {
            log("[onPurchaseError] 购买出现异常");
            log("[onPurchaseError] msg = " + msg);
            switch (mPayBehaviorType) {
                case App:
                    // Error events pass null strings here, unlike the empty strings sent on cancel
                    // and failure.
                    MultiPlatformManager.getInstance().payEventCallBack(PayEventResult.failed,
                            mCurSku, null, null, 0, null);
                    MultiPlatformManager.getInstance().payCallBack(PayResult.Error, mCurSku, "");
                    break;
                case Sub:
                    MultiPlatformManager.getInstance().subCallBack(PayResult.Error, mCurSku);
                    break;
                default:
                    MultiPlatformManager.getInstance().payCallBack(PayResult.Error, mCurSku, "");
                    break;
            }
            clearBehavior();
        }

        @Override
        public void onPurchaseFailed(int responseCode) {
            log("[onPurchaseFailed] 购买失败 responseCode: " + responseCode);
            switch (mPayBehaviorType) {
                case App:
                    MultiPlatformManager.getInstance().payEventCallBack(PayEventResult.failed,
                            mCurSku, "", "", 0, "");
                    MultiPlatformManager.getInstance().payCallBack(PayResult.Fail, mCurSku, "");
                    break;
                case Sub:
                    MultiPlatformManager.getInstance().subCallBack(PayResult.Fail, mCurSku);
                    break;
                default:
                    MultiPlatformManager.getInstance().payCallBack(PayResult.Fail, mCurSku, "");
                    break;
            }
            clearBehavior();
        }

        @Override
        public void onPurchasePending(int responseCode, Purchase purchase) {
            // A pending purchase keeps the in-flight state and sends the game nothing; only a long
            // toast is shown, posted to the UI thread because a Toast has to be created there.
            log("[onPurchaseCanceled] Purchase on Pending，等待用户完成购买");
            mMainActivity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(mMainActivity, "Purchase on Pending，等待用户完成购买", Toast.LENGTH_LONG).show();
                }
            });
        }
    };

    /**
     * inapp 消耗监听
     */
    private GoogleBillingUtil.OnConsumeFinishedListener mOnConsumeFinishedListener = new GoogleBillingUtil.OnConsumeFinishedListener() {

        @Override
        public void onConsumeFail(int responseCode, String purchaseToken) {
            // Consume results are only logged; the game gets no callback for them.
            log("[onConsumeFail] inapp消耗失败 responseCode："
                    + responseCode
                    + "; purchaseToken："
                    + purchaseToken);
        }

        @Override
        public void onConsumeSuccess(String purchaseToken) {
            log("[onConsumeSuccess] inapp消耗成功 purchaseToken："
                    + purchaseToken);
            log("[onConsumeSuccess] inapp消耗成功 PayBehaviorType = " + mPayBehaviorType.toString());
        }

        @Override
        public void onRepeatConsume(String purchaseToken) {
            log("[onPurchaseNotOwned] 该purchase已被消耗或未购买过; purchaseToken："
                    + purchaseToken);
        }
    };

    /**
     * 查询历史订单
     */
    private GoogleBillingUtil.OnQueryHistoryQurchaseListener mOnQueryHistoryQurchaseListener = new GoogleBillingUtil.OnQueryHistoryQurchaseListener() {

        @Override
        public void onPurchaseHistoryResponse(String skuType, int responseCode, List<Purchase> purchaseList) {
            log("[onPurchaseHistoryResponse] 从google play server查询历史购买记录 responseCode："
                    + responseCode
                    + "; skuType: "
                    + skuType);
            // Each history response replaces the stored list, whatever the skuType or response
            // code.
            mHistoryInAppList = purchaseList;
        }
    };

    //异步刷新拥有的商品时
    private GoogleBillingUtil.OnQueryPurchasesAsyncListener mOnQueryPurchasesAsyncListener = new GoogleBillingUtil.OnQueryPurchasesAsyncListener() {

        @Override
        public void onQueryPurchasesAsyncCallback(String skuType, List<Purchase> purchaseList) {
            // A null list keeps the previous list and skips all reporting, so no message reaches
            // the game for that query.
            if (purchaseList == null) {
                return;
            }
            // Both in-app and subscription queries land here and overwrite the same field.
            mInappPurchaseList = purchaseList;
            log("[onQueryPurchasesAsyncFinish] 异步查询完成 mInappPurchaseList=" + mInappPurchaseList.toString());
            log("[onQueryPurchasesAsyncFinish] 异步查询完成 mPayBehaviorType=" + mPayBehaviorType.toString());
            // The branch is chosen by mQueryType, not by skuType.
            switch (mQueryType) {
                case QueryForEverApp:
                    String PayBackResult = "";
                    // Only in-app entries count: permanent ones build the ownership string, and
                    // consumables that are still owned trigger re-delivery.
                    for (PayData data : PurchaseData.AppPayDataArray) {
                        if (data.isInApp()) {
                            //查询是否有效
                            if (data.isForEver()) {
                                Purchase sub =
                                        hasBuyInApp(data.getSkuKey(), purchaseList);
                                // Entries are joined with '/' and no trailing separator, e.g.
                                // permanent SKUs A (owned) and B (not owned) give
                                // 'A,true/B,false'.
                                if (PayBackResult != "") { PayBackResult += "/";}
                                if (sub != null) {
                                    PayBackResult += data.getSkuKey() + ",true";
                                } else {
                                    PayBackResult += data.getSkuKey() + ",false";
                                }
                            } else {
                                //消息补发
                                Purchase sub =
                                        hasBuyInApp(data.getSkuKey(), purchaseList);
                                if (sub != null) {
                                    log("[onQueryPurchasesAsyncFinish] 异步查询完成 触发补发内容 SkuKey ====="
                                            + data.getSkuKey());
                                    // The game is told to grant the item before the consume is
                                    // requested, so if the consume fails the purchase stays owned
                                    // and is re-delivered by the next in-app query.
                                    MultiPlatformManager.getInstance().queryPurchaseSuccessCallback(data.getSkuKey());
                                    mGoogleBillingUtil.consumeAsync(sub.getPurchaseToken());
                                }
                            }
                        }
                    }
                    log("[onQueryPurchasesAsyncFinish] 异步查询完成 Pay Back"
                            + PayBackResult);
                    // No message is sent when the table has no permanent product; if it has any,
                    // every one of them is reported as true or false.
                    if (PayBackResult.equals("")) {
                      log("没有购买过永久商品的记录");
                    } else {
                        MultiPlatformManager.getInstance().sendMessage("queryForEverAppCallBack", PayBackResult);
                    }
                    break;
                case QueryAllSub:
                    log("[onQueryPurchasesAsyncFinish] 异步查询完成 QueryAllSub Size = "
                            + mInappPurchaseList.size());
                    String SubBackResult = "";
                    // Every subscription SKU gets an entry with a trailing '/', e.g. S1 (owned)
                    // and S2 (not owned) give 'S1,true/S2,false/'; the string is empty only when
                    // the subscription table is empty.
                    for (PayData data : PurchaseData.SubPayDataArray) {
                        Purchase sub =
                                hasBuyInApp(data.getSkuKey(), purchaseList);
                        if (sub != null) {
                            SubBackResult += data.getSkuKey() + ",true/";
                        } else {
                            SubBackResult += data.getSkuKey() + ",false/";
                        }
                    }
                    log("[onQueryPurchasesAsyncFinish] 异步查询完成  SubBackResult =" + SubBackResult);
                    if (SubBackResult.equals("")) {
                      log("没有订阅信息");
                    } else {
                        MultiPlatformManager.getInstance().sendMessage("querySubCallBack", SubBackResult);
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Returns false without touching state for an unknown SKU. True only means the purchase flow
     * was started; the outcome comes through the purchase listener.
     */
    public boolean payApp(String sk) {
        if (PurchaseData.IsContainApp(sk)) {
            // Recorded before launching so every later callback can tie the outcome to this SKU
            // and purchase kind.
            mCurSku = sk;
            mPayBehaviorType = PayBehaviorType.App;
            mGoogleBillingUtil.purchaseInApp(mMainActivity, sk);
        } else {
            log("不包含所要购买的商品 ID = " + sk);
            return false;
        }
        return true;
    }

    /**
     * sk is a purchase token, such as the one passed with a consumable's Succeed callback. Always
     * returns true; the result arrives at the consume listener.
     */
    public boolean payConsume(String sk) {
        log("支付消耗成功： token =" + sk);
        mGoogleBillingUtil.consumeAsync(sk);
        return true;
    }


    /**
     * Subscription counterpart of payApp; setting Sub routes cancels and failures through
     * subCallBack.
     */
    public boolean paySub(String sk) {
        if (PurchaseData.IsContainSub(sk)) {
            mCurSku = sk;
            mPayBehaviorType = PayBehaviorType.Sub;
            mGoogleBillingUtil.purchaseSubs(mMainActivity, sk);
        } else {
            log("不包含所要购买的订阅 ID = " + sk);
            return false;
        }
        return true;
    }

    /**
     * The mode is set before querying so the callback answers with queryForEverAppCallBack and
     * re-delivers owned consumables.
     */
    public void queryAllEverApp() {
        log("queryAllEverApp==================");
        mQueryType = QueryType.QueryForEverApp;
        mGoogleBillingUtil.queryPurchasesInApp();
    }

    /**
     * Sets the mode so the callback answers with a querySubCallBack message listing every
     * subscription SKU.
     */
    public void queryAllSub() {
        mQueryType = QueryType.QueryAllSub;
        mGoogleBillingUtil.queryPurchasesSubs();
    }

    /**
     * All messages go to the PayManager tag at info level.
     */
    void log(String msg) {
        Log.i("PayManager", msg);
    }

    @Override
    public void onQuerySubValidFail(final String subSKU, final int responseCode, final String msg) {
        log("[onQuerySubValidFail]查询订阅有效期失败 subSKU："
                + subSKU
                + "; responseCode: "
                + responseCode
                + "; msg: "
                + msg);

        mMainActivity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(mMainActivity, "查询订阅有效期失败 subSKU：" + subSKU + "; responseCode: " + responseCode + "; msg: " + msg,
                        Toast.LENGTH_LONG).show();
            }
        });

    }

    @Override
    public void onQuerySubValidFinish(final GooglePurchase googlePurchase) {

        // Server and expiry times are epoch milliseconds, formatted in the device's default time
        // zone.
        log("[onQuerySubValidFinish] 查询订阅有效期成功 sbuSKU: "
                + googlePurchase.getProductId()
                + "; isValidSub" + googlePurchase.isValidSub()
                + "; isAutoRenewing: " + googlePurchase.isAutoRenewing()
                + "; ServerTimeMillis: " + format.format(new Date(googlePurchase.getServerTimeMillis()))
                + "; ExpiryTimeMillis: " + format.format(new Date(googlePurchase.getExpiryTimeMillis()))
                + "; subPaymentState: " + googlePurchase.getSubPaymentState()
                + "; isValidSub: " + googlePurchase.isValidSub());

        // Posted through runOnUiThread so the toast is created on the activity's UI thread,
        // whichever thread delivers this callback.
        mMainActivity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(mMainActivity, "查询订阅有效期成功 sbuSKU: " + googlePurchase.getProductId()
                        + "; isValidSub" + googlePurchase.isValidSub()
                                + "; isAutoRenewing: " + googlePurchase.isAutoRenewing(),
                        Toast.LENGTH_LONG).show();
            }
        });
    }
}
