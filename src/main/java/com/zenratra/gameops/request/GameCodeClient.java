/*
 * Sends game-code and reissue-reward requests to a remote service and reports each outcome to a
 * listener. Each request method builds a JSON object from the shared appKey, platform and channel
 * set by init, encodes it with PayloadCodec, wraps it as a "data" field and posts it to a URL from
 * RequestUrls.buildUrl. Responses are read as UTF-8 JSON, and only a "code" of 200 counts as
 * success; network errors, server errors and local parse failures all reach the listener, with 203
 * for local failures. query stores a token that activate later sends, and queryReward stores a
 * reward token that reissueReward sends, so each second call depends on its first having
 * succeeded.
 */
package com.zenratra.gameops.request;

import android.content.Context;
import android.text.TextUtils;

import com.zenratra.gameops.GCActivateListener;
import com.zenratra.gameops.GCQueryListener;
import com.zenratra.gameops.GCQueryRewardListener;
import com.zenratra.gameops.GCReissueRewardListener;
import com.zenratra.gameops.GameCode;
import com.zenratra.gameops.GameReward;
import com.zenratra.gameops.codec.PayloadCodec;
import com.zenratra.gameops.net.HttpClient;
import com.zenratra.gameops.net.ResponseCallback;
import com.zenratra.gameops.request.RequestUrls.Endpoint;
import com.zenratra.utils.AppUtils;
import com.zenratra.utils.DLog;
import com.zenratra.utils.StringUtils;
import com.zenratra.utils.http.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * GameCode客户端
 */
public class GameCodeClient {
    /**
     * Prefix put before every DLog message from this class so its lines can be filtered.
     */
    private String logTag = "[Sdk_GameCodeUtil] ";
    /**
     * Empty until init runs; init reads it from app meta-data and falls back to the package name.
     */
    private String appKey = "";
    /**
     * Stays "all" unless init receives a non-empty platform; every request sends this value.
     */
    private String platform = "all";
    private String channel  = "all";
    /**
     * Replaced by each successful query and sent by activate; it is "" until a query has
     * succeeded.
     */
    private String token = "";

    /**
     * Replaced by each successful queryReward and sent by reissueReward; it is "" until then.
     */
    private String rewardToken = "";

    private boolean inLand = false;

    static GameCodeClient instance;
    /**
     * Creates the shared instance on the first call and returns that same instance afterwards, so
     * all callers share the stored key, platform, channel and tokens.
     */
    public static GameCodeClient getInstance(){
        if(instance == null){
            instance = new GameCodeClient();
        }
        return instance;
    }

    /**
     * 初始化方法
     * @param context 上下文对象
     * @param plat 平台
     * @param cha 渠道
     */
    public void init(Context context, String plat, String cha){
        // A null context is rejected before any field changes, so earlier settings stay in place.
        if(context == null){
            throw new RuntimeException("Context is null!");
        }

        // Assignments run in order inside one try: if the meta-data lookup throws, platform and
        // channel keep their previous values and the error is only logged.
        try {
            appKey = AppUtils.getMetaDataInApp(context, "GameCode_AppKey");
            platform = (StringUtils.isEmpty(plat)?"all":plat);
            channel = (StringUtils.isEmpty(cha)?"all":cha);
            // An empty or missing "GameCode_AppKey" entry falls back to the package name, so
            // appKey is non-empty whenever init completes.
            if(TextUtils.isEmpty(appKey)){
                appKey = context.getPackageName();
            }
        }catch (Exception e){
            DLog.e(logTag+e.getLocalizedMessage());
        }


    }

