/*
 * Bridges the game's cross-platform interface to Android services. Each request method logs,
 * delegates to PayManager, LoginManager, MaxADManager, SDKAgent, the YF data, deep-link, auth and
 * game-code agents, Adjust or AIHelp, and returns a boolean that often only says the request was
 * issued. Results that arrive later come back through the CallBack methods, which log them and
 * forward them to the MultiPlatformManager singleton. init must run before the calls that use the
 * managers, because it reads the main activity and builds the three managers those calls
 * dereference; initSDK then sets up login and payment. init also starts a timer that pushes Adjust
 * attribution into YFDataAgent as user properties, and onDestroy stops that timer along with the
 * ad manager and the SDK agent.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustEvent;
import com.zenratra.auth.YFAuthAgent;
import com.zenratra.gameops.GCActivateListener;
import com.zenratra.gameops.GCQueryListener;
import com.zenratra.gameops.GameCode;
import com.zenratra.gameops.YFGameCode;
import com.zenratra.sdk.dataacqu.YFDataAgent;
import com.zenratra.sdk.deeplink.YFDeepLinkAgent;
import com.unity3d.player.Max.MaxADManager;
import com.yifants.ads.model.AdBase;
import com.yifants.sdk.AdListener;
import com.yifants.sdk.ExitListener;
import com.yifants.sdk.GDPRListener;
import com.yifants.sdk.SDKAgent;
import com.yifants.sdk.YFTimeCallBack;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.aihelp.config.UserConfig;
import net.aihelp.init.AIHelpSupport;
import net.aihelp.ui.listener.OnMessageCountArrivedCallback;

public class MultiPlatformQxplay implements MultiPlatformBase {
    /**
     * Log tags: StartKey marks entry into a request and BackKey marks its result. init also
     * prefixes them onto message text.
     */
    public static String MultiPlatformQxplayBackKey = "QPBackKey";
    public static String MultiPlatformQxplayStartKey = "QPStartKey";
    public static String MultiPlatformQxplayVideoKey = "QPVideoKey";
    /**
     * Set to this instance in init, so it stays null until init runs.
     */
    public MultiPlatformQxplay mQxplay = null;
    public Activity mMainActivity = null;

    /**
     * Starts true and is set false by showVideo when a rewarded video is requested; nothing in
     * this class sets it back.
     */
    public boolean isWatchVideo = true;
    //支付管理
    public PayManager mPayManager = null;
    //登录管理
    public LoginManager mLoginManager = null;
    public MaxADManager mMaxADManager = null;

    /**
     * Shared between the timer task and onDestroy. Whichever of them cancels the timer first ends
     * the retries.
     */
    public Timer mTimer = null;

    @Override
    public boolean init() {
        // The main activity is read once here and reused by rate, comment, feedBack, exit and the
        // SDKAgent lifecycle calls, so the manager must already hold it when init runs.
        mMainActivity = MultiPlatformManager.getInstance().getMainActive();
        LogTool.Log(MultiPlatformQxplayStartKey + "init()","");

        mQxplay = this;

        // The managers are built before anything below uses them. initSDK, login, pay and the ad
        // methods dereference them without null checks, so calling those before init throws a
        // NullPointerException.
        mPayManager = new PayManager();
        //登录管理
        mLoginManager = new LoginManager();
        //广告
        mMaxADManager = new MaxADManager();

        LogTool.Log(MultiPlatformQxplayBackKey + "initSDK() key result", "true");

        YFDeepLinkAgent.setDebug(MultiPlatformManager.IsDebug);
        YFDeepLinkAgent.initSDK(mMainActivity);
        initGDRlistener();
        initAdListener();
        // This starts the Adjust attribution retry timer, which keeps running in the background
        // until a tracker token is found or onDestroy cancels it.
        initSumitAdjustTimer();
        // The game-code agent is set up with the manager's context rather than the activity;
        // activateGameCode depends on this setup.
        YFGameCode.init(MultiPlatformManager.getInstance().getContext());

        // Only the managers' init runs here. Their initSDK waits until the game calls initSDK.
        mPayManager.init();
        mLoginManager.init();

        return true;
    }

    @Override
    public boolean initSDK(String key) {

        LogTool.Log(MultiPlatformQxplayStartKey, "initSDK()" + key);

        // Login is set up before payment, and both managers must already exist from init.
        mLoginManager.initSDK();
        mPayManager.initSDK();
        return true;
    }

    @Override
    public boolean login(String key) {
        LogTool.Log(MultiPlatformQxplayStartKey + "login() key = ", key);

        // The key is passed through unchanged; the result is whatever LoginManager reports for
        // sending the request.
        boolean sendResult = mLoginManager.login(key);
        LogTool.Log(MultiPlatformQxplayBackKey + "login() sendResult", sendResult + "");
        return sendResult;
    }

    @Override
    public boolean loginOut() {
        LogTool.Log(MultiPlatformQxplayStartKey, "loginOut()");

        mLoginManager.loginOut();
        LogTool.Log(MultiPlatformQxplayBackKey + "loginOut() result = ", "true");
        return true;
    }

    @Override
    public boolean pay(String key) {

        LogTool.Log(MultiPlatformQxplayStartKey, "pay() key = " + key);
        boolean payResult = mPayManager.payApp(key);

        LogTool.Log(MultiPlatformQxplayBackKey, "pay() result = " + payResult);
        return payResult;
    }

    @Override
    public boolean payConsume(String key) {
        LogTool.Log(MultiPlatformQxplayStartKey, "payConsume() key = " + key);

        boolean payConsume = mPayManager.payConsume(key);

        LogTool.Log(MultiPlatformQxplayBackKey, "payConsume() result = " + payConsume);
        return payConsume;
    }

    @Override
    public boolean sub(String key) {
        LogTool.Log(MultiPlatformQxplayStartKey, "sub() key = " + key);
        boolean paySub = mPayManager.paySub(key);

        LogTool.Log(MultiPlatformQxplayBackKey, "sub() result = " + paySub);
        return paySub;
    }

    @Override
    public boolean getTime() {
        LogTool.Log(MultiPlatformQxplayBackKey, "getTime()=");
        // Returns true as soon as the request is sent. The time arrives later through
        // getTimeCallBack: success carries the content, and failure carries only the message, so
        // the numeric code is dropped.
        SDKAgent.getTime(new YFTimeCallBack() {
            @Override
            public void onSuccess(String content) {
                getTimeCallBack(SDKResult.Succeed, content);
            }

            @Override
            public void onFail(int code, String msg) {
                getTimeCallBack(SDKResult.Fail, msg);
            }
        });
        return true;
    }

    @Override
    public boolean canShowBanner() {
        boolean canShowBanner = mMaxADManager.canShowBanner();
        LogTool.Log(MultiPlatformQxplayBackKey, "canShowBanner() result" + canShowBanner);
        return canShowBanner;
    }

    @Override
    public boolean showBanner() {
        LogTool.Log(MultiPlatformQxplayStartKey, "showBanner()");
        boolean showBanner = mMaxADManager.showBanner();
        LogTool.Log(MultiPlatformQxplayBackKey, "showBanner() result=" + showBanner);
        return showBanner;
    }

    @Override
    public boolean hideBanner() {

        LogTool.Log(MultiPlatformQxplayStartKey, "hideBanner()");
        // The result of hiding is not checked, so this always reports true.
        mMaxADManager.hideBanner();
        LogTool.Log(MultiPlatformQxplayBackKey, "hideBanner() result=true");
        return true;
    }

    @Override
    public boolean canShowVideo(String key) {
        LogTool.Log(MultiPlatformQxplayStartKey, "canShowVideo() key = " + key);
        // The key is only logged. Readiness comes from the single rewarded ad, so every key gets
        // the same answer.
        boolean videoResult = mMaxADManager.getMaxADRewarded().isReady();
        LogTool.Log(MultiPlatformQxplayBackKey, "canShowVideo() result" + videoResult);
        return videoResult;
    }

    @Override
    public boolean showVideo(String key) {
        // The flag is cleared before show is called, so it is false even when show returns false.
        isWatchVideo = false;
        LogTool.Log(MultiPlatformQxplayStartKey, "showVideo() key = " + key);
        boolean show = mMaxADManager.getMaxADRewarded().show(key);
        LogTool.Log(MultiPlatformQxplayBackKey, "showVideo() result" + show);
        return show;
    }

    @Override
    public boolean queryPay(String key) {
        LogTool.Log(MultiPlatformQxplayStartKey, "queryPay() key = " + key);

        // The key is only logged; all one-time purchases are queried whatever key is passed.
        mPayManager.queryAllEverApp();
        return true;
    }

    @Override
    public boolean querySub(String key) {
        LogTool.Log(MultiPlatformQxplayStartKey, "querySub() key = " + key);

        // The key is only logged; all subscriptions are queried whatever key is passed.
        mPayManager.queryAllSub();
        return true;
    }

    @Override
    public boolean share(String key) {
        // Only logs and reports true; shareCallBack is never called from here.
        LogTool.Log(MultiPlatformQxplayStartKey, "share() shareKey=" + key);
        LogTool.Log(MultiPlatformQxplayBackKey, "share() result = true");
        return true;
    }

    @Override
    public boolean submitScore(String key, int score) {
        // The score is only logged and nothing is sent.
        LogTool.Log(MultiPlatformQxplayStartKey, "submitScore() key = " + key + "score" + score);

        LogTool.Log(MultiPlatformQxplayBackKey, "submitScore() result = true");
        return true;
    }

    @Override
    public boolean hideInterstitial(String key) {

        // Only logs; no ad call is made.
        LogTool.Log(MultiPlatformQxplayStartKey, "hideInterstitial() page = " + key);
        LogTool.Log(MultiPlatformQxplayBackKey, "hideInterstitial() result=true");
        return true;
    }

    @Override
    public boolean canShowInterstitial(String key) {
        LogTool.Log(MultiPlatformQxplayStartKey, "canShowInterstitial() page = " + key);
        // The page key is only logged, so readiness is the same for every page.
        boolean canShowInterstitial = mMaxADManager.canShowInterstitial();

        LogTool.Log(MultiPlatformQxplayBackKey, "canShowInterstitial() result = " + canShowInterstitial);
        return canShowInterstitial;
    }

    @Override
    public boolean showInterstitial(String key) {

        LogTool.Log(MultiPlatformQxplayStartKey, "showInterstitial() page = " + key);
        // The page key is not passed on, so every page shows the same interstitial.
        boolean showInterstitial = mMaxADManager.showInterstitial();
        LogTool.Log(MultiPlatformQxplayBackKey, "showInterstitial() result=" + showInterstitial);
        return showInterstitial;
    }

    @Override
    public boolean closeSDK() {
        // Only logs and reports true.
        LogTool.Log(MultiPlatformQxplayStartKey, "closeSDK()");
        LogTool.Log(MultiPlatformQxplayBackKey + "closeSDK() result","true");
        return true;
    }

    @Override
    public boolean rate(String key) {
        LogTool.Log(MultiPlatformQxplayBackKey, "rate() key =" + key);
        // Opening the store is posted to the UI thread, and any failure, such as no app handling
        // market links, is swallowed. The method therefore returns true before the intent is even
        // sent.
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse("market://details?id=" + mMainActivity.getPackageName());
                    intent.setData(content_url);
                    mMainActivity.startActivity(intent);
                } catch (Exception e) {

                }
            }
        });
        return true;
    }

    @Override
    public boolean moreGame() {
        LogTool.Log(MultiPlatformQxplayBackKey, "moreGame() result=false");
        // Calls the ad manager's argree and does nothing else.
        mMaxADManager.argree();
        return true;
    }

    @Override
    public boolean updateGame() {
        LogTool.Log(MultiPlatformQxplayBackKey, "updateGame() result = false");
        // Always reports that no update was started.
        return false;
    }

    @Override
    public void feedBack() {
        try {
            // The subject is the app label, then a line such as "v1.4.2". If a lookup fails, the
            // fallback name or an empty version is used instead.
            String subject = getAppName() + "\nv" + getVersion();
            String[] to = {"support@studio.example",};

            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

            // The message/rfc822 type limits the chooser to apps that handle mail. A missing
            // handler or any other exception is logged and dropped.
            emailIntent.setType("message/rfc822");
            mMainActivity.startActivity(Intent.createChooser(emailIntent, "Sending mail"));
        } catch (Exception error) {
            LogTool.Log(MultiPlatformQxplayBackKey, "FeedBack Exception");
            error.printStackTrace();
        }
    }

    @Override
    public void comment() {
        // Uses the same store intent as rate, but sends it on the caller's thread with no
        // try/catch, so an ActivityNotFoundException reaches the caller.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse("market://details?id=" + mMainActivity.getPackageName());
        intent.setData(content_url);
        mMainActivity.startActivity(intent);
    }

    @Override
    public boolean exit() {

        // Shows the SDK exit dialog and returns true once it is requested. Only onExit closes
        // through SDKAgent.exit; onNo just logs and the game keeps running.
        SDKAgent.showExit(mMainActivity, new ExitListener() {
            @Override
            public void onExit() {
                LogTool.Log(MultiPlatformQxplayStartKey, "exit() ->onExit()");
                SDKAgent.exit(mMainActivity);
            }

            @Override
            public void onNo() {
                LogTool.Log(MultiPlatformQxplayStartKey, "exit() ->onExit()");
            }
        });

        return true;
    }

    @Override
    public String getAppName() {
        // Reads the launcher label from the application info. On any exception it falls back to a
        // fixed name.
        Context context = MultiPlatformManager.getInstance().getContext();
        try {
            PackageManager packageManager = context.getPackageManager();
            return (String) packageManager.getApplicationInfo(context.getPackageName(), 0).loadLabel(packageManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "Hero Rush - Idle RPG";
    }

    @Override
    public String getVersion() {
        Context context = MultiPlatformManager.getInstance().getContext();

        try {
            PackageManager packageManager = context.getPackageManager();
            // Any exception yields the "" literal below, which checkNeedUpdate treats as no update
            // needed.
            return packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public boolean updateSDKLanguage(String language) {
        LogTool.Log(MultiPlatformQxplayBackKey, "updateSDKLanguage language=" + language);
        // The language string is forwarded unchanged to AIHelp.
        AIHelpSupport.updateSDKLanguage(language);
        return true;
    }

    @Override
    public boolean setUserInfo(String userID, String userName, String vipLevel, String serverID) {
        LogTool.Log(MultiPlatformQxplayBackKey, "setUserInfo userId=" + userID + ", userName=" + userName + ", userTags=" + vipLevel + ", customData=" + serverID);
        // Maps the game's fields onto AIHelp's: vipLevel becomes the user tags and serverID
        // becomes the custom data.
        UserConfig uc = new UserConfig.Builder().setUserId(userID).setUserName(userName).setUserTags(vipLevel).setCustomData(serverID).build();

        AIHelpSupport.updateUserInfo(uc);
        // Polling starts every time user info is set. Each unread count goes to the Unity side as
        // a decimal string under onAIHelpMessageCountArrived.
        AIHelpSupport.startUnreadMessageCountPolling(new OnMessageCountArrivedCallback() {
            @Override
            public void onMessageCountArrived(int messageCount) {

                MultiPlatformManager.getInstance().sendMessage("onAIHelpMessageCountArrived", Integer.toString(messageCount));
            }
        });

        return true;
    }

    @Override
    public boolean resetUserInfo() {
        LogTool.Log(MultiPlatformQxplayBackKey, "resetUserInfo");
        AIHelpSupport.resetUserInfo();
        return true;
    }

    @Override
    public boolean showAIHelp(String entryId) {
        LogTool.Log(MultiPlatformQxplayBackKey, "showAIHelp entryId=" + entryId);
        AIHelpSupport.show(entryId);
        return true;
    }

    @Override
    public boolean uploading() {
        LogTool.Log(MultiPlatformQxplayBackKey, "提交存储数据");
        // Returns LoginManager's result for submitting the stored data.
        return mLoginManager.uploading();
    }

    @Override
    public String getSaveData(String key) {
        LogTool.Log("_getSaveData", "getSaveData Key = " + key);

        // The value is whatever LoginManager holds for the key; this class keeps no copy.
        String saveData = mLoginManager.getSaveData(key);
        LogTool.Log("_getSaveData", "getSaveData Value = " + saveData);
        return saveData;
    }

    @Override
    public boolean setSaveData(String key, String value) {
        LogTool.Log(MultiPlatformQxplayBackKey, "setSaveData Key = " + key);
        LogTool.Log(MultiPlatformQxplayBackKey, "setSaveData Value = " + value);

        // Returns LoginManager's result for storing the pair.
        return mLoginManager.setSaveData(key, value);
    }

    private void initGDRlistener() {
        // GDPR answers are only written to Logcat through Log.d, not LogTool; nothing else reacts
        // to them here.
        SDKAgent.setGDPRListener(new GDPRListener() {
            @Override
            public void agree() {
                Log.d(MultiPlatformQxplayStartKey, "agree()");
            }

            @Override
            public void disagree() {
                Log.d(MultiPlatformQxplayStartKey, "disagree()");
            }
        });
    }

    private void initAdListener() {
        // Click, show, reward and close only call the base AdListener. Load success, error and
        // no-fill have empty bodies, so those events go no further.
        SDKAgent.setAdListener(new AdListener() {

            @Override
            public void onAdClicked(AdBase ad) {
                super.onAdClicked(ad);
            }

            @Override
            public void onAdShow(AdBase ad) {
                super.onAdShow(ad);
            }

            @Override
            public void onRewarded(AdBase ad) {
                super.onRewarded(ad);
            }

            @Override
            public void onAdClosed(AdBase ad) {
                super.onAdClosed(ad);
            }

            @Override
            public void onAdLoadSucceeded(AdBase ad) {
            }

            @Override
            public void onAdError(AdBase ad, String code, Exception e) {
            }

            @Override
            public void onAdNoFound(AdBase ad) {
            }
        });
    }

    // Retries submitting the Adjust attribution every 10 seconds until it succeeds
    public void initSumitAdjustTimer() {

        mTimer = new Timer();
        // The first attempt runs after one second, then every ten seconds on the Timer's own
        // thread. Each attempt's exceptions are caught and printed, because an uncaught exception
        // would end the Timer thread and every later retry.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    sumitAdjustAttribution();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000, 10000);
    }

    @Override
    public void getTimeCallBack(SDKResult result, String key) {
        // Forwards the server time or the error message to the manager.
        LogTool.Log(MultiPlatformQxplayBackKey,"getTime() SDKResult =" + result + "Time" + key);
        MultiPlatformManager.getInstance().getTimeCallBack(result,key);
    }

    @Override
    public void shareCallBack(SDKResult result, String key) {
        LogTool.Log(MultiPlatformQxplayBackKey,"shareCallBack() SDKResult=" +result + "shareKey" +key);
        // Forwards the share result and key to the manager.
        MultiPlatformManager.getInstance().shareCallBack(result,key);
    }

    @Override
    public void videoCallBack(SDKResult result, String key) {
        LogTool.Log(MultiPlatformQxplayStartKey,"videoCallBack() SDKResult = " +result + "key" +key);
        // Forwards the rewarded-video result and key to the manager.
        MultiPlatformManager.getInstance().videoCallBack(result,key);
        LogTool.Log(MultiPlatformQxplayBackKey,"videoCallBack()");
    }

    @Override
    public void videoClickCallBack(SDKResult result, String key) {
        LogTool.Log(MultiPlatformQxplayStartKey,"videoClickCallBack() SDKResult = " +result + "key" +key);
        MultiPlatformManager.getInstance().videoClickCallBack(result,key);
        LogTool.Log(MultiPlatformQxplayBackKey,"videoClickCallBack()");
    }

    @Override
    public void videoRevenuePaidCallBack(SDKResult result, String key, double revenue) {
        LogTool.Log(MultiPlatformQxplayStartKey,"videoRevenueCallBack() SDKResult = " +result + "key" +key);
        // Passes the revenue amount through with the result; the log text calls it
        // videoRevenueCallBack.
        MultiPlatformManager.getInstance().videoRevenuePaidCallBack(result,key,revenue);
        LogTool.Log(MultiPlatformQxplayBackKey,"videoRevenueCallBack()");
    }

    @Override
    public void payCallBack(PayResult result, String key, String purchaseToken) {
        LogTool.Log(MultiPlatformQxplayBackKey,"payCallBack() PayResult = " +result + "key"  +key);
        // The purchase token is forwarded along with the result and SKU key.
        MultiPlatformManager.getInstance().payCallBack(result, key, purchaseToken);

    }

    @Override
    public void payEventCallBack(PayEventResult result, String skuKey, String orderId, String paymentType, double price, String currency) {
        LogTool.Log(MultiPlatformQxplayBackKey,"payEventCallBack() PayResult = " +result + "key"  +skuKey);
        // Forwards the purchase event details, including price and currency, unchanged.
        MultiPlatformManager.getInstance().payEventCallBack(result,skuKey,orderId,paymentType,price,currency);

    }

    @Override
    public void subCallBack(PayResult result, String key) {
        // Forwards the subscription result without logging.
        MultiPlatformManager.getInstance().subCallBack(result, key);
    }

    @Override
    public boolean checkNeedUpdate() {
        boolean needUpdate = false;

        // With no minimum version configured, an update is never required.
        if (MultiPlatformManager.MinUpdateVersion != null)
        {
            // Dots are removed so versions compare as integers; for example, "1.2.0" becomes 120.
            String MinVersion = MultiPlatformManager.MinUpdateVersion.replace(".", "");
            String AppVersion = getVersion();
            // A reference comparison works here because getVersion returns the same interned ""
            // literal on failure.
            if (AppVersion == "")
            {
                return false;
            }
            AppVersion = AppVersion.replace(".", "");

            // Drops the last four characters of the dot-free app version before comparing. For
            // "1.3.0.0001", "1300001" becomes "130", and 130 < 120 is false, so no update is
            // needed. The version must be longer than four characters after dot removal, and both
            // strings must be plain digits, or substring or Integer.valueOf throws.
            String SubVersion = AppVersion.substring(0, AppVersion.length() - 4);
            if (Integer.valueOf(SubVersion) < Integer.valueOf(MinVersion))
                needUpdate = true;
        }
        return needUpdate;
    }

    public void sumitAdjustAttribution()
    {
        // Runs on the Timer thread. If getAttribution returns null, reading its fields throws, and
        // the timer task's catch keeps the retries going.
        AdjustAttribution attribution = Adjust.getAttribution();
        String tracker_token = attribution.trackerToken;
        String network = attribution.network;               // the name of the network

        String campaign = attribution.campaign;             // the name of the campaign
        String adgroup = attribution.adgroup;               // the name of the adgroup
        String creative = attribution.creative;

        // Null fields become empty strings so the map below never holds a null value.
        tracker_token = tracker_token==null?"":tracker_token;
        network = network==null?"":network;
        campaign = campaign==null?"":campaign;
        adgroup = adgroup==null?"":adgroup;
        creative = creative==null?"":creative;


        // A token of one character or fewer counts as not yet attributed. Only a longer token is
        // reported, and reporting it stops the timer, so attribution is pushed at most once per
        // timer.
        if(tracker_token.length() > 1) {

            // The five values are sent together as user properties under the stat_user_ keys.
            HashMap hm = new HashMap();
            hm.put("stat_user_track_token", tracker_token);
            hm.put("stat_user_network", network);
            hm.put("stat_user_campaign", campaign);
            hm.put("stat_user_ad_group", adgroup);
            hm.put("stat_user_creative", creative);
            YFDataAgent.trackUserSet(hm);

            LogTool.Log(MultiPlatformQxplayBackKey, "sumitAdjustAttribution Sucesss !!!" + hm.toString());
            mTimer.cancel();
        }
        else{
            LogTool.Log(MultiPlatformQxplayBackKey, "sumitAdjustAttribution Fail !!!");
        }
    }
    @Override
    public boolean book(int type, String key, String value) {
        LogTool.Log(MultiPlatformQxplayBackKey, "type = " + type + "book key =" + key + "value = " + value);
        // An empty value is rejected before the type is resolved; a null value would throw here.
        if (value.equals(""))
            return false;

        // The int is an ordinal of BookSendType, so the caller's numbering must match the enum
        // order, and an index outside it throws ArrayIndexOutOfBoundsException. Event sends both
        // key and value; UserSet and UserAdd send only the value. Any other constant just returns
        // true.
        BookSendType sendType = BookSendType.values()[type];
        switch (sendType) {
            case Event:
                LogTool.Log(MultiPlatformQxplayBackKey, "Event Key" + key);
                LogTool.Log(MultiPlatformQxplayBackKey, "Event Value" + value);
                YFDataAgent.trackEvents(key, value);
                break;
            case UserSet:
                LogTool.Log(MultiPlatformQxplayBackKey, "User Value Set" + value);
                YFDataAgent.trackUserSet(value);
                break;
            case UserAdd:
                LogTool.Log(MultiPlatformQxplayBackKey, "User Value Add" + value);
                YFDataAgent.trackUserAdd(value);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean bookAdJust(String key) {
        LogTool.Log(MultiPlatformQxplayBackKey, "bookAdJuest() start key = " + key);
        // Only the last slash-separated segment is used as the Adjust event token, and the key
        // needs at least three segments. For example, "x/y/tok" sends tok, while "x/tok" returns
        // false without tracking.
        String[] AdjustKeyString = key.split("/");
        if (AdjustKeyString.length >= 3) {
            String SendKey = AdjustKeyString[AdjustKeyString.length - 1];
            LogTool.Log(MultiPlatformQxplayBackKey, "SendKey = " + SendKey);
            AdjustEvent adjustEvent = new AdjustEvent(SendKey);
            Adjust.trackEvent(adjustEvent);
            LogTool.Log(MultiPlatformQxplayBackKey, "bookAdJust() end result = true");
            return true;
        }
        else
        {
            LogTool.Log(MultiPlatformQxplayBackKey, "bookAdJust() end result = false");
            return false;
        }
    }

    @Override
    public void onStart() {



    }

    //MultiPlatformBase
    @Override
    public void onResume() {
        LogTool.Log(MultiPlatformQxplayBackKey,"onResume()");
        // Resume is passed to both SDKAgent and YFDataAgent; onPause mirrors it.
        SDKAgent.onResume(mMainActivity);
        YFDataAgent.onResume();
    }

    @Override
    public void onPause() {
        LogTool.Log(MultiPlatformQxplayBackKey,"onPause()");
        SDKAgent.onPause(mMainActivity);
        YFDataAgent.onPause();
    }

    @Override
    public void onStop() {
        // This hook and the remaining ones below only log; no SDK is told about them.
        LogTool.Log(MultiPlatformQxplayBackKey,"onStop()");
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        LogTool.Log(MultiPlatformQxplayBackKey,"onSaveInstanceState()");
    }

    @Override
    public void onDestroy() {
        LogTool.Log(MultiPlatformQxplayBackKey,"onDestroy()");
        // Stops the SDK agent, the data agent and the ad manager before the attribution timer.
        SDKAgent.onDestroy(mMainActivity);
        YFDataAgent.onDestroy();
        mMaxADManager.destroy();
        // Cancelling again after a successful submit has no effect, since Timer.cancel may be
        // called more than once.
        mTimer.cancel();

    }

    @Override
    public void onBackPressed() {
        LogTool.Log(MultiPlatformQxplayBackKey,"onBackPressed()");
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        LogTool.Log(MultiPlatformQxplayBackKey,"onConfigurationChanged()");
    }

    @Override
    public void onRestart() {
        LogTool.Log(MultiPlatformQxplayBackKey,"onRestart()");
    }

    @Override
    public void onNewIntent(Intent intent) {
        LogTool.Log(MultiPlatformQxplayBackKey,"onNewIntent()");
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        LogTool.Log(MultiPlatformQxplayBackKey,"onRestoreInstanceState()");
    }

    @Override
    public void remoteConfigCompleteCallBack(SDKResult result) {
        LogTool.Log(MultiPlatformQxplayBackKey,"remoteConfigCompleteCallBack() SDKResult =" + result);
        // Forwards the remote-config outcome to the manager, which owns the completion flag read
        // below.
        MultiPlatformManager.getInstance().remoteConfigCompleteCallBack(result);
    }

    @Override
    public boolean remoteConfigSuccess() {
        // Reads the manager's flag; this class keeps no remote-config state of its own.
        return MultiPlatformManager.getInstance().remoteConfigComplete;
    }

    @Override
    public boolean reissueReward() {

        // Only logs and reports true; no reward is sent from here.
        LogTool.Log(MultiPlatformQxplayBackKey,"reissueReward()");
        return true;
    }

    @Override
    public boolean activateGameCode(String code) {
        LogTool.Log(MultiPlatformQxplayBackKey, "activateGameCode() " + "code=" + code);
        // The user id is captured now and reused in the later asynchronous activate call.
        final String userId = mLoginManager.getUser().getUserid();
        // Two steps: query the code, then activate it for this user. The game gets Succeed's
        // ordinal with the code's content, the SDK's errCode if activation fails, or Fail's
        // ordinal with an empty string if the query fails or finds no code. Returns true as soon
        // as the query is sent.
        YFGameCode.query(code, 1, new GCQueryListener() {
            @Override
            public void onCompleted(GameCode gameCode) {
                if (gameCode != null) {
                    // The content is taken from the query result, because the activate callback
                    // returns only the cdkey.
                    final String content = gameCode.getContent();
                    YFGameCode.activate(userId, code, new GCActivateListener() {
                        @Override
                        public void onCompleted(String cdkey) {
                            LogTool.Log(MultiPlatformQxplayBackKey,"activateGameCode Complete: cdkey=" + cdkey);
                            MultiPlatformManager.getInstance().activateGameCodeCallBack(SDKResult.Succeed.ordinal(), content);

                        }

                        @Override
                        public void onError(String cdkey, int errCode, String errMsg) {
                            LogTool.Log(MultiPlatformQxplayBackKey,"activateGameCode Fail: cdkey=" + cdkey + ",errCode=" + errCode + ",errMsg=" + errMsg);
                            // The SDK's raw error code is passed through, so it need not match any
                            // SDKResult ordinal.
                            MultiPlatformManager.getInstance().activateGameCodeCallBack(errCode, "");
                        }
                    });
                } else {
                    LogTool.Log(MultiPlatformQxplayBackKey,"queryGameCode Complete: gameCode Is Null");
                    MultiPlatformManager.getInstance().activateGameCodeCallBack(SDKResult.Fail.ordinal(), "");

                }
            }

            @Override
            public void onFailed(int errCode, String msg) {
                LogTool.Log(MultiPlatformQxplayBackKey,"queryGameCode Fail: errCode: " + errCode + "; errMsg: " + msg);
                MultiPlatformManager.getInstance().activateGameCodeCallBack(SDKResult.Fail.ordinal(), "");
            }
        });
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogTool.Log(MultiPlatformQxplayBackKey, "onActivityResult()");
        // Activity results are handed to the auth agent, which handles sign-in results.
        YFAuthAgent.onActivityResult(requestCode, resultCode, data);
    }

}
