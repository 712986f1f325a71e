/*
 * Bridges Unity game code and a platform SDK layer. A single shared instance is set up by the
 * three-argument init, which picks a MultiPlatformBase delegate from a PlatformType. It then
 * forwards ads, payments, login, saves, sharing and Android lifecycle calls to that delegate,
 * logging before and after most of them. The callback methods send results to Unity: they join an
 * enum ordinal and string fields with "/" and pass the text to UnityPlayer.UnitySendMessage, aimed
 * at the game object named by setAddtionGameObjName. The delegate is null until init runs, so init
 * must come before any forwarding call, and the object name should be set before any callback
 * fires.
 */
package com.unity3d.player;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Implements MultiPlatformBase itself, so callers see the same method set as the delegate it
 * wraps. Many overridden methods only log and pass the call through.
 */
public class MultiPlatformManager implements MultiPlatformBase {

	public static boolean IsDebug = true;

	public static String MinUpdateVersion;
	public boolean remoteConfigComplete = false;

	/**
	 * Created lazily by getInstance. The field is public and not final, so other code can also
	 * assign it directly.
	 */
	public static MultiPlatformManager Instance;

	/**
	 * Tag passed as the first argument of every LogTool.Log call in this class.
	 */
	public static String MultiPlatformManagerLogKey = "MultiPlatformManagerLogKey";

	/**
	 * Stays PlatformType.No until init records the type the caller chose.
	 */
	private PlatformType mPlatformType = PlatformType.No;

	/**
	 * Target of every forwarding method. It is null until init(Context, Activity, PlatformType)
	 * assigns it, so calling any forwarding method earlier throws NullPointerException.
	 */
	private MultiPlatformBase mMultiPlatform = null;

	private Context mContext = null;

	private Activity mMainActive = null;

	/**
	 * Name of the Unity game object that receives every UnitySendMessage from this class. It is an
	 * empty string until setAddtionGameObjName is called.
	 */
	private String mAddtionGameObjName = "";

	/**
	 * Creates the instance on the first call and returns the same object afterwards. There is no
	 * synchronization, so it relies on the first call coming from one thread.
	 */
	public static MultiPlatformManager getInstance() {
		if (Instance == null) {
			Instance = new MultiPlatformManager();
		}
		return Instance;
	}

	/**
	 * Returns the activity stored by init, which is null before init. This is separate from
	 * getActivity, which reads UnityPlayer.currentActivity by reflection.
	 */
	public static Activity GetMainActivity(){
		return MultiPlatformManager.getInstance().getMainActive();
	}

	/**
	 * Throws an unchecked RuntimeException on the caller's thread every time it runs. Nothing here
	 * catches it, so it propagates to whatever invoked this method.
	 */
	public void forceCrash() {
		Log.d("Unity","强制造成一次Crash");
		throw new RuntimeException("Test Crash");

	}

	public MultiPlatformManager() {

	}

	public PlatformType getPlatformType() {
		return mPlatformType;
	}

	/**
	 * Stores the context, activity and type, chooses the delegate, and then calls the delegate's
	 * own no-argument init. It returns true whatever that init reports. Calling it again replaces
	 * the stored context, activity and delegate.
	 */
	public boolean init(Context context, Activity activity, PlatformType type) {

		mMainActive = activity;
		mContext = context;
		mPlatformType = type;

		// PlatformType.No maps to MultiPlatformEmpty and QXPLAY maps to MultiPlatformQxplay. Any
		// other type leaves mMultiPlatform as it was before this call.
		switch (type) {
			case No:
				mMultiPlatform = new MultiPlatformEmpty();
				break;
			case QXPLAY:
				mMultiPlatform = new MultiPlatformQxplay();
				break;
			default:
				break;
		}

		mMultiPlatform.init();
		return true;
	}

	/**
	 * Does nothing and returns true. The real setup happens in the three-argument overload above.
	 */
	@Override
	public boolean init() {
		return true;
	}

