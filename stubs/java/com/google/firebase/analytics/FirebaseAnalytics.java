package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics): logs each
 * event and keeps its name and parameters in two parallel lists.
 */
public final class FirebaseAnalytics {
    /**
     * Not in Firebase's class: each logged event stays in these lists for the process's life, and
     * nothing is sent anywhere.
     */
    public static final List<String> loggedNames = Collections.synchronizedList(new ArrayList<>());
    public static final List<Bundle> loggedParams = Collections.synchronizedList(new ArrayList<>());
    private static FirebaseAnalytics instance;

    public static final class Param {
        public static final String AD_PLATFORM = "ad_platform";
        public static final String AD_SOURCE = "ad_source";
        public static final String AD_FORMAT = "ad_format";
        public static final String AD_UNIT_NAME = "ad_unit_name";
        public static final String VALUE = "value";
        public static final String CURRENCY = "currency";
    }

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.d("FirebaseAnalytics", "logEvent " + name + " " + params);
        synchronized (FirebaseAnalytics.class) {
            loggedNames.add(name);
            loggedParams.add(params);
        }
    }
}
