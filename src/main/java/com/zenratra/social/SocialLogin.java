/*
 * Routes social sign-in to one platform handler per SType, choosing a handler only when that
 * platform's SDK class can be found at runtime. Every public entry point goes through
 * getLoginInstance, which reuses the shared static loginInstance when it already matches the
 * requested type and otherwise replaces it. Each handler it returns is also recorded in
 * ableLoginInstances. That list receives every onActivityResult call and is walked by logout when
 * no typed current user exists, so a platform reaches neither until it has been looked up at least
 * once.
 */
package com.zenratra.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenratra.auth.YFAuthAgent;
import com.zenratra.auth.m.SType;
import com.zenratra.auth.m.YFAutoUser;
import com.zenratra.social.login.BaseLogin;
import com.zenratra.social.login.fb.FBLogin;
import com.zenratra.social.login.google.GoogleLogin;
import com.zenratra.social.login.qq.QQLogin;
import com.zenratra.social.login.wechat.WeChatLogin;
import com.zenratra.t.ClassExistence;
import com.zenratra.utils.DLog;

import java.util.ArrayList;
import java.util.List;

public class SocialLogin {

  private static String TAG = "YiFans_[SocialLogin] ";
  /**
   * Holds only the handler from the latest lookup and is overwritten on every call, so alternating
   * between two platforms swaps it back and forth instead of keeping both.
   */
  private static BaseLogin loginInstance;
  /**
   * Stays null until the first successful lookup, and onActivityResult and logout treat that as
   * nothing to do; the contains check keeps each singleton handler in it once.
   */
  private static List<BaseLogin> ableLoginInstances;

  /**
   * Returns null instead of throwing when the type is unsupported or its SDK is absent, and it
   * also replaces the shared handler as a side effect.
   */
  public static SocialAccount getCurrentSocialAccount(SType sType) {
    loginInstance = getLoginInstance(sType);
    if (loginInstance == null) {
      DLog.e(TAG + "get The SType is not supported");
      return null;
    } else {
      return loginInstance.getCurrentSocialAccount();
    }
  }

  private static BaseLogin getLoginInstance(SType sType) {

    // A null sType throws NullPointerException here, since switching on an enum dereferences it.
    switch (sType) {
      case FACEBOOK:
        // The handler is rebuilt only when the cached one belongs to another platform; for
        // example, after a GOOGLE lookup, a FACEBOOK request swaps in the FBLogin singleton. When
        // the class check fails, the break leaves the switch with null, so the debug line below is
        // skipped.
        if (loginInstance == null || !(loginInstance instanceof FBLogin)) {
          if(!ClassExistence.checkClass("com.facebook.login.LoginManager")){
            DLog.e(TAG + "App has not integrated 'facebook-login' SDK");
            loginInstance = null;
            break;
          }
          loginInstance = FBLogin.getInstance();
        }
        if (DLog.isDebug()) {
          DLog.d(TAG + "getLoginInstance FACEBOOK " + loginInstance.hashCode());
        }
        break;

      case GOOGLE:
        if (loginInstance == null || !(loginInstance instanceof GoogleLogin)) {
          if(!ClassExistence.checkClass("com.google.android.gms.auth.api.signin.GoogleSignIn")){
            DLog.e(TAG + "App has not integrated google 'play-services-auth' SDK");
            loginInstance = null;
            break;
          }
          loginInstance = GoogleLogin.getInstance();
        }
        if (DLog.isDebug()) {
          DLog.d(TAG + "getLoginInstance GOOGLE " + loginInstance.hashCode());
        }
        break;

      case QQ:
        if (loginInstance == null || !(loginInstance instanceof QQLogin)) {
          if(!ClassExistence.checkClass("com.tencent.tauth.Tencent")){
            DLog.e(TAG + "App has not integrated QQ 'open_sdk_xxx_lite.jar' SDK");
            loginInstance = null;
            break;
          }
          loginInstance = QQLogin.getInstance();
        }
        if (DLog.isDebug()) {
          DLog.d(TAG + "getLoginInstance QQ " + loginInstance.hashCode());
        }
        break;

      case WECHAT:
        if (loginInstance == null || !(loginInstance instanceof WeChatLogin)) {
          if(!ClassExistence.checkClass("com.tencent.mm.opensdk.openapi.IWXAPI")){
            DLog.e(TAG + "App has not integrated WeChat 'wechat-sdk-android-with-mta' SDK");
            loginInstance = null;
            break;
          }
          loginInstance = WeChatLogin.getInstance();
        }
        if (DLog.isDebug()) {
          DLog.d(TAG + "getLoginInstance WECHAT " + loginInstance.hashCode());
        }
        break;

      // Any other type clears the cached handler, so the next supported lookup always fetches its
      // singleton again.
      default:
        loginInstance = null;
        break;
    }

    if (loginInstance != null) {
      if (ableLoginInstances == null) {
        ableLoginInstances = new ArrayList<>();
      }
      if (!ableLoginInstances.contains(loginInstance)) {
        ableLoginInstances.add(loginInstance);
      }
    }
    return loginInstance;
  }

  /**
   * @param sType #SType
   * @param socialLoginCallBack #SocialLoginCallBack
   */
  public static void login(Activity activity, SType sType, SocialLoginCallBack socialLoginCallBack) {
    loginInstance = getLoginInstance(sType);
    if(loginInstance!=null){
      DLog.d(TAG + "login Instace " + loginInstance.hashCode());
    }
    if (loginInstance == null) {
      if (socialLoginCallBack != null) {
        // Code 3 means an unsupported type or a missing SDK; with a null callback the failure is
        // silent.
        socialLoginCallBack.onFailed(sType, 3, "The SType is not supported");
      }
    } else {
      loginInstance.login(activity,socialLoginCallBack);
    }
  }

  /**
   * With a typed current user, only that platform's handler logs out and its result is returned;
   * otherwise every handler recorded so far is asked to log out.
   */
  public static boolean logout(Context context) {

    boolean result = true;

    YFAutoUser yfAutoUser = YFAuthAgent.getYfCurrentUser();
    if (yfAutoUser == null || yfAutoUser.getStype() == null) {

      if(ableLoginInstances == null){
        return result;
      }

      // A handler that throws ends the loop, so later handlers in the list are not logged out and
      // the result becomes false.
      try{
        for (BaseLogin baseLogin : ableLoginInstances) {
          baseLogin.logout(context);
        }
      }catch (Exception e){
        DLog.e(e);
        result = false;
      }

      return result;
    }

    // This lookup also replaces loginInstance and may append to the recorded list.
    BaseLogin baseLogin = getLoginInstance(yfAutoUser.getStype());
    if (baseLogin != null) {
      return baseLogin.logout(context);
    }
    // A type with no usable handler still reports true.
    return result;
  }

  /**
   * Every recorded handler receives each result and decides for itself whether it applies;
   * FBLogin, for instance, ignores it until its own login has run.
   */
  public static void onActivityResult(int requestCode, int resultCode, Intent data) {

    if(ableLoginInstances == null){
      return ;
    }

    for (BaseLogin baseLogin : ableLoginInstances) {
      baseLogin.onActivityResult(requestCode, resultCode, data);
    }

  }

}
