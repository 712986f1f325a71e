package com.yifants.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the maker's ad and service SDK agent (com.yifants.sdk.SDKAgent): server time from
 * the device clock, a Yes/No exit dialog, and the lifecycle calls and listeners it is given.
 */
public class SDKAgent {
    private static final String TAG = "SDKAgent";
    /** Lifecycle calls received, e.g. "onResume". */
    public static final List<String> lifecycleCalls = new CopyOnWriteArrayList<>();
    public static GDPRListener gdprListener;
    public static AdListener adListener;

    public static void getTime(final YFTimeCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(String.valueOf(System.currentTimeMillis()));
            }
        });
    }

    public static void showExit(final Activity activity, final ExitListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setMessage("Exit the game?")
                        .setPositiveButton("Yes", (dialog, which) -> listener.onExit())
                        .setNegativeButton("No", (dialog, which) -> listener.onNo())
                        .show();
            }
        });
    }

    public static void exit(Activity activity) {
        activity.finish();
    }

    public static void onResume(Activity activity) {
        record("onResume");
    }

    public static void onPause(Activity activity) {
        record("onPause");
    }

    public static void onDestroy(Activity activity) {
        record("onDestroy");
    }

    public static void setGDPRListener(GDPRListener listener) {
        gdprListener = listener;
    }

    public static void setAdListener(AdListener listener) {
        adListener = listener;
    }

    private static void record(String call) {
        Log.d(TAG, call);
        lifecycleCalls.add(call);
    }
}
