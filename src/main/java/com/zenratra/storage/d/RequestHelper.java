package com.zenratra.storage.d;

import android.content.Context;
import android.text.TextUtils;

import com.zenratra.auth.YFAuthAgent;
import com.zenratra.auth.l.DestroyCallBack;
import com.zenratra.gameops.net.HttpClient;
import com.zenratra.gameops.net.ResponseCallback;
import com.zenratra.storage.DestroyStorageCallBack;
import com.zenratra.storage.QueryCallBack;
import com.zenratra.storage.QueryVerCallBack;
import com.zenratra.storage.SaveCallBack;
import com.zenratra.storage.m.GameStorage;
import com.zenratra.utils.DLog;
import com.zenratra.utils.http.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The storage server's requests. Each one posts a JSON object and gets back a JSON object whose
 * "code" is 0 on success, with "msg" telling why otherwise. New system (URLConfigs.getUrlAction):
 * "userid", "archive_id", "bid", "platform", "sign_version", plus "archives" (key to text, null
 * for a removed key) for save and update, "keys" for a fetch of some keys. Old system
 * (URLConfigs.getOLDUrlAction): "userid", "bundleid", and "keys" for a fetch. Replies carry
 * "time" (save, update, fetch), "ver" (getver) and "archives" (fetch). Callbacks run on the main
 * thread.
 */
public class RequestHelper {

    private interface Reply {
        void onReply(JSONObject json);

        void onError(int code, String message);
    }

    /**
     * The requests need no context: they go through HttpClient, the caches through CacheHelper.
     */
    public static void init(Context context) {
        DLog.d("YiFans_Storage_[RequestHelper] init");
    }

    public static boolean isOpenedCloudArchive() {
        return CacheHelper.getOpenCloudArchiveSets();
    }

    public static void openCloudArchive(boolean open) {
        CacheHelper.saveOpenCloudArchiveSets(open);
    }

    public static void updata(String userid, GameStorage gameStorage, SaveCallBack callBack, boolean saveForce) {
        updata(userid, -1, gameStorage, callBack, saveForce);
    }

    /**
     * Uploads the storage. When no cloud version is known for the user (never queried, or set back
     * to 0 when the user chose the local copy) or the save is forced, the whole storage replaces
     * the cloud copy ("save"); otherwise only the changed archives are merged into it ("update").
     * On success the storage takes the server's time and the archives sent count as unchanged.
     */
    public static void updata(String userid, int archiveID, final GameStorage gameStorage, final SaveCallBack callBack, boolean saveForce) {
        final String uid = userid(userid);
        if (TextUtils.isEmpty(uid) || gameStorage == null) {
            if (callBack != null) {
                callBack.onSavedFailed(gameStorage == null ? "storage is null" : "userid is null");
            }
            return;
        }
        boolean whole = saveForce || CacheHelper.getRemoteStorageTime(uid) == 0;
        final HashMap<String, String> sent = gameStorage.getChangedArchives();
        if (whole) {
            sent.putAll(gameStorage.getAllArchives());
        }
        try {
            JSONObject archives = new JSONObject();
            for (Map.Entry<String, String> entry : sent.entrySet()) {
                archives.put(entry.getKey(), entry.getValue() == null ? JSONObject.NULL : entry.getValue());
            }
            JSONObject body = body(uid, archiveID).put("archives", archives);
            URLConfigs.Action action = whole ? URLConfigs.Action.SAVE : URLConfigs.Action.UPDATE;
            post(URLConfigs.getUrlAction(action), body, new Reply() {
                @Override
                public void onReply(JSONObject json) {
                    long time = json.optLong("time");
                    gameStorage.updateStorageTime(time);
                    gameStorage.markUploaded(sent);
                    CacheHelper.saveRemoteStorageTime(uid, time);
                    if (callBack != null) {
                        callBack.onSavedSuccess();
                    }
                }

                @Override
                public void onError(int code, String message) {
                    if (callBack != null) {
                        callBack.onSavedFailed(code + " " + message);
                    }
                }
            });
        } catch (JSONException e) {
            DLog.e(e);
            if (callBack != null) {
                callBack.onSavedFailed(e.getMessage());
            }
        }
    }

    /**
     * The cloud archive's time, 0 when there is none. It is also kept as the user's known cloud
     * version, which decides between save and update in updata.
     */
    public static void queryArchive_time(String userid, int archiveID, final QueryVerCallBack callBack) {
        final String uid = userid(userid);
        if (TextUtils.isEmpty(uid)) {
            if (callBack != null) {
                callBack.onQueryVerFailed("userid is null");
            }
            return;
        }
        try {
            post(URLConfigs.getUrlAction(URLConfigs.Action.GETVER), body(uid, archiveID), new Reply() {
                @Override
                public void onReply(JSONObject json) {
                    long ver = json.optLong("ver");
                    CacheHelper.saveRemoteStorageTime(uid, ver);
                    if (callBack != null) {
                        callBack.onQueryVerFinished(ver);
                    }
                }

                @Override
                public void onError(int code, String message) {
                    if (callBack != null) {
                        callBack.onQueryVerFailed(code + " " + message);
                    }
                }
            });
        } catch (JSONException e) {
            DLog.e(e);
            if (callBack != null) {
                callBack.onQueryVerFailed(e.getMessage());
            }
        }
    }

