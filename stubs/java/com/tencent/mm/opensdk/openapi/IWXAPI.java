package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat Open SDK's IWXAPI (WeChat cannot run here); WXAPIFactory makes it.
 * sendReq starts the WeChat screen for a result. handleIntent reads the host's answer to a pending
 * request: the extras "code" (the one-time auth code) and "openId", or "errCode"; an answer with
 * neither errCode nor code is a cancel (-2).
 */
public interface IWXAPI {
    boolean registerApp(String appId);

    void unregisterApp();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
