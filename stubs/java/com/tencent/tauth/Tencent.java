package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Tencent QQ SDK (QQ cannot run here). login starts the QQ screen for a result
 * (request code 11101); onActivityResultData hands the listener the host's answer as JSON: its
 * extras "access_token", "expires_in" (seconds), "openid" and "nickname", plus any other given. A
 * RESULT_CANCELED answer is a cancel. Each answer but its token is kept by openid: the stand-in's
 * account record, which UserInfo and UnionInfo read.
 */
public class Tencent {
    private static final Map<String, JSONObject> accounts = new HashMap<>();

    private final String appId;
    private final QQToken token = new QQToken();

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent(appId);
    }

    public static JSONObject account(String openId) {
        JSONObject account = accounts.get(openId);
        return account == null ? new JSONObject() : account;
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return token;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent("com.tencent.qq.LOGIN").putExtra("appId", appId).putExtra("scope", scope);
        activity.startActivityForResult(intent, 11101);
    }

    public void logout(Context context) {
        token.setAccessToken(null, "0");
        token.setOpenId(null);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
            return true;
        }
        JSONObject answer = new JSONObject();
        Bundle extras = data == null ? null : data.getExtras();
        try {
            if (extras != null) {
                for (String key : extras.keySet()) {
                    answer.put(key, String.valueOf(extras.get(key)));
                }
            }
            if (answer.has("openid")) {
                JSONObject account = new JSONObject(answer.toString());
                account.remove("access_token");
                account.remove("expires_in");
                accounts.put(answer.optString("openid"), account);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onComplete(answer);
        return true;
    }
}
