package com.zenratra.sdk.dataacqu;

import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the maker's analytics SDK (com.zenratra.sdk.dataacqu.YFDataAgent): logs each event,
 * user property and lifecycle call and keeps it in these lists.
 */
public class YFDataAgent {
    private static final String TAG = "YFDataAgent";
    /** Events as {key, value}. */
    public static final List<String[]> events = new CopyOnWriteArrayList<>();
    /** User properties set, each a String or a Map as given. */
    public static final List<Object> userSets = new CopyOnWriteArrayList<>();
    public static final List<String> userAdds = new CopyOnWriteArrayList<>();
    /** Lifecycle calls received, e.g. "onResume". */
    public static final List<String> lifecycleCalls = new CopyOnWriteArrayList<>();

    public static void trackEvents(String key, String value) {
        Log.d(TAG, "trackEvents " + key + "=" + value);
        events.add(new String[]{key, value});
    }

    public static void trackUserSet(String value) {
        Log.d(TAG, "trackUserSet " + value);
        userSets.add(value);
    }

    public static void trackUserSet(Map<?, ?> values) {
        Log.d(TAG, "trackUserSet " + values);
        userSets.add(values);
    }

    public static void trackUserAdd(String value) {
        Log.d(TAG, "trackUserAdd " + value);
        userAdds.add(value);
    }

    public static void onResume() {
        record("onResume");
    }

    public static void onPause() {
        record("onPause");
    }

    public static void onDestroy() {
        record("onDestroy");
    }

    private static void record(String call) {
        Log.d(TAG, call);
        lifecycleCalls.add(call);
    }
}
