/*
 * Talks to the account servers and holds the signed-in user. Each protobuf method builds an Auth
 * request, turns nulls into "" with text(), and hands it to post(). post() serialises the request,
 * sends it to URLConfigs.getUrlAction, parses an Auth.AuthReply and routes it to a Reply.
 * olddestroy alone sends JSON to the old host. The static current users are loaded by init from
 * CacheHelper. setNewCurrentUser and signOut persist the change and tell both listener lists.
 */
package com.zenratra.auth.d;

import android.content.Context;
import android.text.TextUtils;

import com.google.protobuf.MessageLite;
import com.zenratra.auth.AuthStateChangedListener;
import com.zenratra.auth.AuthStateListener;
import com.zenratra.auth.UpdateUserInfoCallBack;
import com.zenratra.auth.YFAuthAgent;
import com.zenratra.auth.l.DestroyCallBack;
import com.zenratra.auth.l.DestroyUserCallBack;
import com.zenratra.auth.l.DeviceRegistCallBack;
import com.zenratra.auth.l.LoginCallBack;
import com.zenratra.auth.l.QueryOldUserCallBack;
import com.zenratra.auth.l.SocialRegCallBack;
import com.zenratra.auth.l.UserMoveCallBack;
import com.zenratra.auth.m.SType;
import com.zenratra.auth.m.YFAutoUser;
import com.zenratra.auth.m.YFUser;
import com.zenratra.auth.r.Auth;
import com.zenratra.gameops.net.HttpClient;
import com.zenratra.gameops.net.ResponseCallback;
import com.zenratra.utils.DLog;
import com.zenratra.utils.http.Response;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 认证请求: protobuf (Auth) to the new host, JSON to the old host, and the current users. Callbacks
 * run on the main thread.
 */
public class RequestHelper {
    /**
     * The content type sent with every protobuf body in post().
     */
    private static final String PROTOBUF = "application/x-protobuf";

    /**
     * 当前用户（新）
     */
    private static YFAutoUser newCurrentUser;
    /**
     * 老系统用户
     */
    private static YFUser currentUser;

    /**
     * Copy-on-write lists let notifyStateChanged iterate a snapshot, so a listener that removes
     * itself inside onStateChanged causes no ConcurrentModificationException.
     */
    private static final List<AuthStateListener> stateListeners = new CopyOnWriteArrayList<>();
    private static final List<AuthStateChangedListener> oldStateListeners = new CopyOnWriteArrayList<>();

    /**
     * Loads the cached users. CacheHelper must be initialised first.
     */
    public static void init(Context context) {
        // Both fields stay null when the cache holds no user, and isUserLogined then returns
        // false.
        newCurrentUser = CacheHelper.getCurrentUserNew();
        currentUser = CacheHelper.getCurrentUser();
    }

    /**
     * 设备注册
     */
    public static void deviceReg(String deviceId, final DeviceRegistCallBack callBack) {
        // Only the reply's userId, archiveId and token are passed on; unlike userLogin, this
        // leaves the current user untouched.
        post(URLConfigs.Action.REG, Auth.DeviceRegRequest.newBuilder().setDeviceId(deviceId).build(), new Reply() {
            @Override
            void onReply(Auth.AuthReply reply) {
                if (callBack != null) {
                    callBack.onSuccess(reply.getUserId(), reply.getArchiveId(), reply.getToken());
                }
            }

            @Override
            void onFailed(int code, String msg) {
                if (callBack != null) {
                    callBack.onFailed(code, msg);
                }
            }
        });
    }

    /**
     * 社交注册: userid, archiveId and saccount are the current user's, sAccount the new social account.
     */
    public static void socialReg(String deviceId, String userid, int archiveId, String saccount, String sAccount, final SocialRegCallBack callBack) {
        // text() maps null arguments to "" because generated protobuf string setters reject null.
        Auth.SocialRegRequest request = Auth.SocialRegRequest.newBuilder().setDeviceId(text(deviceId))
                .setUserId(text(userid)).setArchiveId(archiveId).setOldSaccount(text(saccount))
                .setSaccount(text(sAccount)).build();
        post(URLConfigs.Action.SREG, request, new Reply() {
            @Override
            void onReply(Auth.AuthReply reply) {
                if (callBack != null) {
                    callBack.onSuccess(reply.getUserId(), reply.getArchiveId(), reply.getIsNew());
                }
            }

            @Override
            void onFailed(int code, String msg) {
                if (callBack != null) {
                    callBack.onFailed(code, msg);
                }
            }
        });
    }

