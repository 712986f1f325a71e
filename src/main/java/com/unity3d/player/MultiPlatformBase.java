/*
 * Declares the contract a platform backend fulfils. It covers the calls the game makes (ads,
 * payments, login, save data, sharing, analytics and support), the activity lifecycle that
 * MainActivity forwards through MultiPlatformManager, and the methods named ...CallBack that carry
 * results back. Most requests return a boolean. Results arrive later through the matching
 * callback, which takes an SDKResult, PayResult or PayEventResult together with the key the
 * request used.
 */
package com.unity3d.player;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * What every platform backend offers: the calls Unity makes through MultiPlatformManager, the
 * activity lifecycle, and the result callbacks that go back to the game.
 */
public interface MultiPlatformBase {
    boolean init();
    boolean rate(String key);
    boolean moreGame();
    void feedBack();
    void comment();
    void remoteConfigCompleteCallBack(SDKResult remoteConfigResult);
    boolean remoteConfigSuccess();
    void onRestart();
    void onResume();
    void onStart();
    void onRestoreInstanceState(Bundle arg0);
    void onStop();
    void onDestroy();
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onBackPressed();
    void onConfigurationChanged(Configuration newConfig);
    void onPause();
    void onSaveInstanceState(Bundle arg0);
    void onNewIntent(Intent arg0);
    boolean reissueReward();
    String getVersion();
    boolean checkNeedUpdate();
    boolean showVideo(String location);
    boolean canShowVideo(String location);
    /**
     * SDKResult goes to Unity by ordinal, so in each SDKResult callback Succeed is 0 and Fail is
     * 1.
     */
    void videoCallBack(SDKResult videoResult, String videoKey);
    void videoClickCallBack(SDKResult videoResult, String videoKey);
    void videoRevenuePaidCallBack(SDKResult type, String videoKey, double revenue);
    boolean share(String shareKey);
    void shareCallBack(SDKResult shareResult, String shareKey);
    /**
     * type is a BookSendType ordinal: 0 is Event, 1 is UserSet and 2 is UserAdd.
     */
    boolean book(int type, String key, String value);
    boolean bookAdJust(String key);
    /**
     * LoginManager.login reads the same kind of key. GOOGLE, FACEBOOK, QQ or WECHAT selects a
     * social login, and any other key selects a guest login.
     */
    boolean login(String key);
    boolean loginOut();
    boolean activateGameCode(String key);
    boolean getTime();
    void getTimeCallBack(SDKResult result, String timeTamp);
    boolean uploading();
    boolean setSaveData(String key, String value);
    /**
     * Unlike setSaveData, this returns the stored text itself rather than a success flag.
     */
    String getSaveData(String key);
    boolean initSDK(String adsId);
    boolean closeSDK();
    boolean showBanner();
    boolean hideBanner();
    boolean canShowBanner();
    boolean showInterstitial(String location);
    boolean hideInterstitial(String location);
    boolean canShowInterstitial(String location);
    boolean exit();
    boolean pay(String productId);
    void payCallBack(PayResult payresult, String productId, String purchaseToken);
    void payEventCallBack(PayEventResult result, String skuKey, String orderId, String paymentType, double price, String currency);
    boolean sub(String productKey);
    void subCallBack(PayResult payresult, String productKey);
    boolean querySub(String productKey);
    boolean queryPay(String productKey);
    boolean payConsume(String productKey);
    boolean submitScore(String key, int score);
    boolean updateGame();
    String getAppName();
    boolean updateSDKLanguage(String language);
    boolean showAIHelp(String entryId);
    boolean setUserInfo(String userID, String userName, String vipLevel, String serverID);
    boolean resetUserInfo();
}
