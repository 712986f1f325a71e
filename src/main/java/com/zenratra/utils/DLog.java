/*
 * All output goes to android.util.Log under one tag.
 */
package com.zenratra.utils;

import android.util.Log;

/**
 * SDK log: debug lines while isDebug, errors always.
 */
public class DLog {
    private static final String TAG = "Zenratra";
    /**
     * Starts true and nothing in this class changes it, so debug lines are written.
     */
    private static boolean debug = true;

    public static boolean isDebug() {
        return debug;
    }

    public static void d(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(Throwable e) {
        // String.valueOf prints a null exception message as the text null, with the stack trace
        // still attached.
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