    /**
     * 用户id登录: the user becomes the current user.
     */
    public static void userLogin(final String deviceId, String userid, String countryCode, final LoginCallBack callBack) {
        Auth.LoginRequest request = Auth.LoginRequest.newBuilder().setDeviceId(text(deviceId))
                .setUserId(text(userid)).setCountryCode(text(countryCode)).build();
        post(URLConfigs.Action.LOGIN_V, request, new Reply() {
            @Override
            void onReply(Auth.AuthReply reply) {
                YFAutoUser old = newCurrentUser;
                // Whether the user is social depends only on a non-empty saccount in the reply.
                // For example, saccount "" gives user_stats 0, d_user_id equal to userId,
                // s_user_id "" and stype OTHER_DID. Saccount "abc" gives user_stats 1 and
                // s_user_id equal to userId. The old stype is kept only if the previous user's
                // saccount was also "abc"; otherwise stype is null.
                boolean social = !TextUtils.isEmpty(reply.getSaccount());
                YFAutoUser user = new YFAutoUser();
                user.setUser_stats(social ? 1 : 0);
                user.setUserid(reply.getUserId());
                user.setD_user_id(social ? "" : reply.getUserId());
                user.setS_user_id(social ? reply.getUserId() : "");
                user.setArchive_id(reply.getArchiveId());
                user.setUser_token(reply.getToken());
                user.setSaccount(reply.getSaccount());
                // The server keeps no social type: a social account keeps the one it had here.
                user.setStype(!social ? SType.OTHER_DID
                        : old != null && reply.getSaccount().equals(old.getSaccount()) ? old.getStype() : null);
                user.setUserName(reply.getUser().getUserName());
                user.setUserIcon(reply.getUser().getUserIcon());
                user.setCountryCode(reply.getUser().getCountryCode());
                user.setDevice_id(deviceId);
                user.setBundleid(YFAuthAgent.getPackage_name());
                user.setBid(YFAuthAgent.getBid());
                // The user is cached and the listeners are told before callBack.onSuccess, so
                // listeners already see the new user when the caller resumes.
                setNewCurrentUser(user);
                if (callBack != null) {
                    callBack.onSuccess(user);
                }
            }

            @Override
            void onFailed(int code, String msg) {
                if (callBack != null) {
                    callBack.onFailed(code, msg);
                }
            }
        });
    }

    /**
     * 查询社交帐号所属用户
     */
    public static void authSocialLogin(String userid, SType sType, String saccount, String countryCode, final QueryOldUserCallBack callBack) {
        // A null sType is sent as an empty stype string.
        Auth.SocialLoginRequest request = Auth.SocialLoginRequest.newBuilder().setUserId(text(userid))
                .setStype(sType == null ? "" : sType.getName()).setSaccount(text(saccount))
                .setCountryCode(text(countryCode)).build();
        post(URLConfigs.Action.SOCIAL_LOGIN, request, new Reply() {
            @Override
            void onReply(Auth.AuthReply reply) {
                if (callBack != null) {
                    callBack.onSuccess(reply.getUserId(), reply.getArchiveId());
                }
            }

            @Override
            void onFailed(int code, String msg) {
                if (callBack != null) {
                    callBack.onFailed(code, msg);
                }
            }
        });
    }

    /**
     * 老系统用户迁移
     */
    public static void userMove(String deviceId, String olduserid, String oldsaccount, final UserMoveCallBack callBack) {
        Auth.MoveRequest request = Auth.MoveRequest.newBuilder().setDeviceId(text(deviceId))
                .setOldUserId(text(olduserid)).setOldSaccount(text(oldsaccount)).build();
        post(URLConfigs.Action.MOVE, request, new Reply() {
            @Override
            void onReply(Auth.AuthReply reply) {
                if (callBack != null) {
                    callBack.onSuccess(reply.getUserId(), reply.getArchiveId());
                }
            }

            @Override
            void onFailed(int code, String msg) {
                if (callBack != null) {
                    callBack.onFailed(code, msg);
                }
            }
        });
    }