	/**
	 * Must run before any callback is sent. Otherwise UnitySendMessage targets the empty default
	 * name.
	 */
	public void setAddtionGameObjName(String name) {
		LogTool.Log(MultiPlatformManagerLogKey,"setAddtionGameObjName() name =" + name);
		mAddtionGameObjName = name;
		LogTool.Log(MultiPlatformManagerLogKey,"setAddtionGameObjName() end");
	}

	public String getAddtionGameObjName() {
		return mAddtionGameObjName;
	}

	public Context getContext() {
		return mContext;
	}

	public Activity getMainActive() {
		return mMainActive;
	}

	/**
	 * General path for sending one method name and one string argument to the configured game
	 * object. activateGameCodeCallBack uses it instead of calling UnityPlayer directly.
	 */
	public void sendMessage(String methodName, String arg) {
		UnityPlayer.UnitySendMessage(mAddtionGameObjName, methodName, arg);
	}

	/**
	 * Logs the key, asks the delegate, and returns the delegate's boolean unchanged. Most boolean
	 * wrappers below follow this same pattern.
	 */
	@Override
	public boolean rate(String key) {
		LogTool.Log(MultiPlatformManagerLogKey,"rate() key = " + key);

		boolean result = mMultiPlatform.rate(key);

		LogTool.Log(MultiPlatformManagerLogKey,"rate() bookResult = " + result);
		return result;
	}

	@Override
	public boolean moreGame() {
		LogTool.Log(MultiPlatformManagerLogKey,"moreGame");

		boolean result = mMultiPlatform.moreGame();

		LogTool.Log(MultiPlatformManagerLogKey,"moreGame moreGameResult =" + result);
		return result;
	}

	/**
	 * Logs only on entry, with no end log, so a failure inside the delegate leaves just the
	 * "Start" line.
	 */
	@Override
	public void feedBack() {
		LogTool.Log(MultiPlatformManagerLogKey,"feedBack() Start");

		mMultiPlatform.feedBack();
	}

	@Override
	public void comment() {
		LogTool.Log(MultiPlatformManagerLogKey,"comment() Start");

		mMultiPlatform.comment();
	}

	/**
	 * Sends only the enum ordinal as a decimal string. For example, the third constant declared in
	 * SDKResult arrives in Unity as "2". Reordering SDKResult constants changes the numbers Unity
	 * receives.
	 */
	@Override
	public void remoteConfigCompleteCallBack(SDKResult remoteConfigResult) {
		LogTool.Log(MultiPlatformManagerLogKey,"RemoteConfigLoadSuccessCallBack");

		String backResult = "" + remoteConfigResult.ordinal();

		UnityPlayer.UnitySendMessage(mAddtionGameObjName, "remoteConfigCompleteCallBack", backResult);

		LogTool.Log(MultiPlatformManagerLogKey,"RemoteConfigLoadSuccessCallBack");
	}

	/**
	 * Passes the delegate's answer through. Its log lines reuse the callback's label, so these
	 * entries are told apart only by the "result=" suffix.
	 */
	@Override
	public boolean remoteConfigSuccess() {
		LogTool.Log(MultiPlatformManagerLogKey,"RemoteConfigLoadSuccessCallBack");

		boolean result = mMultiPlatform.remoteConfigSuccess();
		LogTool.Log(MultiPlatformManagerLogKey,"RemoteConfigLoadSuccessCallBack result=" + result);

		return result;
	}

	/**
	 * This method and the lifecycle methods down to onNewIntent forward the matching Activity
	 * event to the delegate. The host activity must call each one for the delegate to see it.
	 */
	@Override
	public void onRestart() {
		LogTool.Log(MultiPlatformManagerLogKey,"onRestart start");
		mMultiPlatform.onRestart();
		LogTool.Log(MultiPlatformManagerLogKey,"onRestart end");
	}


	@Override
	public void onResume() {
		LogTool.Log(MultiPlatformManagerLogKey,"onResume start");
		mMultiPlatform.onResume();
		LogTool.Log(MultiPlatformManagerLogKey,"onResume end");
	}

