package com.unity3d.player;

import android.util.Log;

public class LogTool {
    /**
     * Writes a debug line while MultiPlatformManager.IsDebug is set.
     */
    public static void Log(String tag, String msg) {
        if (MultiPlatformManager.IsDebug) {
            Log.d(tag, msg);
        }
    }
}