    /**
     * 更新当前用户属性: empty fields stay as they are.
     */
    public static void updateUserInfo(String userName, String userIcon, String countryCode, final UpdateUserInfoCallBack callBack) {
        // The reply updates this captured object, which is the user who was current when the
        // request left, even if newCurrentUser has changed by the time the reply arrives.
        final YFAutoUser user = newCurrentUser;
        // With nobody signed in, no request is sent and the failure is reported at once on the
        // calling thread.
        if (user == null) {
            if (callBack != null) {
                callBack.onUpdateFailed("updateUserInfo Failed, no current user");
            }
            return;
        }
        Auth.AuthUserInfo info = Auth.AuthUserInfo.newBuilder().setUserId(text(user.getUserid()))
                .setUserName(text(userName)).setUserIcon(text(userIcon)).setCountryCode(text(countryCode)).build();
        post(URLConfigs.Action.UPDATE_USER_INFO, Auth.UpdateRequest.newBuilder().setUser(info).build(), new Reply() {
            @Override
            void onReply(Auth.AuthReply reply) {
                // The stored values come from the server's reply, not from the arguments, so the
                // server decides what an empty argument leaves in place.
                user.setUserName(reply.getUser().getUserName());
                user.setUserIcon(reply.getUser().getUserIcon());
                user.setCountryCode(reply.getUser().getCountryCode());
                // The cache is updated but notifyStateChanged is not called, so listeners hear
                // nothing about profile edits.
                CacheHelper.saveCurrentUserNew(user);
                if (callBack != null) {
                    callBack.onUpdateSuccess();
                }
            }

            @Override
            void onFailed(int code, String msg) {
                if (callBack != null) {
                    callBack.onUpdateFailed("updateUserInfo Failed, code:" + code + " msg:" + msg);
                }
            }
        });
    }

    /**
     * Sets the current user's userid and saves it; nothing happens without a current user.
     */
    public static void updateUserId(String userid) {
        if (newCurrentUser == null) {
            return;
        }
        // The user object is changed in place and re-cached; no listener is notified.
        newCurrentUser.setUserid(userid);
        CacheHelper.saveCurrentUserNew(newCurrentUser);
    }