	@Override
	public void onStart() {
		LogTool.Log(MultiPlatformManagerLogKey,"onStart start");
		mMultiPlatform.onStart();
		LogTool.Log(MultiPlatformManagerLogKey,"onStart end");
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onRestoreInstanceState(Bundle arg0) {
		LogTool.Log(MultiPlatformManagerLogKey,"onRestoreInstanceState start");
		mMultiPlatform.onRestoreInstanceState(arg0);
		LogTool.Log(MultiPlatformManagerLogKey,"onRestoreInstanceState end");
	}

	@Override
	public void onStop() {
		LogTool.Log(MultiPlatformManagerLogKey,"onStop start");
		mMultiPlatform.onStop();
		LogTool.Log(MultiPlatformManagerLogKey,"onStop end");
	}

	@Override
	public void onDestroy() {
		LogTool.Log(MultiPlatformManagerLogKey,"onDestroy start");
		mMultiPlatform.onDestroy();
		LogTool.Log(MultiPlatformManagerLogKey,"onDestroy end");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogTool.Log(MultiPlatformManagerLogKey,"onActivityResult start");
		mMultiPlatform.onActivityResult( requestCode,  resultCode,  data);
		LogTool.Log(MultiPlatformManagerLogKey,"onActivityResult end");
	}

	@Override
	public void onBackPressed() {
		LogTool.Log(MultiPlatformManagerLogKey,"onBackPressed start");
		mMultiPlatform.onBackPressed();
		LogTool.Log(MultiPlatformManagerLogKey,"onBackPressed end");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		LogTool.Log(MultiPlatformManagerLogKey,"onConfigurationChanged start");
		mMultiPlatform.onConfigurationChanged(newConfig);
		LogTool.Log(MultiPlatformManagerLogKey,"onConfigurationChanged end");

	}

	@Override
	public void onPause() {
		LogTool.Log(MultiPlatformManagerLogKey,"onPause start");
		mMultiPlatform.onPause();
		LogTool.Log(MultiPlatformManagerLogKey,"onPause end");
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onSaveInstanceState(Bundle arg0) {
		LogTool.Log(MultiPlatformManagerLogKey,"onSaveInstanceState start");
		mMultiPlatform.onSaveInstanceState(arg0);
		LogTool.Log(MultiPlatformManagerLogKey,"onSaveInstanceState end");

	}

	@Override
	public void onNewIntent(Intent arg0) {
		LogTool.Log(MultiPlatformManagerLogKey,"onNewIntent start");
		mMultiPlatform.onNewIntent(arg0);
		LogTool.Log(MultiPlatformManagerLogKey,"onNewIntent end");
	}

	/**
	 * Ignores whatever the delegate does and always reports true.
	 */
	@Override
	public boolean reissueReward() {
		LogTool.Log(MultiPlatformManagerLogKey,"reissueReward() Start");

		mMultiPlatform.reissueReward();

		return true;
	}

	@Override
	public String getVersion() {
		LogTool.Log(MultiPlatformManagerLogKey,"getVersion");

		String version = mMultiPlatform.getVersion();

		LogTool.Log(MultiPlatformManagerLogKey,"getVersion version = " + version);
		return version;
	}

	@Override
	public boolean checkNeedUpdate() {
		LogTool.Log(MultiPlatformManagerLogKey,"checkNeedUpdate");

		boolean bRet = mMultiPlatform.checkNeedUpdate();

		LogTool.Log(MultiPlatformManagerLogKey,"checkNeedUpdate result =" + bRet);
		return bRet;
	}

	@Override
	public boolean showVideo(String location) {
		LogTool.Log(MultiPlatformManagerLogKey,"showVideo");

		boolean showVideoResult =  mMultiPlatform.showVideo(location);

		LogTool.Log(MultiPlatformManagerLogKey,"showVideo showVideoResult" + showVideoResult);
		return showVideoResult;
	}

	@Override
	public boolean canShowVideo(String location) {
		LogTool.Log(MultiPlatformManagerLogKey,"canShowVideo()");

		boolean result = mMultiPlatform.canShowVideo(location);

		LogTool.Log(MultiPlatformManagerLogKey,"canShowVideo() canShowVideo" + result);
		return result;
	}

	/**
	 * Joins the ordinal and key with "/". For example, ordinal 0 and key "level_end" give
	 * "0/level_end", sent to the Unity method "videoCallBack".
	 */
	@Override
	public void videoCallBack(SDKResult videoResult, String videoKey) {
		LogTool.Log(MultiPlatformManagerLogKey,"videoCallBack() videoResult = " + videoResult + "key" + videoKey);
		String sendKey = videoResult.ordinal() + "/" + videoKey;
		UnityPlayer.UnitySendMessage(mAddtionGameObjName, "videoCallBack", sendKey);
		LogTool.Log(MultiPlatformManagerLogKey,"videoCallBack() videoResult = end");
	}
	/**
	 * Uses the same "ordinal/key" format as videoCallBack but calls the Unity method
	 * "videoClickCallBack".
	 */
	@Override
	public void videoClickCallBack(SDKResult videoResult, String videoKey) {
		LogTool.Log(MultiPlatformManagerLogKey, "videoClickCallBack() videoResult = " + videoResult + "key" + videoKey);
		String sendKey = videoResult.ordinal() + "/" + videoKey;

		UnityPlayer.UnitySendMessage(mAddtionGameObjName, "videoClickCallBack", sendKey);
		LogTool.Log(MultiPlatformManagerLogKey, "videoClickCallBack() videoResult = end");
	}

	/**
	 * Three fields in order: ordinal, key, then platform. For example, ordinal 1, key "home" and
	 * platform "net" give "1/home/net". A "/" inside any field shifts the split on the Unity side.
	 */
	public void videoDisplayedCallBack(SDKResult type, String videoKey, String adsPlatform) {
		LogTool.Log(MultiPlatformManagerLogKey,"videoDisplayedCallBack() videoResult = " + type + ",key=" + videoKey + ",ads_platform=" +adsPlatform);

		String sendKey = type.ordinal() + "/" + videoKey + "/" + adsPlatform;
        UnityPlayer.UnitySendMessage(mAddtionGameObjName, "videoDisplayedCallBack", sendKey);
        LogTool.Log(MultiPlatformManagerLogKey,"videoDisplayedCallBack() videoResult = end");

	}

	/**
	 * The revenue is formatted by Double.toString. So 0.012 becomes "0.012", but 0.0001 becomes
	 * "1.0E-4", and the Unity parser must accept exponent notation.
	 */
	@Override
	public void videoRevenuePaidCallBack(SDKResult type, String videoKey, double revenue) {
		LogTool.Log(MultiPlatformManagerLogKey,"videoRevenuePaidCallBack() videoResult = " + type + "key=" + videoKey + "revenue=" +revenue);
		String sendKey = type.ordinal() + "/" + videoKey + "/" + revenue;
		UnityPlayer.UnitySendMessage(mAddtionGameObjName, "videoRevenuePaidCallBack", sendKey);
		LogTool.Log(MultiPlatformManagerLogKey,"videoRevenuePaidCallBack() videoResult = end");
	}


	@Override
	public boolean share(String shareKey) {
		LogTool.Log(MultiPlatformManagerLogKey,"share shareKey = " + shareKey);

		boolean shareResult = mMultiPlatform.share(shareKey);

		LogTool.Log(MultiPlatformManagerLogKey,"share shareResult =" + shareResult);
		return shareResult;
	}

	/**
	 * Builds "ordinal/shareKey" in the same two-field format as the video callbacks.
	 */
	@Override
	public void shareCallBack(SDKResult shareResult, String shareKey) {
		LogTool.Log(MultiPlatformManagerLogKey,"shareCallBack() shareResult" + shareResult + "shareKey" + shareKey);

		String sendKey = shareResult.ordinal() + "/" + shareKey;
		UnityPlayer.UnitySendMessage(mAddtionGameObjName, "videoCallBack", sendKey);

		LogTool.Log(MultiPlatformManagerLogKey,"shareCallBack() end");
	}

	//book
	@Override
	public boolean book(int type, String key, String value) {
		// The type, key and value reach the delegate unchanged, and its boolean is returned as is.
		LogTool.Log(MultiPlatformManagerLogKey,"book() key = " + key + "Value" + value);

		boolean bookResult = mMultiPlatform.book(type,key,value);
		LogTool.Log(MultiPlatformManagerLogKey,"book() bookResult = " + bookResult);

		return bookResult;
	}

	//book Adjust
	@Override
	public boolean bookAdJust(String key) {
		LogTool.Log(MultiPlatformManagerLogKey,"bookAdJuest() key = " + key);

		boolean bookResult = mMultiPlatform.bookAdJust(key);
		LogTool.Log(MultiPlatformManagerLogKey,"bookAdJuest() bookResult = " + bookResult);

		return bookResult;
	}


	//login
	@Override
	public boolean login(String key) {
		LogTool.Log(MultiPlatformManagerLogKey,"login key = " + key);

		boolean sendLoginResult = mMultiPlatform.login(key);
		LogTool.Log(MultiPlatformManagerLogKey,"login sendLoginResult = " + sendLoginResult);

		return sendLoginResult;
	}

	@Override
	public boolean loginOut() {
		LogTool.Log(MultiPlatformManagerLogKey,"loginOut");

		boolean loginOutResult = mMultiPlatform.loginOut();

		LogTool.Log(MultiPlatformManagerLogKey,"loginOut loginOutResult =" + loginOutResult);
		return loginOutResult;
	}

	/**
	 * The delegate's result is discarded and true is returned. The actual outcome arrives later
	 * through activateGameCodeCallBack, if the delegate calls it.
	 */
	@Override
	public boolean activateGameCode(String key) {
		LogTool.Log(MultiPlatformManagerLogKey,"activateGameCode() Start");
		mMultiPlatform.activateGameCode(key);
		return true;
	}

	/**
	 * Sends the raw int code, not an enum ordinal. For example, 0 and "gem*10" give "0/gem*10". It
	 * always returns true.
	 */
	public boolean activateGameCodeCallBack(int result,String msg) {
		LogTool.Log(MultiPlatformManagerLogKey,"activateGameCodeCallBack Start: code=" + result +",reward=" + msg);
		String sendKey = result + "/" + msg;
		sendMessage("activateGameCodeCallBack",sendKey);
		LogTool.Log(MultiPlatformManagerLogKey,"activateGameCodeCallBack End");
		return true;
	}

	@Override
	public boolean getTime() {
		LogTool.Log(MultiPlatformManagerLogKey,"getTime()");

		boolean result = mMultiPlatform.getTime();

		LogTool.Log(MultiPlatformManagerLogKey,"getTime()" + result);

		return result;
	}

	/**
	 * Joins the ordinal and timestamp string and sends them to the Unity method named
	 * "timeCallBack", not "getTimeCallBack".
	 */
	@Override
	public void getTimeCallBack(SDKResult result, String timeTamp) {
		LogTool.Log(MultiPlatformManagerLogKey,"getTimeCallBack() SDKResult Start = " + result + "time" + timeTamp);

		String sendKey = result.ordinal() + "/" + timeTamp;

		UnityPlayer.UnitySendMessage(mAddtionGameObjName, "timeCallBack", sendKey);

		LogTool.Log(MultiPlatformManagerLogKey,"getTimeCallBack() SDKResult End = " + result + "time" + timeTamp);
	}

	@Override
	public boolean uploading() {
		LogTool.Log(MultiPlatformManagerLogKey,"uploading() Start");

		boolean result = mMultiPlatform.uploading();

		LogTool.Log(MultiPlatformManagerLogKey,"uploading() End" + result);

		return result;
	}

	@Override
	public boolean setSaveData(String key,String value) {
		LogTool.Log(MultiPlatformManagerLogKey,"setSaveData() Start");

		boolean result = mMultiPlatform.setSaveData(key,value);

		LogTool.Log(MultiPlatformManagerLogKey,"setSaveData() End " + result );
		return result;
	}

	/**
	 * Returns the delegate's value as it is, including null, and writes no end log.
	 */
	@Override
	public String getSaveData(String key) {
		LogTool.Log(MultiPlatformManagerLogKey,"getSaveData() Start");

		return mMultiPlatform.getSaveData(key);
	}


	/**
	 * The ads id is appended straight after "initSDK" in the log, with no separator.
	 */
	@Override
	public boolean initSDK(String adsId) {
		LogTool.Log(MultiPlatformManagerLogKey,"initSDK" + adsId);

		//init sdk
		boolean initResult = mMultiPlatform.initSDK(adsId);

		LogTool.Log(MultiPlatformManagerLogKey,"initSDK initResult =" + initResult);

		return initResult;
	}

	@Override
	public boolean closeSDK() {
		LogTool.Log(MultiPlatformManagerLogKey,"closeSDK");

		boolean initResult = mMultiPlatform.closeSDK();

		LogTool.Log(MultiPlatformManagerLogKey,"closeSDK initResult =" + initResult);
		return initResult;
	}

	@Override
	public boolean showBanner() {
		LogTool.Log(MultiPlatformManagerLogKey,"showBanner");

		boolean showBannerReuslt =  mMultiPlatform.showBanner();

		LogTool.Log(MultiPlatformManagerLogKey,"showBanner showBannerReuslt =" + showBannerReuslt);
		return showBannerReuslt;
	}

	@Override
	public boolean hideBanner() {
		LogTool.Log(MultiPlatformManagerLogKey,"hideBanner");

		boolean hideBannerResult =  mMultiPlatform.hideBanner();

		LogTool.Log(MultiPlatformManagerLogKey,"hideBanner hideBannerResult =" + hideBannerResult);
		return hideBannerResult;
	}

	@Override
	public boolean canShowBanner() {
		LogTool.Log(MultiPlatformManagerLogKey,"canShowBanner");

		boolean canShowBanner =  mMultiPlatform.canShowBanner();

		LogTool.Log(MultiPlatformManagerLogKey,"canShowBanner canShowBanner = " + canShowBanner);

		return canShowBanner;
	}

	@Override
	public boolean showInterstitial(String location) {
		LogTool.Log(MultiPlatformManagerLogKey,"showInterstitial page = " + location);

		boolean bret = mMultiPlatform.showInterstitial(location);

		LogTool.Log(MultiPlatformManagerLogKey,"showInterstitial result =" + bret);
		return bret;
	}

	@Override
	public boolean hideInterstitial(String location) {
		LogTool.Log(MultiPlatformManagerLogKey,"hideInterstitial page = " + location);

		boolean bret = mMultiPlatform.hideInterstitial(location);

		LogTool.Log(MultiPlatformManagerLogKey,"hideInterstitial result =" + bret);
		return bret;
	}

	@Override
	public boolean canShowInterstitial(String location) {

		LogTool.Log(MultiPlatformManagerLogKey,"canShowInterstitial page = " + location);

		boolean bret = mMultiPlatform.canShowInterstitial(location);

		LogTool.Log(MultiPlatformManagerLogKey,"showInterstitial result =" + bret);
		return bret;
	}

    @Override
    public boolean exit() {
        LogTool.Log(MultiPlatformManagerLogKey,"exit()");

       boolean exitResult =  mMultiPlatform.exit();

        LogTool.Log(MultiPlatformManagerLogKey,"exit() exitResult=" + exitResult);
        return exitResult;
    }

	/**
	 * Forwards the product id and returns only whether the delegate accepted the request.
	 */
	@Override
	public boolean pay(String productId) {
		LogTool.Log(MultiPlatformManagerLogKey,"pay() key = " + productId);

		boolean sendPayResult = mMultiPlatform.pay(productId);
		LogTool.Log(MultiPlatformManagerLogKey,"pay() sendPayResult = " + sendPayResult);

		return sendPayResult;
	}

	/**
	 * Three fields: PayResult ordinal, product id and token. For example, ordinal 0, "coins_100"
	 * and "abc" give "0/coins_100/abc". The full token is also written to the log.
	 */
	@Override
	public void payCallBack(PayResult payresult,String productId,String purchaseToken) {
		LogTool.Log(MultiPlatformManagerLogKey,"payCallBack() payResult = " + payresult +",key = " + productId + ",token = " + purchaseToken);
		String sendKey = payresult.ordinal() + "/" + productId + "/" + purchaseToken;
		UnityPlayer.UnitySendMessage(mAddtionGameObjName, "payCallBack", sendKey);
		LogTool.Log(MultiPlatformManagerLogKey,"payCallBack() end");
	}

	@Override
	public void payEventCallBack(PayEventResult result,String skuKey, String orderId, String paymentType,double price,String currency) {
		LogTool.Log(MultiPlatformManagerLogKey,"payEventCallBack() payEventResult = " + result + "key" + skuKey );
		// Six fields in a fixed order: ordinal, sku key, order id, payment type, price, currency. A
		// field that itself contains "/" makes splitting on the separator unreliable.
		// The price uses the same Double.toString formatting as revenue.
		String sendKey = result.ordinal() + "/" + skuKey + "/" + orderId  + "/" + paymentType+ "/" + price + "/" + currency;
        LogTool.Log(MultiPlatformManagerLogKey,"payEventCallBack() sendKey = " + sendKey );
        UnityPlayer.UnitySendMessage(mAddtionGameObjName, "payEventCallBack", sendKey);
		LogTool.Log(MultiPlatformManagerLogKey,"payEventCallBack() end");
	}

	@Override
	public boolean sub(String productKey) {
		LogTool.Log(MultiPlatformManagerLogKey,"sub() key = " + productKey);

		boolean sendPayResult = mMultiPlatform.sub(productKey);
		LogTool.Log(MultiPlatformManagerLogKey,"sub() sendPayResult = " + sendPayResult);
		return sendPayResult;
	}

	/**
	 * Two fields only, "ordinal/productKey", with no token, unlike payCallBack.
	 */
	@Override
	public void subCallBack(PayResult payresult, String productKey) {
		LogTool.Log(MultiPlatformManagerLogKey,"subCallBack() payResult = " + payresult + "key" + productKey );
		String sendKey = payresult.ordinal() + "/" + productKey;
		UnityPlayer.UnitySendMessage(mAddtionGameObjName, "subCallBack", sendKey);
		LogTool.Log(MultiPlatformManagerLogKey,"subCallBack() end");
	}

	@Override
	public boolean querySub(String productKey) {
		LogTool.Log(MultiPlatformManagerLogKey,"querySub() key = " + productKey);

		boolean sendPayResult = mMultiPlatform.querySub(productKey);
		LogTool.Log(MultiPlatformManagerLogKey,"querySub() sendPayResult = " + sendPayResult);
		return sendPayResult;
	}

	@Override
	public boolean queryPay(String productKey) {
		LogTool.Log(MultiPlatformManagerLogKey,"queryPay() key = " + productKey);

		boolean sendPayResult = mMultiPlatform.queryPay(productKey);
		LogTool.Log(MultiPlatformManagerLogKey,"queryPay() sendPayResult = " + sendPayResult);
		return sendPayResult;
	}

	/**
	 * Sends the bare product key with no ordinal or separator, so Unity receives it exactly as
	 * given.
	 */
	public void queryPurchaseSuccessCallback(String productKey) {
		LogTool.Log(MultiPlatformManagerLogKey,"queryPurchaseSuccessCallback() sku = " + productKey);
		UnityPlayer.UnitySendMessage(mAddtionGameObjName, "queryPurchaseSuccessCallback", productKey);

		LogTool.Log(MultiPlatformManagerLogKey,"queryPurchaseSuccessCallback() end");
	}

	/**
	 * The end log is labelled "pay()" even though this method forwards payConsume.
	 */
	@Override
	public boolean payConsume(String productKey) {
		LogTool.Log(MultiPlatformManagerLogKey,"payConsume() key = " + productKey);

		boolean sendPayResult = mMultiPlatform.payConsume(productKey);
		LogTool.Log(MultiPlatformManagerLogKey,"pay() sendPayResult = " + sendPayResult);

		return sendPayResult;
	}

	@Override
	public boolean submitScore(String key, int score) {
		LogTool.Log(MultiPlatformManagerLogKey,"submitScore key = " + key + "score = "  + score);
		boolean sumitResult = mMultiPlatform.submitScore(key,score);
		LogTool.Log(MultiPlatformManagerLogKey,"submitScore sumitResult =" + sumitResult);
		return sumitResult;
	}

	@Override
	public boolean updateGame() {
		LogTool.Log(MultiPlatformManagerLogKey,"updateGame()");

		boolean sendResult = mMultiPlatform.updateGame();
		LogTool.Log(MultiPlatformManagerLogKey,"updateGame() sendResult" + sendResult);

		return sendResult;
	}

	/**
	 * Needs UnityPlayer.currentActivity to be set, because each step goes through getActivity()
	 * rather than the activity stored by init. The method does not return normally: the process is
	 * killed at the end.
	 */
	public void restartApplication(int delayMilliSecond) {
		Log.d("Unity","restart重启应用程序 delay:" + delayMilliSecond);
		// Looks up the launcher intent for this app's own package from the PackageManager. That
		// intent is what the alarm starts later.
		Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(getActivity().getPackageName());
		// Uses request code 0. FLAG_IMMUTABLE is accepted on all versions and is required on
		// Android 12 and later when the app targets them.
		PendingIntent restartIntent = PendingIntent.getActivity(getActivity(), 0, intent,PendingIntent.FLAG_IMMUTABLE);
		// The alarm is held by the system AlarmManager, so it outlives this process. RTC uses
		// wall-clock time and does not wake a sleeping device, so the restart can wait until the
		// device wakes.
		AlarmManager mgr = (AlarmManager)getActivity().getSystemService(Context.ALARM_SERVICE);
		// relaunch the app once the delay has passed
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + delayMilliSecond, restartIntent);
		// Finishes the activity first, then kills the current process. killProcess does not
		// return, so no code after it runs.
		getActivity().finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Reads the static UnityPlayer.currentActivity field by reflection. Field.get ignores its
	 * argument for a static field. It returns null if the class or field is missing or access is
	 * denied, so callers must expect null.
	 */
	Activity getActivity() {
		Activity unityPlayerActivity;
		try {
			Class c = Class.forName("com.unity3d.player.UnityPlayer");
			Field ac = c.getDeclaredField("currentActivity");
			unityPlayerActivity = (Activity) ac.get(c);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			unityPlayerActivity = null;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			unityPlayerActivity = null;
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			unityPlayerActivity = null;
		}

		return unityPlayerActivity;
	}

	/**
	 * Returns the delegate's name string unchanged after logging it.
	 */
	@Override
	public String getAppName() {
		LogTool.Log(MultiPlatformManagerLogKey,"getAppName");

		String appName = mMultiPlatform.getAppName();

		LogTool.Log(MultiPlatformManagerLogKey,"getAppName name = " + appName);

		return appName;
	}

	/**
	 * This method and the three after it forward to the delegate and then always return true,
	 * whatever the delegate does.
	 */
	@Override
	public boolean updateSDKLanguage(String language) {
		LogTool.Log(MultiPlatformManagerLogKey,"updateSDKLanguage() Start");

		mMultiPlatform.updateSDKLanguage(language);

		return true;

	}

	@Override
	public boolean showAIHelp(String entryId) {
		LogTool.Log(MultiPlatformManagerLogKey,"showAIHelp() Start");

		mMultiPlatform.showAIHelp(entryId);

		return true;
	}

	@Override
	public boolean setUserInfo(String userID, String userName, String vipLevel, String serverID) {
		LogTool.Log(MultiPlatformManagerLogKey,"setUserInfo() Start");

		mMultiPlatform.setUserInfo(userID,userName,vipLevel,serverID);

		return true;
	}

	@Override
	public boolean resetUserInfo() {
		LogTool.Log(MultiPlatformManagerLogKey,"resetUserInfo() Start");

		mMultiPlatform.resetUserInfo();

		return true;
	}
}