    /**
     * Fetches the cloud archive, all keys when keys is null. No cloud archive gives an empty
     * storage with time 0.
     */
    public static void queryv2(String userid, int archiveID, String[] keys, QueryCallBack callBack) {
        String uid = userid(userid);
        if (TextUtils.isEmpty(uid)) {
            if (callBack != null) {
                callBack.onQueryFailed("userid is null");
            }
            return;
        }
        try {
            JSONObject body = body(uid, archiveID);
            fetch(URLConfigs.getUrlAction(URLConfigs.Action.FETCH_V), body, keys, callBack);
        } catch (JSONException e) {
            DLog.e(e);
            if (callBack != null) {
                callBack.onQueryFailed(e.getMessage());
            }
        }
    }

    /**
     * The same fetch on the old system, whose archives are kept per bundle id and user id.
     */
    public static void queryOldCloudStony(String userid, String[] keys, QueryCallBack callBack) {
        if (TextUtils.isEmpty(userid)) {
            if (callBack != null) {
                callBack.onQueryFailed("userid is null");
            }
            return;
        }
        try {
            JSONObject body = new JSONObject().put("userid", userid).put("bundleid", YFAuthAgent.getPackage_name());
            fetch(URLConfigs.getOLDUrlAction(URLConfigs.Action.FETCH), body, keys, callBack);
        } catch (JSONException e) {
            DLog.e(e);
            if (callBack != null) {
                callBack.onQueryFailed(e.getMessage());
            }
        }
    }

    /**
     * Deletes the cloud archive; the user's known cloud version goes back to 0.
     */
    public static void destroy(String userid, int archive_id, final DestroyStorageCallBack callBack) {
        final String uid = userid(userid);
        if (TextUtils.isEmpty(uid)) {
            if (callBack != null) {
                callBack.onDestroyFailed("userid is null");
            }
            return;
        }
        try {
            post(URLConfigs.getUrlAction(URLConfigs.Action.DELETE_V), body(uid, archive_id), new Reply() {
                @Override
                public void onReply(JSONObject json) {
                    CacheHelper.saveRemoteStorageTime(uid, 0L);
                    if (callBack != null) {
                        callBack.onDestroySuccess();
                    }
                }

                @Override
                public void onError(int code, String message) {
                    if (callBack != null) {
                        callBack.onDestroyFailed(code + " " + message);
                    }
                }
            });
        } catch (JSONException e) {
            DLog.e(e);
            if (callBack != null) {
                callBack.onDestroyFailed(e.getMessage());
            }
        }
    }

    /**
     * Deletes the old system's archives; a null userid means the old user's id.
     */
    public static void destroy(String userid, final DestroyCallBack callBack) {
        String uid = userid == null ? YFAuthAgent.getOldUserid() : userid;
        if (TextUtils.isEmpty(uid)) {
            if (callBack != null) {
                callBack.onFailed(-1, "userid is null");
            }
            return;
        }
        try {
            JSONObject body = new JSONObject().put("userid", uid).put("bundleid", YFAuthAgent.getPackage_name());
            post(URLConfigs.getOLDUrlAction(URLConfigs.Action.DELETE), body, new Reply() {
                @Override
                public void onReply(JSONObject json) {
                    if (callBack != null) {
                        callBack.onSuccess();
                    }
                }

                @Override
                public void onError(int code, String message) {
                    if (callBack != null) {
                        callBack.onFailed(code, message);
                    }
                }
            });
        } catch (JSONException e) {
            DLog.e(e);
            if (callBack != null) {
                callBack.onFailed(-1, e.getMessage());
            }
        }
    }

    /** A null userid means the current user's. */
    private static String userid(String userid) {
        return userid == null ? YFAuthAgent.getStateUserid() : userid;
    }

    /** Archive id -1 means the current user's. */
    private static JSONObject body(String userid, int archiveID) throws JSONException {
        return new JSONObject()
                .put("userid", userid)
                .put("archive_id", archiveID == -1 ? YFAuthAgent.getArchive_id() : archiveID)
                .put("bid", YFAuthAgent.getBid())
                .put("platform", URLConfigs.getPlatformCode())
                .put("sign_version", URLConfigs.getSignVersion());
    }

    private static void fetch(String url, JSONObject body, String[] keys, final QueryCallBack callBack) throws JSONException {
        if (keys != null) {
            JSONArray array = new JSONArray();
            for (String key : keys) {
                array.put(key);
            }
            body.put("keys", array);
        }
        post(url, body, new Reply() {
            @Override
            public void onReply(JSONObject json) {
                HashMap<String, String> archives = new HashMap<>();
                JSONObject values = json.optJSONObject("archives");
                if (values != null) {
                    Iterator<String> names = values.keys();
                    while (names.hasNext()) {
                        String name = names.next();
                        archives.put(name, values.optString(name));
                    }
                }
                GameStorage storage = new GameStorage(archives);
                storage.updateStorageTime(json.optLong("time"));
                if (callBack != null) {
                    callBack.onQueryFinished(storage);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callBack != null) {
                    callBack.onQueryFailed(code + " " + message);
                }
            }
        });
    }

    private static void post(String url, JSONObject body, final Reply reply) {
        if (DLog.isDebug())
            DLog.d("YiFans_Storage_[post] " + url + " " + body);
        HttpClient.post(url, body.toString(), new ResponseCallback() {
            @Override
            public void onResponse(Response response) {
                JSONObject json;
                try {
                    json = new JSONObject(new String(response.responseContent, StandardCharsets.UTF_8));
                } catch (JSONException e) {
                    reply.onError(-2, "bad reply: " + e.getMessage());
                    return;
                }
                int code = json.optInt("code", -2);
                if (code == 0) {
                    reply.onReply(json);
                } else {
                    reply.onError(code, json.optString("msg"));
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                reply.onError(code, msg);
            }
        });
    }
}
