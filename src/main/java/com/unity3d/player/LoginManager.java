package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.zenratra.auth.YFAuthAgent;
import com.zenratra.auth.l.AuthUserCallBack;
import com.zenratra.auth.m.YFAutoUser;
import com.zenratra.storage.SaveCallBack;
import com.zenratra.storage.YFStorageAgent;
import com.zenratra.utils.CacheUtils;

import java.util.Locale;
import java.util.UUID;

/**
 * Login and save data for the game: guest or social login through YFAuthAgent, reported to Unity
 * as "loginCallBack" with "0/" + the user's JSON or "1/" + the message, and the save data kept
 * and uploaded by YFStorageAgent.
 */
public class LoginManager {
    private static final String LOGIN_MANAGER_KEY = "LOGIN_MANAGER_KEY";
    private static final String DEVICE_ID_KEY = "login_device_id";
    private Activity mMainActivity = null;

    public void init() {
        mMainActivity = MultiPlatformManager.getInstance().getMainActive();
    }

    /**
     * A user the auth SDK still holds, e.g. from before a restart, is reported as logged in.
     */
    public void initSDK() {
        YFAutoUser user = YFAuthAgent.getYfCurrentUser();
        LogTool.Log(LOGIN_MANAGER_KEY, "initSDK() user = " + (user == null ? null : user.getUserid()));
        if (user != null) {
            loginCallBack(SDKResult.Succeed, new UserData(user).toJson());
        }
    }

    /**
     * key is an SType name; any other key logs in as a guest of this device.
     */
    public boolean login(String key) {
        String deviceId = getDeviceId();
        String countryCode = Locale.getDefault().getCountry();
        AuthUserCallBack callBack = new AuthUserCallBack() {
            @Override
            public void onSuccess(YFAutoUser user) {
                loginCallBack(SDKResult.Succeed, new UserData(user).toJson());
            }

            @Override
            public void onFailed(int code, String msg) {
                LogTool.Log(LOGIN_MANAGER_KEY, "login() " + key + " failed code = " + code);
                loginCallBack(SDKResult.Fail, msg);
            }
        };
        switch (key) {
            case "GOOGLE":
                YFAuthAgent.doGoogleLogin(deviceId, mMainActivity, countryCode, callBack);
                break;
            case "FACEBOOK":
                YFAuthAgent.doFBLogin(deviceId, mMainActivity, countryCode, callBack);
                break;
            case "QQ":
                YFAuthAgent.doQQLogin(deviceId, mMainActivity, countryCode, callBack);
                break;
            case "WECHAT":
                YFAuthAgent.doWechatLogin(deviceId, mMainActivity, countryCode, callBack);
                break;
            default:
                YFAuthAgent.createUserid(deviceId, countryCode, callBack);
                break;
        }
        return true;
    }

    public void loginOut() {
        LogTool.Log(LOGIN_MANAGER_KEY, "loginOut() result = " + YFAuthAgent.signOut());
    }

    /**
     * The logged-in user, or null when nobody is.
     */
    public YFAutoUser getUser() {
        return YFAuthAgent.getYfCurrentUser();
    }

    public boolean setSaveData(String key, String value) {
        return YFStorageAgent.set(key, value);
    }

    public String getSaveData(String key) {
        return YFStorageAgent.getStringValue(key);
    }

    /**
     * True when the upload started: a save refused before any request (nothing changed, one
     * already running) fails at once.
     */
    public boolean uploading() {
        final boolean[] refused = {false};
        YFStorageAgent.save(new SaveCallBack() {
            @Override
            public void onSavedSuccess() {
                LogTool.Log(LOGIN_MANAGER_KEY, "uploading() saved");
            }

            @Override
            public void onSavedFailed(String message) {
                refused[0] = true;
                LogTool.Log(LOGIN_MANAGER_KEY, "uploading() failed: " + message);
            }
        });
        return !refused[0];
    }

    private void loginCallBack(SDKResult result, String arg) {
        MultiPlatformManager.getInstance().sendMessage("loginCallBack", result.ordinal() + "/" + arg);
    }

    /**
     * ANDROID_ID, or when the device has none a UUID kept in the cache; at most 36 characters, as
     * device registration needs.
     */
    private String getDeviceId() {
        Context context = MultiPlatformManager.getInstance().getContext();
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(deviceId)) {
            CacheUtils cache = CacheUtils.get(context);
            deviceId = cache.getString(DEVICE_ID_KEY);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString();
                cache.put(DEVICE_ID_KEY, deviceId);
            }
        }
        return deviceId;
    }
}
