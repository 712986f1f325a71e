package net.aihelp.init;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.unity3d.player.MultiPlatformManager;
import com.unity3d.player.UnityPlayer;

import net.aihelp.config.UserConfig;
import net.aihelp.ui.listener.OnMessageCountArrivedCallback;

/**
 * Stand-in for the AIHelp customer support SDK (net.aihelp.init.AIHelpSupport): keeps the language
 * and user config, reports the unread count it holds, and opens the support screen by intent.
 */
public class AIHelpSupport {
    public static final String ACTION_SUPPORT = "net.aihelp.action.SUPPORT";
    public static final String EXTRA_ENTRANCE_ID = "entranceId";
    public static String language;
    public static UserConfig userConfig;
    /** The unread message count polling reports; the host or a test sets it. */
    public static int unreadMessageCount;

    public static void updateSDKLanguage(String sdkLanguage) {
        Log.d("AIHelpSupport", "updateSDKLanguage " + sdkLanguage);
        language = sdkLanguage;
    }

    public static void updateUserInfo(UserConfig config) {
        userConfig = config;
    }

    public static void resetUserInfo() {
        userConfig = null;
    }

    public static void startUnreadMessageCountPolling(final OnMessageCountArrivedCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMessageCountArrived(unreadMessageCount);
            }
        });
    }

    public static void show(String entranceId) {
        Activity activity = UnityPlayer.currentActivity != null
                ? UnityPlayer.currentActivity : MultiPlatformManager.GetMainActivity();
        Intent intent = new Intent(ACTION_SUPPORT).setPackage(activity.getPackageName());
        activity.startActivity(intent.putExtra(EXTRA_ENTRANCE_ID, entranceId));
    }
}
