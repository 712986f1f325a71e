/*
 * Wraps Facebook login as a lazily created singleton handler. login makes a fresh CallbackManager,
 * registers a result callback on it and starts a read-permission login for public_profile. The
 * host must pass activity results into onActivityResult so the SDK can complete that login. On
 * success the account is built from the access token, taking the name from the SDK's current
 * Profile, or, when none exists yet, from a Graph "me" request made first. The built account stays
 * cached in mSocialAccount until logout clears it.
 */
package com.zenratra.social.login.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.zenratra.auth.m.SType;
import com.zenratra.social.SocialAccount;
import com.zenratra.social.SocialLoginCallBack;
import com.zenratra.social.login.BaseLogin;
import com.zenratra.utils.DLog;

import java.util.ArrayList;

import org.json.JSONObject;

public class FBLogin implements BaseLogin {

  private String TAG = "YiFans_[FBLogin] ";

  private CallbackManager mCallbackManager;
  private SocialAccount mSocialAccount;

  /**
   * Name fetched by the Graph request, used only when no current Profile exists; logout clears it.
   */
  private String userName;

  private FBLogin() {
  }

  /**
   * The JVM initialises this holder on the first getInstance call, giving one lazily built
   * instance without explicit locking.
   */
  static class SingleHandle {
    static FBLogin fbLogin = new FBLogin();
  }

  public static FBLogin getInstance() {
    return SingleHandle.fbLogin;
  }

  /**
   * Returns null for a missing or expired token. The name comes first from the current Profile,
   * then from userName, and is otherwise left unset.
   */
  private SocialAccount createAccount(AccessToken accessToken) {
    boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
    if (isLoggedIn) {
      SocialAccount socialAccount = new SocialAccount();
      socialAccount.sType = SType.FACEBOOK;
      socialAccount.id = accessToken.getUserId();
      socialAccount.accessToken = new FBToken(accessToken);

      Profile profile = Profile.getCurrentProfile();
      if (profile != null) {
        socialAccount.name = profile.getName();
      } else {
        if (!TextUtils.isEmpty(userName)) {
          socialAccount.name = userName;
        } else {
          if (DLog.isDebug()) {
            DLog.d(TAG + "profile is null ");
          }
        }
      }
      return socialAccount;
    } else {
      if (DLog.isDebug()) {
        DLog.d(TAG + "isLoggedIn: " + isLoggedIn);
      }
      return null;
    }
  }

  @Override
  public SocialAccount getCurrentSocialAccount() {
    // Only a non-null account is cached, so while logged out each call retries with the SDK's
    // current token.
    if (mSocialAccount == null) {
      mSocialAccount = createAccount(AccessToken.getCurrentAccessToken());
    }
    return mSocialAccount;
  }

  @Override
  public void login(Activity activity, SocialLoginCallBack loginCallBack) {
    // Each login replaces the manager, so onActivityResult feeds only the latest registration.
    mCallbackManager = CallbackManager.Factory.create();

    LoginManager loginManager = LoginManager.getInstance();

    loginManager.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {

      @Override
      public void onCancel() {
        DLog.d(TAG + hashCode() + " loginManager:onCancel-");
        if (loginCallBack != null) {
          loginCallBack.onCancel(SType.FACEBOOK);
        }
      }

      @Override
      public void onError(FacebookException exception) {
        DLog.e(TAG + "loginManager:onError\n" + exception.getMessage());
        if (loginCallBack != null) {
          // Code 4 marks an SDK error, distinct from code 3, which SocialLogin uses for an
          // unsupported type.
          loginCallBack.onFailed(SType.FACEBOOK, 4, exception.getMessage());
        }
      }

      @Override
      public void onSuccess(LoginResult loginResult) {
        DLog.d(TAG + hashCode() + " loginManager:onSuccess- " + loginResult.getAccessToken());
        // Without a profile, onSuccess fires later from the Graph response instead of here.
        if (Profile.getCurrentProfile() == null) {
          requestProfile(loginResult.getAccessToken(), loginCallBack);
        } else {
          mSocialAccount = createAccount(loginResult.getAccessToken());
          if (loginCallBack != null) {
            loginCallBack.onSuccess(mSocialAccount);
          }
        }
      }
    });

    ArrayList<String> permissionNeeds = new ArrayList<>();
    permissionNeeds.add("public_profile");
    loginManager.logInWithReadPermissions(activity, permissionNeeds);
  }

  private void requestProfile(final AccessToken accessToken, final SocialLoginCallBack loginCallBack) {
    DLog.d(TAG + " [requestProfile] start ");
    GraphRequest graphRequest = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
      @Override
      public void onCompleted(JSONObject object, GraphResponse response) {
        // A null object, as from a failed request, still reports success, just without a fetched
        // name, so createAccount falls back to whatever it has.
        if (object != null) {
          userName = object.optString("name");
          if (DLog.isDebug()) {
            DLog.d(TAG + "graphRequest object: " + object.toString());
          }
        }
        mSocialAccount = createAccount(accessToken);
        if (loginCallBack != null) {
          loginCallBack.onSuccess(mSocialAccount);
        }
      }
    });
    Bundle parameters = new Bundle();
    // Asks the Graph API for only id and name.
    parameters.putString("fields", "id,name");
    graphRequest.setParameters(parameters);
    graphRequest.executeAsync();
  }

  @Override
  public boolean logout(Context context) {
    boolean result = true;
    try {
      if (DLog.isDebug()) {
        DLog.d(TAG + "logout");
      }
      LoginManager.getInstance().logOut();
      // Clearing both caches makes the next getCurrentSocialAccount rebuild from whatever token
      // the SDK then reports.
      mSocialAccount = null;
      userName = null;
    } catch (Exception e) {
      DLog.e(e);
      result = false;
    }
    return result;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Does nothing until login has created a manager.
    if (mCallbackManager != null) {
      if (DLog.isDebug()) {
        DLog.d(TAG + "onActivityResult");
      }
      mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }
  }
}
