package com.zenratra.social.login.wechat;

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
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Singleton bridge to the WeChat SDK. login() sends an auth request, and the answer reaches
 * authHandler when the host activity forwards its result to onActivityResult.
 */
public class WeChatLogin implements BaseLogin {
    private final String TAG = "YiFans_[WeChatLogin] ";
    private IWXAPI mWxApi;
    private SocialAccount mSocialAccount;
    private SocialLoginCallBack mLoginCallBack;

    private WeChatLogin() {

    }

    static class SingleHandle {
        static WeChatLogin weChatLogin = new WeChatLogin();
    }

    public static WeChatLogin getInstance() {
        return WeChatLogin.SingleHandle.weChatLogin;
    }

    IWXAPIEventHandler authHandler = new IWXAPIEventHandler() {
        @Override
        public void onResp(BaseResp resp) {
            DLog.d(TAG + "_[login] onResp errCode: " + resp.errCode);
            if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                if (mLoginCallBack != null) {
                    mLoginCallBack.onCancel(SType.WECHAT);
                }
                return;
            }
            if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
                if (mLoginCallBack != null) {
                    mLoginCallBack.onFailed(SType.WECHAT, resp.errCode, resp.errStr);
                }
                return;
            }
            // Like Google, an answer without an account id is failure code 3.
            if (TextUtils.isEmpty(resp.openId)) {
                if (mLoginCallBack != null) {
                    mLoginCallBack.onFailed(SType.WECHAT, 3, "Can't get wechat account");
                }
                return;
            }
            // WeChat hands back only a one-time code for a server to exchange, so the account
            // carries no access token, and no nickname.
            SocialAccount account = new SocialAccount();
            account.sType = SType.WECHAT;
            account.id = resp.openId;
            account.name = "";
            mSocialAccount = account;
            if (mLoginCallBack != null) {
                mLoginCallBack.onSuccess(account);
            }
        }
    };

    @Override
    public SocialAccount getCurrentSocialAccount() {
        return mSocialAccount;
    }

    @Override
    public void login(Activity activity, SocialLoginCallBack loginCallBack) {
        DLog.d(TAG + "_[login] start");
        mLoginCallBack = loginCallBack;

        String appId = AppUtils.getMetaDataInApp(activity, "WECHAT_APPID");
        DLog.d(TAG + "_[login] appId: " + appId);
        // Made for each login, because the WeChat screen is started from the calling activity.
        mWxApi = WXAPIFactory.createWXAPI(activity, appId, true);
        mWxApi.registerApp(appId);

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = String.valueOf(System.currentTimeMillis());
        mWxApi.sendReq(req);
    }

    @Override
    public boolean logout(Context context) {
        if (DLog.isDebug()) {
            DLog.d(TAG + "logout");
        }

        try {
            if (mWxApi != null) {
                mWxApi.unregisterApp();
            }
            mWxApi = null;
            mSocialAccount = null;
            return true;
        } catch (Exception e) {
            DLog.e(TAG + "_[logout] error: " + e.getMessage());
        }

        return false;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The SDK takes only the answer to its own pending request and ignores other results.
        if (mWxApi != null) {
            mWxApi.handleIntent(data, authHandler);
        }
    }
}