    /**
     * 老系统注销账号 (JSON): an empty userid means the current user's.
     */
    public static void olddestroy(String userid, final DestroyCallBack callBack) {
        try {
            JSONObject body = new JSONObject();
            // TextUtils.isEmpty treats null like "", so either one falls back to the signed-in
            // user's id.
            body.put("userid", TextUtils.isEmpty(userid) ? YFAuthAgent.getUserid() : userid);
            body.put("bundleid", YFAuthAgent.getPackage_name());
            body.put("platform", URLConfigs.getPlatformCode());
            body.put("version", URLConfigs.getSignVersion());
            // This is the only request that uses getUrlOLDAction and a JSON string body instead of
            // protobuf.
            HttpClient.post(URLConfigs.getUrlOLDAction(URLConfigs.Action.DESTROY), body.toString(), new ResponseCallback() {
                @Override
                public void onResponse(Response response) {
                    int code;
                    String msg;
                    try {
                        // The body is read as UTF-8 JSON. "code" is required and "msg" is optional
                        // (optString yields ""). Unparseable JSON or a missing code becomes code
                        // 401 with the exception message.
                        JSONObject json = new JSONObject(new String(response.responseContent, StandardCharsets.UTF_8));
                        code = json.getInt("code");
                        msg = json.optString("msg");
                    } catch (Exception e) {
                        code = 401;
                        msg = e.getLocalizedMessage();
                    }
                    if (code != 0) {
                        // A non-zero server code goes through this callback's own onFailure, so
                        // server errors and transport errors reach callBack.onFailed the same way.
                        onFailure(code, msg);
                    } else if (callBack != null) {
                        callBack.onSuccess();
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (callBack != null) {
                        callBack.onFailed(code, msg);
                    }
                }
            });
        } catch (Exception e) {
            // This catches anything thrown before the request is handed off, such as a
            // JSONException from put, and reports it as code 401.
            DLog.e(e);
            if (callBack != null) {
                callBack.onFailed(401, e.getLocalizedMessage());
            }
        }
    }

    /**
     * 注销账号: an empty userid means the current user's.
     */
    public static void destroyUser(String userid, final DestroyUserCallBack callBack) {
        // A non-empty userid is sent as given. Otherwise the signed-in user's id is used, passed
        // through text() so that no user at all sends "".
        Auth.DestroyRequest request = Auth.DestroyRequest.newBuilder()
                .setUserId(TextUtils.isEmpty(userid) ? text(YFAuthAgent.getUserid()) : userid).build();
        post(URLConfigs.Action.DESTROY_V, request, new Reply() {
            @Override
            void onReply(Auth.AuthReply reply) {
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }

            @Override
            void onFailed(int code, String msg) {
                if (callBack != null) {
                    callBack.onFailed(code, msg);
                }
            }
        });
    }

    /**
     * Clears the current user and tells the listeners (old, null).
     */
    public static boolean signOut() {
        // Memory is cleared before the cache and the listeners. newCurrentUser is null even when
        // clearing the cache fails, and the return value reflects only the cache.
        YFAutoUser old = newCurrentUser;
        newCurrentUser = null;
        boolean cleared = CacheHelper.clearCurrentUserNew();
        notifyStateChanged(old, null);
        return cleared;
    }

    public static boolean isUserLogined() {
        // A current user whose userid is empty still counts as not logged in.
        return newCurrentUser != null && !TextUtils.isEmpty(newCurrentUser.getUserid());
    }

    public static YFAutoUser getNewCurrentUser() {
        return newCurrentUser;
    }

    /**
     * Saves the user as the current one and tells the listeners (old, new).
     */
    public static void setNewCurrentUser(YFAutoUser user) {
        // Listeners are told on every call, even when user is the same object as the old one.
        YFAutoUser old = newCurrentUser;
        newCurrentUser = user;
        CacheHelper.saveCurrentUserNew(user);
        notifyStateChanged(old, user);
    }

    /**
     * The old system's user, as the 1.x SDK cached it.
     */
    public static YFUser getCurrentUser() {
        // Set only by init; nothing in this class changes it afterwards.
        return currentUser;
    }

    /**
     * The current user in the old shape.
     */
    public static YFUser getNCurrentUser() {
        // Each call builds a new YFUser, so editing the result does not change newCurrentUser.
        return toOldUser(newCurrentUser);
    }

    public static void addAuthStateChangedListener(AuthStateListener listener) {
        // contains() uses equals, so an equal listener added twice is kept once; null is ignored.
        if (listener != null && !stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public static void removeAuthStateChangedListener(AuthStateListener listener) {
        stateListeners.remove(listener);
    }

    public static void addAuthStateChangedListener(AuthStateChangedListener listener) {
        if (listener != null && !oldStateListeners.contains(listener)) {
            oldStateListeners.add(listener);
        }
    }

    public static void removeAuthStateChangedListener(AuthStateChangedListener listener) {
        oldStateListeners.remove(listener);
    }

    private static void notifyStateChanged(YFAutoUser oldUser, YFAutoUser newUser) {
        // New-shape listeners are called first, then old-shape ones. Each old-shape listener gets
        // its own freshly converted pair of users.
        for (AuthStateListener listener : stateListeners) {
            listener.onStateChanged(oldUser, newUser);
        }
        for (AuthStateChangedListener listener : oldStateListeners) {
            listener.onStateChanged(toOldUser(oldUser), toOldUser(newUser));
        }
    }

    /**
     * Only userid, bundleid, countryCode, userIcon, userName, stype and saccount are copied.
     * archive id, token and device id do not appear in the old shape.
     */
    private static YFUser toOldUser(YFAutoUser user) {
        if (user == null) {
            return null;
        }
        YFUser old = new YFUser();
        old.setUserid(user.getUserid());
        old.setBundleid(user.getBundleid());
        old.setCountryCode(user.getCountryCode());
        old.setUserIcon(user.getUserIcon());
        old.setUserName(user.getUserName());
        old.setStype(user.getStype());
        old.setSaccount(user.getSaccount());
        old.setLastAliveTime();
        return old;
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    /**
     * The reply of a protobuf request: code 0 goes to onReply, any other code or HTTP failure to
     * onFailed.
     */
    private abstract static class Reply {
        abstract void onReply(Auth.AuthReply reply);

        abstract void onFailed(int code, String msg);
    }

    /**
     * The request is serialised at call time, so the same builder can be reused right after this
     * returns.
     */
    private static void post(URLConfigs.Action action, MessageLite request, final Reply reply) {
        HttpClient.post(URLConfigs.getUrlAction(action), request.toByteArray(), PROTOBUF, new ResponseCallback() {
            @Override
            public void onResponse(Response response) {
                Auth.AuthReply result;
                try {
                    // A body that is not an AuthReply is reported as code 401 with the parser's
                    // message.
                    result = Auth.AuthReply.parseFrom(response.responseContent);
                } catch (Exception e) {
                    DLog.e(e);
                    reply.onFailed(401, e.getLocalizedMessage());
                    return;
                }
                // Code 0 is success. A reply with code 3 and msg "x", for example, becomes
                // onFailed(3, "x").
                if (result.getCode() == 0) {
                    reply.onReply(result);
                } else {
                    reply.onFailed(result.getCode(), result.getMsg());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Transport failures pass HttpClient's code and message through unchanged.
                reply.onFailed(code, msg);
            }
        });
    }
}
