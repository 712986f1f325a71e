package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * Stand-in for the WeChat Open SDK's factory. The IWXAPI it makes starts the WeChat screen from
 * the given activity and reads the host's answer (see IWXAPI for the extras).
 */
public class WXAPIFactory {
    private static final int REQUEST_CODE = 0x5758;

    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            private boolean waiting;

            @Override
            public boolean registerApp(String id) {
                // Always true here: the app id and checkSignature are never checked.
                return true;
            }

            @Override
            public void unregisterApp() {
                waiting = false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // Only SendAuth.Req works and the context must be an activity; other requests or
                // contexts throw ClassCastException, where the real SDK accepts any BaseReq and
                // Context.
                SendAuth.Req auth = (SendAuth.Req) req;
                waiting = true;
                Intent intent = new Intent("com.tencent.mm.AUTH")
                        .putExtra("appId", appId)
                        .putExtra("scope", auth.scope)
                        .putExtra("state", auth.state);
                ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (!waiting || intent == null) {
                    return false;
                }
                waiting = false;
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.code = intent.getStringExtra("code");
                resp.openId = intent.getStringExtra("openId");
                String errCode = intent.getStringExtra("errCode");
                if (errCode != null) {
                    resp.errCode = Integer.parseInt(errCode);
                    resp.errStr = "WeChat error " + errCode;
                } else if (resp.code == null) {
                    resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
                }
                handler.onResp(resp);
                return true;
            }
        };
    }
}
