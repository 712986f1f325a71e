package com.adjust.sdk;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Adjust SDK (com.adjust.sdk.Adjust): logs and keeps each tracked event and ad
 * revenue. The attribution has no tracker token until the host or a test sets one.
 */
public class Adjust {
    public static final List<AdjustEvent> trackedEvents = new CopyOnWriteArrayList<>();
    public static final List<AdjustAdRevenue> trackedAdRevenues = new CopyOnWriteArrayList<>();
    public static AdjustAttribution attribution = new AdjustAttribution();

    public static void trackEvent(AdjustEvent event) {
        Log.d("Adjust", "trackEvent " + event.eventToken);
        trackedEvents.add(event);
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        Log.d("Adjust", "trackAdRevenue " + adRevenue.source + " " + adRevenue.revenue + " " + adRevenue.currency);
        trackedAdRevenues.add(adRevenue);
    }

    public static AdjustAttribution getAttribution() {
        return attribution;
    }
}
