package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat Open SDK's event handler: receives WeChat's answer to a request.
 */
public interface IWXAPIEventHandler {
    void onResp(BaseResp resp);
}