    /**
     * 查询兑换码
     * @param gameCode 兑换码
     * @param level 玩家等级
     * @param callback 回调方法
     */
    public void query(String gameCode,int level,final GCQueryListener callback){
        try {

            JSONObject jo = new JSONObject();
            jo.put("appKey",appKey);
            jo.put("code",gameCode);
            jo.put("platform",platform);
            jo.put("channel",channel);
            // A negative level leaves the field out of the request entirely, e.g. -1 sends no
            // "level" key.
            if(level >= 0){
                jo.put("level",level);
            }
            String requestContet = jo.toString();
            DLog.d(logTag+"query requestContet => "+requestContet);
            // The plain JSON is logged first; only its encoded form travels, under the single
            // "data" key.
            String encryData = PayloadCodec.encode(requestContet);
            JSONObject jRequestData = new JSONObject();
            jRequestData.put("data",encryData);

            String requestUrl = RequestUrls.buildUrl(Endpoint.QUERY);
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");

            HttpClient.post(requestUrl, jRequestData.toString(), new ResponseCallback() {
                @Override
                public void onFailure(int code, String msg) {
                    String errmsg = "查询失败！错误信息: errorCode="+code+",errorMsg="+msg;
                    DLog.d(""+logTag+"query requestUrl onFailure => "+errmsg);
                    if(callback != null){
                        callback.onFailed(code,errmsg);
                    }
                }

                @Override
                public void onResponse(Response response) {
                    try {
                        String respContent = new String(response.responseContent, "utf-8");
                        JSONObject joResp = new JSONObject(respContent);
                        // optInt yields 0 when "code" is missing or not numeric, which falls into
                        // the failure branch with the server's "message" (or "").
                        int code = joResp.optInt("code");
                        if(code == 200) {
                            String data = joResp.optString("data");
                            // The "data" string is decoded back into JSON holding gameCode,
                            // content and token.
                            String resData = PayloadCodec.decode(data);
                            JSONObject rData = new JSONObject(resData);

                            GameCode rResp = new GameCode();
                            rResp.setCdkey(rData.optString("gameCode"));
                            rResp.setContent(rData.optString("content"));

                            // optString gives "" when "token" is absent, so a success without a
                            // token clears the stored one.
                            String token = rData.optString("token");
                            setToken(token);
                            if (callback != null) {
                                callback.onCompleted(rResp);
                            }
                        }else{
                            if(callback != null){
                                callback.onFailed(code,joResp.optString("message"));
                            }
                        }

                    }catch (Exception e){
                        // Any exception while reading the body, decoding or parsing becomes
                        // onFailed(203, "response data error").
                        e.printStackTrace();
                        if(callback != null){
                            callback.onFailed(203,"response data error");
                        }
                    }
                }
            });


        } catch (Exception e) {
            // Failures while building or encoding the request land here before anything is sent,
            // and the listener is called directly from this method.
            e.printStackTrace();
            if(callback !=null){
                callback.onFailed(203,"request failed");
            }
        }

    }

    private String setToken(String val){
        token = val;
        return token;
    }

