/*
 * Runs a QQ login through the Tencent SDK behind one shared instance. login creates the Tencent
 * client on first use, with the app id read from the QQ_APPID meta-data. If a session with an
 * openid already exists it fetches the user profile at once; otherwise it starts the SDK login
 * with loginListener. When the host activity forwards the SDK's result codes to onActivityResult,
 * the SDK hands the login answer to loginListener, which stores the token and openid in the client
 * and calls getUserInfo. logout ends the session and drops the client, so the next login builds a
 * new one.
 */
package com.zenratra.social.login.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenratra.auth.m.SType;
import com.zenratra.social.SocialAccount;
import com.zenratra.social.SocialLoginCallBack;
import com.zenratra.social.login.BaseLogin;
import com.zenratra.utils.AppUtils;
import com.zenratra.utils.DLog;
import com.tencent.connect.UnionInfo;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQLogin implements BaseLogin {
    private final String TAG = "YiFans_[QQLogin] ";
    private final String APP_AUTHORITIES = "com.zenratra.qq.fileprovider";
    /**
     * Created by login and kept until logout sets it to null; every SDK call goes through it, and
     * the openid stored in it becomes the account id.
     */
    private Tencent mTencent;
    private Context mContext;
    /**
     * Replaced on each login; each listener reports to whatever callback is current when it fires.
     */
    private SocialLoginCallBack mLoginCallBack;

    private QQLogin() {

    }

    /**
     * Reads the openid from the client when called, so it must run after initOpenidAndToken or an
     * earlier session has set it.
     */
    private SocialAccount createAccount(String name) {
        SocialAccount account = new SocialAccount();
        account.sType = SType.QQ;
        account.id = mTencent.getOpenId();
        account.accessToken = new QQToken();
        account.name = name;
        return account;
    }

    static class SingleHandle {
        static QQLogin qqLogin = new QQLogin();
    }

    public static QQLogin getInstance() {
        return QQLogin.SingleHandle.qqLogin;
    }

    private void getUnionId() {
        if (mTencent == null || mTencent.isSessionValid()) {
            return;
        }

        IUiListener listener = new IUiListener() {
            @Override
            public void onCancel() {
                DLog.d(TAG + "_[getUnionId] onCancel: ");
            }

            @Override
            public void onComplete(Object response) {
                DLog.d(TAG + "_[getUnionId] onComplete: "+response);
                if (null == response) {
                    return;
                }
                JSONObject jsonObject = (JSONObject) response;
                String unionid = jsonObject.optString("unionid");
            }

            @Override
            public void onError(UiError uiError) {
                DLog.d(TAG + "_[getUnionId] onError: " + uiError.errorDetail);
            }
        };
        // UnionInfo sends the request with the client's current token and answers on the listener
        // above, which only logs the outcome.
        UnionInfo mInfo = new UnionInfo(mContext, mTencent.getQQToken());
        mInfo.getUnionId(listener);
    }

    /**
     * When the session is not valid, as after a login answer without a token, expiry or openid,
     * this reports failure.
     */
    private void getUserInfo() {
        if (mTencent == null) {
            return;
        }

        if (mTencent.isSessionValid()) {
            // With a valid session every outcome here (cancel, error, null or filled response)
            // ends in onSuccess, so the profile lookup never turns a finished login into a
            // failure; only the nickname is taken from the profile.
            IUiListener listener = new IUiListener() {
                @Override
                public void onCancel() {
                    DLog.d(TAG + "_[getUserInfo] onCancel: ");

                    if( mLoginCallBack != null) {
                        mLoginCallBack.onSuccess(createAccount(""));
                    }
                }

                @Override
                public void onComplete(Object response) {
                    DLog.d(TAG + "_[getUserInfo] onComplete: " + response);
                    if (null == response) {
                        if( mLoginCallBack != null) {
                            mLoginCallBack.onSuccess(createAccount(""));
                        }
                        return;
                    }
                    JSONObject jsonObject = (JSONObject) response;
                    // optString gives an empty string when the profile has no nickname, the same
                    // name the other branches fall back to.
                    String nickName = jsonObject.optString("nickname");
                    if( mLoginCallBack != null) {
                        mLoginCallBack.onSuccess(createAccount(nickName));
                    }
                }

                @Override
                public void onError(UiError uiError) {
                    DLog.d(TAG + "_[getUserInfo] onError: " + uiError.errorDetail);
                    if( mLoginCallBack != null) {
                        mLoginCallBack.onSuccess(createAccount(""));
                    }
                }
            };
            UserInfo info = new UserInfo(mContext, mTencent.getQQToken());
            info.getUserInfo(listener);
        } else if (mLoginCallBack != null) {
            mLoginCallBack.onFailed(SType.QQ, 104, "no valid session, login failed");
        }
    }

    /**
     * Receives the SDK login answer, both from Tencent.login and from onActivityResult through
     * onActivityResultData.
     */
    IUiListener loginListener = new IUiListener() {
        @Override
        public void onCancel() {
            DLog.d(TAG + "_[login] onCancel: ");
            if( mLoginCallBack != null) {
                mLoginCallBack.onCancel(SType.QQ);
            }
        }

        @Override
        public void onComplete(Object response) {
            // the response carries the access token, so it is not logged
            DLog.d(TAG + "_[login] onComplete");
            if (null == response) {
                DLog.d(TAG + "response is null, login failed");
                if(mLoginCallBack != null) {
                    mLoginCallBack.onFailed(SType.QQ, 104, "response is null, login failed");
                }
                return;
            }

            JSONObject jsonResponse = (JSONObject) response;
            // An empty JSON object gets its own code, 114, apart from the null case's 104.
            if (jsonResponse != null && jsonResponse.length() == 0) {
                DLog.d(TAG + "response is empty, login failed");
                if(mLoginCallBack != null ) {
                    mLoginCallBack.onFailed(SType.QQ, 114, "response is empty, login failed");
                }
                return;
            }

            // The token must be stored before getUserInfo, which checks isSessionValid and reads
            // the openid from the client; if any of the three values is missing, the session stays
            // invalid and getUserInfo reports failure.
            initOpenidAndToken(jsonResponse);

            getUserInfo();
        }

        @Override
        public void onError(UiError uiError) {
            DLog.d(TAG + "_[login] onError: " + uiError.errorDetail);
            if(mLoginCallBack != null) {
                mLoginCallBack.onFailed(SType.QQ, uiError.errorCode , uiError.errorDetail);
            }
        }
    };

    /**
     * getString throws when a key is absent, and the catch logs and swallows it, leaving the
     * client unchanged; the client is updated only when token, expiry and openid are all
     * non-empty.
     */
    private void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");

            if (DLog.isDebug()) {
                DLog.d(TAG + "EXPIRES: " + expires + "\nOPEN: " + openId);
            }

            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch(Exception e) {
            DLog.e(TAG + "_[initOpenidAndToken] error: " + e.getMessage());
        }
    }

    @Override
    public SocialAccount getCurrentSocialAccount() {
        return null;
    }

    @Override
    public void login(Activity activity, SocialLoginCallBack loginCallBack) {
        if (activity == null) {
            new RuntimeException("Activity can not be null!");
        }
        DLog.d(TAG + "_[login] start");

        // Holds the application context, not the activity, so later profile and union id requests
        // do not keep the activity alive.
        mContext = activity.getApplicationContext();
        mLoginCallBack = loginCallBack;

        if (mTencent == null) {
            String appId =  String.valueOf(AppUtils.getMetaDataByInt(mContext, "QQ_APPID"));
            // 0 means the meta-data is not an int (or not set): take its text when there is one.
            String appIdText = AppUtils.getMetaDataInApp(mContext, "QQ_APPID");
            if("0".equals(appId) && appIdText != null) {
                appId = appIdText;
            }

            DLog.d(TAG + "_[login] appId: " + appId);
            // Built once per client lifetime; after logout sets mTencent to null, the app id is
            // read again on the next login.
            mTencent = Tencent.createInstance(appId, mContext, APP_AUTHORITIES);
        }

        // 如果session无效，开始SSO登录
        if (mTencent.isSessionValid() && !TextUtils.isEmpty(mTencent.getOpenId())) {
            // A session kept from an earlier login skips the SDK login screen and goes straight to
            // the profile request.
            getUserInfo();
        } else {
            // "all" is the scope passed to the SDK login; its answer arrives in loginListener.
            mTencent.login(activity, "all", loginListener);
        }
    }

    @Override
    public boolean logout(Context context) {
        if (DLog.isDebug()) {
            DLog.d(TAG + "logout");
        }

        try {
            if (mTencent != null) {
                mTencent.logout(context);
            }
            // Dropping the client makes the next login create a new one; false is returned only if
            // the SDK logout throws, and then mTencent is kept.
            mTencent = null;
            return true;
        } catch (Exception e) {
            DLog.e(TAG + "_[logout] error: " + e.getMessage());
        }

        return false;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only these two request codes go to the SDK, which parses the result and calls
        // loginListener; other results are left to other handlers.
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
    }
}
