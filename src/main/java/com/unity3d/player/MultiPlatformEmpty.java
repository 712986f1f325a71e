/*
 * Implements MultiPlatformBase with no real platform service behind it: most request methods pass
 * a message naming the call to LogTool.Log under MultiPlatformEmptyKey, many add an outcome
 * message under MultiPlatformEmptyBackKey, and each then returns a fixed boolean or an empty
 * string. Only the video, video click, revenue and share callbacks reach MultiPlatformManager,
 * through its getInstance singleton. showVideo calls videoCallBack with Succeed before it returns,
 * so a video request is reported to the manager as finished at once. No state is kept between
 * calls, so the order of calls changes no result.
 */
package com.unity3d.player;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public class MultiPlatformEmpty implements MultiPlatformBase {
    /**
     * Tag given as the first argument of LogTool.Log for messages that name the call and its
     * arguments.
     */
    public static String MultiPlatformEmptyKey = "MultiPlatformEmptyKey";
    /**
     * Tag for outcome messages; concatenating a boolean adds no space, so pay("gem") produces the
     * message "pay() resulttrue".
     */
    public static String MultiPlatformEmptyBackKey = "MultiPlatformEmptyBackKey";

    /**
     * 初始化
     */
    @Override
    public boolean init() {
        // Always reports success; nothing is set up here, so other methods behave the same whether
        // or not this was called first.
        return true;
    }




    /**
     * 一些backFunction
     */
    @Override
    public void videoRevenuePaidCallBack( SDKResult sdkResult, String key, double value ) {
        // Forwards the result, key and value unchanged to the manager singleton; nothing is
        // checked or kept here.
        MultiPlatformManager.getInstance().videoRevenuePaidCallBack( sdkResult, key, value );
    }
    @Override
    public void videoCallBack( SDKResult sdkResult, String key ) {
        // showVideo calls this with SDKResult.Succeed and its own key, so the manager sees a
        // finished video although this class showed none.
        MultiPlatformManager.getInstance().videoCallBack( sdkResult, key );
    }


    @Override
    public void videoClickCallBack( SDKResult sdkResult, String key ) {
        MultiPlatformManager.getInstance().videoClickCallBack( sdkResult, key );
    }

    /**
     * Discards the result; unlike the video and share callbacks, nothing is forwarded to the
     * manager.
     */
    @Override
    public void remoteConfigCompleteCallBack( SDKResult result ) {

    }

    @Override
    public void shareCallBack( SDKResult result, String key ) {
        // share() in this class never calls this, so the manager receives share results only when
        // this is invoked from elsewhere.
        MultiPlatformManager.getInstance().shareCallBack( result, key );

    }

    @Override
    public void payCallBack( PayResult result, String skuKey, String purchaseToken ) {


    }

    /**
     * Every pay event is dropped; price, currency and order id are not read.
     */
    @Override
    public void payEventCallBack( PayEventResult result, String skuKey, String orderId, String paymentType, double price, String currency ) {

    }

    public boolean sub( String skuKey ) {
        // Only the call is logged, with no outcome message, and success is returned without any
        // subscription taking place.
        LogTool.Log( MultiPlatformEmptyKey, "sub() Key = " + skuKey );
        return true;
    }

    @Override
    public void subCallBack( PayResult result, String skuKey ) {

    }

    public boolean getTime() {
        // Returns false and never calls getTimeCallBack, so a caller waiting for the time receives
        // nothing from this class.
        return false;
    }

    @Override
    public void getTimeCallBack( SDKResult sdkResult, String time ) {

    }

    /**
     * 初始化SDK
     */
    @Override
    public boolean initSDK( String key ) {
        LogTool.Log( MultiPlatformEmptyKey, "initSDK() key =" + key );
        LogTool.Log( MultiPlatformEmptyBackKey, "initSDK() result" + true );
        return true;
    }
    /**
     *更新SDK多语言
     */
    @Override
    public boolean updateSDKLanguage( String key ) {
        LogTool.Log( MultiPlatformEmptyKey, "updateSDKLanguage() language" + key );
        // Reports failure because there is no language state to change; the key only appears in
        // the log.
        return false;
    }
    /**
     * 获取AppName
     */
    @Override
    public String getAppName() {
        // Returns an empty string rather than null, as getVersion does.
        return "";
    }
    /**
     * 获取版本号 
     */
    @Override
    public String getVersion() {
        return "";
    }

    /**
     * 查询内购商品的基本信息
     */
    public boolean queryPay( String skuKey ) {
        LogTool.Log( MultiPlatformEmptyKey, "queryPay() key =" + skuKey );
        LogTool.Log( MultiPlatformEmptyBackKey, "queryPay() result" + true );
        // Success is returned without any callback, so no product details are delivered to the
        // caller.
        return true;
    }

    /**
     * 订阅类内购商品基本信息
     */
    public boolean querySub( String skuKey ) {
        LogTool.Log( MultiPlatformEmptyKey, "querySub() key =" + skuKey );
        LogTool.Log( MultiPlatformEmptyBackKey, "querySub() result" + true );
        return true;
    }

    @Override
    public boolean pay( String skuKey ) {
        LogTool.Log( MultiPlatformEmptyKey, "pay() key =" + skuKey );
        LogTool.Log( MultiPlatformEmptyBackKey, "pay() result" + true );
        // Reports Succeed with an empty purchase token through this class's own payCallBack, whose
        // body is empty, so the purchase completes only in the logs and the return value.
        payCallBack( PayResult.Succeed, skuKey, "" );
        return true;
    }

    /**
     * 消耗一个已经购买的商品
     */

    @Override
    public boolean payConsume( String skuKey ) {
        LogTool.Log( MultiPlatformEmptyKey, "payConsume() key =" + skuKey );
        LogTool.Log( MultiPlatformEmptyBackKey, "payConsume() result" + true );
        // Returns true with no callback; there is no purchase record to consume.
        return true;
    }

    /**
     *将服务器返回的数据重新发放
     */
    public boolean reissueReward() {
        LogTool.Log( MultiPlatformEmptyKey, "reissueReward()" );
        // Returns false since nothing is held to reissue.
        return false;
    }




    /**
     * 领取奖励 
     */
    public boolean activateGameCode( String strCode ) {
        LogTool.Log( MultiPlatformEmptyKey, "activateGameCode()" );
        // The code string is neither logged nor read; the call always reports failure.
        return false;
    }

    /**
     * 评价游戏
     */
    @Override
    public boolean rate( String key ) {
        LogTool.Log( MultiPlatformEmptyKey, "book() key =" + key );
        LogTool.Log( MultiPlatformEmptyBackKey, "book()" + true );
        return true;
    }

    /**
     * 预定游戏
     */
    @Override
    public boolean book( int type, String key, String value ) {
        // The type argument is not read; for key "a" and value "b" the message is "book() key
        // =avalue =b".
        LogTool.Log( MultiPlatformEmptyKey, "book() key =" + key + "value =" + value );
        LogTool.Log( MultiPlatformEmptyBackKey, "book()" + true );
        return true;
    }

    /**
     * 预定调整
     */
    @Override
    public boolean bookAdJust( String key ) {
        LogTool.Log( MultiPlatformEmptyKey, "bookAdJust() key =" + key );
        LogTool.Log( MultiPlatformEmptyBackKey, "bookAdJust()" + true );
        return true;
    }



    /**
     * 是否需要更新 
     */
    @Override
    public boolean checkNeedUpdate() {
        LogTool.Log( MultiPlatformEmptyKey, "checkNeedUpdate()" );
        // Always answers that an update is needed, while updateGame below only logs and returns
        // true.
        return true;
    }

    /**
     * 更新游戏
     */
    @Override
    public boolean updateGame() {
        LogTool.Log( MultiPlatformEmptyKey, "updateGame()" );
        LogTool.Log( MultiPlatformEmptyBackKey, "updateGame()" + true );
        return true;
    }

    /**
     * 退出
     */
    @Override
    public boolean exit() {
        LogTool.Log( MultiPlatformEmptyKey, "exit()" );
        // Returns true without closing or finishing anything.
        return true;
    }

    @Override
    public boolean showVideo( String key ) {
        LogTool.Log( MultiPlatformEmptyKey, "showVideo() key =" + key );
        LogTool.Log( MultiPlatformEmptyBackKey, "showVideo() result" + true );
        // The callback runs synchronously before the return, so the manager gets the Succeed
        // result before the caller sees true.
        videoCallBack( SDKResult.Succeed, key );
        return true;
    }

    @Override
    public boolean canShowVideo( String key ) {
        LogTool.Log( MultiPlatformEmptyKey, "canShowVideo() key =" + key );
        LogTool.Log( MultiPlatformEmptyBackKey, "canShowVideo() result" + true );
        // Always reports a video as ready, for any key, including null.
        return true;
    }

    @Override
    public boolean closeSDK() {
        LogTool.Log( MultiPlatformEmptyKey, "closeSDK()" );
        LogTool.Log( MultiPlatformEmptyBackKey, "closeSDK() result" + true );
        return true;
    }

    /**
     * 展示Banner   
     */
    @Override
    public boolean showBanner() {
        LogTool.Log( MultiPlatformEmptyKey, "showBanner()" );
        LogTool.Log( MultiPlatformEmptyBackKey, "showBanner() result" + true );
        return true;
    }

    /**
     * 隐藏Banner
     */
    @Override
    public boolean hideBanner() {
        LogTool.Log( MultiPlatformEmptyKey, "hideBanner()" );
        LogTool.Log( MultiPlatformEmptyBackKey, "hideBanner() result" + true );
        return true;
    }

    /**
     * 展示全屏广告
     */
    @Override
    public boolean showInterstitial( String key ) {
        LogTool.Log( MultiPlatformEmptyKey, "showInterstitial()" );
        LogTool.Log( MultiPlatformEmptyBackKey, "showInterstitial() result" + true );
        // The key is not logged and, unlike showVideo, no callback follows, so the manager learns
        // nothing of the interstitial.
        return true;
    }

    @Override
    public boolean canShowBanner() {
        LogTool.Log( MultiPlatformEmptyKey, "canShowBanner()" );
        LogTool.Log( MultiPlatformEmptyBackKey, "canShowBanner() result" + true );
        return true;
    }

    @Override
    public boolean canShowInterstitial( String key ) {
        LogTool.Log( MultiPlatformEmptyKey, "canShowInterstitial()" );
        LogTool.Log( MultiPlatformEmptyBackKey, "canShowInterstitial() result" + true );
        return true;
    }

    @Override
    public boolean hideInterstitial( String key ) {
        LogTool.Log( MultiPlatformEmptyKey, "hideInterstitial()" );
        LogTool.Log( MultiPlatformEmptyBackKey, "hideInterstitial() result" + true );
        return true;
    }


    /**
     * 提交分数 
     */
    public boolean submitScore( String leaderName, int score ) {
        // For leaderName "board" and score 10 the message reads "submitScore() key =boardscore10";
        // no score is stored.
        LogTool.Log( MultiPlatformEmptyKey, "submitScore() key =" + leaderName + "score" + score );
        LogTool.Log( MultiPlatformEmptyBackKey, "submitScore() result" + true );
        return true;
    }

    /**
     * 去评论站
     */
    @Override
    public void comment() {
        LogTool.Log( MultiPlatformEmptyKey, "comment()" );
    }

    /**
     * 反馈
     */
    @Override
    public void feedBack() {
        LogTool.Log( MultiPlatformEmptyKey, "feedBack()" );
    }

    /**
     * 更多游戏
     */
    @Override
    public boolean moreGame() {
        LogTool.Log( MultiPlatformEmptyKey, "moreGame()" );
        LogTool.Log( MultiPlatformEmptyBackKey, "moreGame() result" + true );
        return true;
    }

    /**
     * 登录
     */
    @Override
    public boolean login( String loginKey ) {
        LogTool.Log( MultiPlatformEmptyKey, "login() key = " + loginKey );
        LogTool.Log( MultiPlatformEmptyBackKey, "login() result" + true );
        return true;
    }

    /**
     * 是否正在进行中 
     */
    @Override
    public boolean uploading() {
        LogTool.Log( MultiPlatformEmptyKey, "uploading()" + false );
        // Reports that nothing is in progress; the message reads "uploading()false".
        return false;
    }

    /**
     * 登出
     */
    @Override
    public boolean loginOut() {
        LogTool.Log( MultiPlatformEmptyKey, "loginOut()" );
        LogTool.Log( MultiPlatformEmptyBackKey, "login() result" + true );
        return true;
    }

    /**
     * 获取保存的字符串 
     */
    @Override
    public String getSaveData( String strKey ) {
        LogTool.Log( MultiPlatformEmptyKey, "getSaveData() Key = " + strKey );
        // Returns an empty string for every key, because setSaveData stores nothing.
        return "";
    }

    /**
     * 设置要保存的字符串 
     */
    @Override
    public boolean setSaveData( String strKey, String strValue ) {
        LogTool.Log( MultiPlatformEmptyKey, "setSaveData()" + "Key = " + strKey );
        LogTool.Log( MultiPlatformEmptyKey, "setSaveData()" + "Value = " + strValue );
        // The value is only written to the log, so a later getSaveData for the same key still
        // gives an empty string.
        return false;
    }

    /**
     * 分享 
     */
    public boolean share( String shareKey ) {
        LogTool.Log( MultiPlatformEmptyKey, "share() shareKey = " + shareKey );
        LogTool.Log( MultiPlatformEmptyBackKey, "share() result" + true );
        // Returns true without calling shareCallBack, so the manager receives no share result from
        // this path.
        return true;
    }

    /**
     * 呼叫AI后台
     */
    @Override
    public boolean showAIHelp( String entryId ) {
        LogTool.Log( MultiPlatformEmptyKey, "showAIHelp()" );
        // Reports failure; the entry id is not read.
        return false;
    }

    /**
     * 设置角色信息
     */
    @Override
    public boolean setUserInfo( String userID, String userName, String vipLevel, String serverID ) {
        LogTool.Log( MultiPlatformEmptyKey, "setUserInfo()" );
        // None of the four user fields are logged or kept, and the call reports failure.
        return false;
    }

    /**
     * 重置角色信息
     */
    @Override
    public boolean resetUserInfo() {
        LogTool.Log( MultiPlatformEmptyKey, "resetUserInfo()" );
        return false;
    }

    // 重写Activity的生命周期函数
    @Override
    public void onStop() {
        // Each lifecycle hook only logs its name; the Bundle, Intent and Configuration arguments
        // of the hooks below are not read or changed.
        LogTool.Log( MultiPlatformEmptyKey, "onStop()" );
    }

    @Override
    public void onStart() {
        LogTool.Log( MultiPlatformEmptyKey, "onStart()" );
    }

    @Override
    public void onSaveInstanceState( Bundle outState ) {
        // Nothing is put into outState, so onRestoreInstanceState has nothing from this class to
        // read back.
        LogTool.Log( MultiPlatformEmptyKey, "onSaveInstanceState()" );
    }

    @Override
    public void onRestoreInstanceState( Bundle savedInstanceState ) {
        LogTool.Log( MultiPlatformEmptyKey, "onRestoreInstanceState()" );
    }

    @Override
    public void onResume() {
        LogTool.Log( MultiPlatformEmptyKey, "onResume()" );
    }

    @Override
    public void onRestart() {
        LogTool.Log( MultiPlatformEmptyKey, "onRestart()" );
    }

    @Override
    public void onPause() {
        LogTool.Log( MultiPlatformEmptyKey, "onPause()" );
    }

    @Override
    public void onNewIntent( Intent intent ) {
        LogTool.Log( MultiPlatformEmptyKey, "onNewIntent()" );
    }

    @Override
    public void onDestroy() {
        LogTool.Log( MultiPlatformEmptyKey, "onDestroy()" );
    }

    @Override
    public void onConfigurationChanged( Configuration newConfig ) {
        LogTool.Log( MultiPlatformEmptyKey, "onConfigurationChanged()" );

    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        // Request and result codes are ignored, so no result from another Activity is handled
        // here.
        LogTool.Log( MultiPlatformEmptyKey, "onActivityResult()" );

    }
    @Override
    public void onBackPressed() {
        // Only logs; no back navigation is performed or consumed by this class.
        LogTool.Log( MultiPlatformEmptyKey, "onBackPressed()" );

    }

    /**
     * 远程配置是否成功
     */
    @Override
    public boolean remoteConfigSuccess() {
        LogTool.Log( MultiPlatformEmptyKey, "remoteConfigSuccessCallBack" );
        // Reports success although remoteConfigCompleteCallBack discards every result.
        return true;
    }
}
