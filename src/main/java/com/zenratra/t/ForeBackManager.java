/*
 * The single shared instance counts nothing until createInAppliction attaches it to an
 * Application. The start and stop callbacks then move the count, and only the stop that brings it
 * from one to zero notifies the observers.
 */
package com.zenratra.t;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Counts started activities; when the count falls to zero the app has gone to the background and
 * every registered observer is told.
 */
public class ForeBackManager implements Application.ActivityLifecycleCallbacks {

    public interface ToBackgroundObserver {
        void foreToBackground();
    }

    private static final ForeBackManager INSTANCE = new ForeBackManager();
    /**
     * CopyOnWriteArrayList lets an observer be added while a notification loop is iterating,
     * without a ConcurrentModificationException.
     */
    private final List<ToBackgroundObserver> observers = new CopyOnWriteArrayList<>();
    private int startedActivities = 0;
    private Application application;

    public static ForeBackManager getInstance() {
        return INSTANCE;
    }

    /**
     * Attaching the same Application again does nothing. Attaching a different one detaches the
     * old one and restarts the count at zero, because activities started earlier were never
     * counted.
     */
    public void createInAppliction(Application app) {
        if (application == app) {
            return;
        }
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this);
        }
        application = app;
        startedActivities = 0;
        app.registerActivityLifecycleCallbacks(this);
    }

    public void registerBackgroundObserver(ToBackgroundObserver observer) {
        observers.add(observer);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The check for more than zero keeps the count from going negative when a stop arrives for
        // an activity started before attaching: with a count of 0 the stop leaves it at 0 and
        // notifies no one. With two activities started, the first stop gives 1 and the second
        // gives 0, which notifies.
        if (startedActivities > 0 && --startedActivities == 0) {
            for (ToBackgroundObserver observer : observers) {
                observer.foreToBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
