package com.zenratra.sdk.deeplink;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the maker's deep link SDK (com.zenratra.sdk.deeplink.YFDeepLinkAgent): keeps the
 * debug flag and logs the start; no deep links arrive here.
 */
public class YFDeepLinkAgent {
    public static boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void initSDK(Activity activity) {
        Log.d("YFDeepLinkAgent", "initSDK " + activity);
    }
}