    /**
     * 激活兑换码
     * @param userId 用户id
     * @param gamecode 兑换码
     * @param callback 回调函数
     */
    public void activate(String userId, String gamecode, final GCActivateListener callback){
        try {
            JSONObject jo = new JSONObject();
            jo.put("userId",userId);
            jo.put("appKey",appKey);
            jo.put("code",gamecode);
            // Comes from the most recent successful query; activate without a prior query sends
            // "".
            jo.put("token",token);
            // Platform and channel fall back to "all" again here in case they were emptied.
            jo.put("platform",(StringUtils.isEmpty(platform)?"all":platform));
            jo.put("channel",(StringUtils.isEmpty(channel)?"all":channel));

            String requestContet = jo.toString();
            DLog.d(logTag+"activate requestContet => "+requestContet);
            String encryData = PayloadCodec.encode(requestContet);
            JSONObject jRequestData = new JSONObject();
            jRequestData.put("data",encryData);

            String requestUrl = RequestUrls.buildUrl(Endpoint.ACTIVATE);
            HttpClient.post(requestUrl, jRequestData.toString(), new ResponseCallback() {
                @Override
                public void onFailure(int code, String msg) {
                    String errmsg = "查询失败！错误信息: errorCode="+code+",errorMsg="+msg;
                    DLog.d(""+logTag+"query requestUrl onFailure => "+errmsg);
                    if(callback != null){
                        // The code is passed back with each error so the listener can tell which
                        // activation failed.
                        callback.onError(gamecode, code,errmsg);
                    }
                }

                @Override
                public void onResponse(Response response) {
                    try {

                        String respContent = new String(response.responseContent, "utf-8");
                        JSONObject joResp = new JSONObject(respContent);

                        int code = joResp.optInt("code");

                        // Success carries no server data; the listener only gets the code it asked
                        // to activate.
                        if(code == 200) {
                            if (callback != null) {
                                callback.onCompleted(gamecode);
                            }
                        }else{
                            if(callback != null){
                                callback.onError(gamecode,code,joResp.optString("message"));
                            }
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                        if(callback != null){
                            callback.onError(gamecode,203,"response data error");
                        }
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
            if(callback !=null){
                callback.onError(gamecode,203,"request failed");
            }
        }
    }

    /**
     * 查询补发奖励
     * @param userId 用户id
     * @param bid 请求中的bid字段
     * @param callback 回调函数
     */
    public void queryReward(String userId, String bid,final GCQueryRewardListener callback){
        try {
            JSONObject jo = new JSONObject();
            jo.put("appKey",appKey);
            jo.put("platform",platform);
            jo.put("channel",channel);
            jo.put("userid",userId);
            jo.put("bid",bid);

            String requestContet = jo.toString();
            DLog.d(logTag+"queryReward requestContet => "+requestContet);
            String encryData = PayloadCodec.encode(requestContet);
            JSONObject jRequestData = new JSONObject();
            jRequestData.put("data",encryData);

            // Uses the reissue-reward query path; the host part comes from buildUrl.
            String requestUrl = RequestUrls.buildUrl(Endpoint.QUERYREAW);
            DLog.d(logTag+"queryReward requestUrl => "+requestUrl);
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            HttpClient.post(requestUrl, jRequestData.toString(), new ResponseCallback() {
                @Override
                public void onFailure(int code, String msg) {
                    String errmsg = "查询失败！错误信息: errorCode="+code+",errorMsg="+msg;
                    DLog.d(""+logTag+"queryReward requestUrl onFailure => "+errmsg);
                    if(callback != null){
                        callback.onFailed(code,errmsg);
                    }
                }

                @Override
                public void onResponse(Response response) {
                    try {
                        String respContent = new String(response.responseContent, "utf-8");

                        DLog.d(""+logTag+"queryReward respContent => "+respContent);

                        JSONObject joResp = new JSONObject(respContent);
                        int code = joResp.optInt("code");

                        // A decode or parse failure after code 200 is reported as onFailed(203),
                        // as for the outer JSON, and the reward token is left unchanged.
                        if(code == 200) {
                            try{
                                String data = joResp.optString("data");
                                String resData = PayloadCodec.decode(data);

                                DLog.d(""+logTag+"query data => "+resData);

                                JSONObject jo = new JSONObject(resData);
                                // If "list" is missing, jadata is null and the loop throws. That
                                // lands in the inner catch and is reported as a failure.
                                JSONArray  jadata = jo.optJSONArray("list");
                                ArrayList<GameReward> listdata = new ArrayList<>();
                                // Each list entry becomes one GameReward; absent numeric fields
                                // read as 0 and absent string fields as "", so a partial entry
                                // still produces a reward.
                                for(int i = 0;i<jadata.length();i++){
                                    JSONObject joReward = jadata.getJSONObject(i);
                                    GameReward reward = new GameReward();
                                    reward.setReissueRewardId(joReward.optInt("reissueRewardId"));
                                    reward.setDiamond(joReward.optInt("diamond"));
                                    reward.setGifPack(joReward.optString("giftPack"));
                                    reward.setGold(joReward.optString("gold"));
                                    reward.setLevel(joReward.optString("level"));
                                    reward.setProp(joReward.optString("prop"));
                                    reward.setUserId(joReward.optString("userId"));
                                    listdata.add(reward);
                                }
                                // The reward token is stored before the listener runs, so
                                // onCompleted can call reissueReward right away and send this
                                // token.
                                String token = jo.optString("token");
                                setRewardToken(token);

                                if (callback != null) {
                                    callback.onCompleted(listdata);
                                }

                            } catch (Exception e) {
                                if (callback != null) {
                                    callback.onFailed(203,"response data error");
                                }
                            }

                        }else{
                            if(callback != null){
                                callback.onFailed(code,joResp.optString("message"));
                            }
                        }

                    }catch (Exception e){
                        // Failure to read the outer JSON is reported as onFailed(203), like the
                        // inner decode failure above.
                        e.printStackTrace();
                        if(callback != null){
                            callback.onFailed(203,"response data error");
                        }
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            if(callback !=null){
                callback.onFailed(203,"request failed");
            }
        }

    }

    private String setRewardToken(String val){
        rewardToken = val;
    return rewardToken;
    }



    /**
     * Only logs and stores the flag; the stored value is read back through isInLand.
     */
    public void setInLand(boolean lan){
       DLog.d(logTag+"setInLand => "+lan);
        inLand = lan;
    }
    public boolean isInLand(){
        return inLand;
    }

    /**
     * 领取补发奖励
     * @param ids 补发id
     * @param userId 用户id
     * @param callback 回调函数
     */
    public void reissueReward(int[] ids, String userId,final GCReissueRewardListener callback){
        try {

            // Each int becomes a JSON number in order, e.g. ids {3, 7} become [3,7].
            JSONArray arr = new JSONArray(ids);
            JSONObject jo  =  new JSONObject();
            // putOpt stores the array under "reissueRewardIds"; it skips only a null value, which
            // arr never is here.
            jo.putOpt("reissueRewardIds",arr);
            jo.put("appKey",appKey);
            jo.put("userId",userId);
            // Comes from the most recent successful queryReward; calling this first sends "".
            jo.put("token",rewardToken);
            jo.put("appKey",appKey);
            jo.put("platform",(StringUtils.isEmpty(platform)?"all":platform));
            jo.put("channel",(StringUtils.isEmpty(channel)?"all":channel));
            String content = jo.toString();
            DLog.d(logTag+"reissueReward requestContet => "+content);
            String encryData = PayloadCodec.encode(content);
            JSONObject jRequestData = new JSONObject();
            jRequestData.put("data",encryData);

            String requestUrl = RequestUrls.buildUrl(Endpoint.ACTIVATERWAW);
            DLog.d(logTag+"reissueReward requestUrl => "+requestUrl);
            HttpClient.post(requestUrl, jRequestData.toString(), new ResponseCallback() {
                @Override
                public void onFailure(int code, String msg) {
                    String errmsg = "查询失败！错误信息: errorCode="+code+",errorMsg="+msg;
                    DLog.d(""+logTag+"reissueReward requestUrl onFailure => "+errmsg);
                    if(callback != null){
                        // The same ids array is handed back to the listener in every outcome, so
                        // it can match results to its request.
                        callback.onError(ids,code,errmsg);
                    }
                }

                @Override
                public void onResponse(Response response) {
                    try {
                        String respContent = new String(response.responseContent, "utf-8");
                        DLog.d(""+logTag+"reissueReward respContent => "+respContent);
                        JSONObject joResp = new JSONObject(respContent);

                        int code = joResp.optInt("code");
                        // The message is read before the branch but only reaches the listener on a
                        // non-200 code.
                        String msg = joResp.optString("message");

                        if(code == 200) {
                            if (callback != null) {
                                callback.onCompleted(ids);
                            }
                        }else{
                            if(callback != null){
                                callback.onError(ids,code,msg);
                            }
                        }

                    }catch (Exception e){
                        // Body, UTF-8 or JSON errors here become onError(ids, 203, "response data
                        // error").
                        e.printStackTrace();
                        if(callback != null){
                            callback.onError(ids,203,"response data error");
                        }
                    }
                }
            });


        } catch (Exception e) {
            // Failures before the post, such as building the array or encoding, report 203
            // "request failed" directly to the listener.
            e.printStackTrace();
            if(callback !=null){
                callback.onError(ids,203,"request failed");
            }
        }
    }
}
