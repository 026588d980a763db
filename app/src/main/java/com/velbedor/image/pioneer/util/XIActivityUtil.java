/*
 * Tracks the app's live activities through lifecycle callbacks: each activity is added when
 * created and removed when destroyed, and popAllActivity finishes every tracked one. The list only
 * fills if INSTANCE is registered as the application's lifecycle callbacks, since
 * onActivityCreated is the only place that adds to it.
 */
package com.velbedor.image.pioneer.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** Keeps every open screen of the app, so that all of them can be closed at once. */
public class XIActivityUtil implements Application.ActivityLifecycleCallbacks {
    public static final XIActivityUtil INSTANCE = new XIActivityUtil();

    private final List<Activity> activities = new ArrayList<>();

    public void popAllActivity() {
        // Loops over a copy, so the loop still works if a callback changes the list while it runs.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // Empties the list at once instead of waiting for each destroyed callback.
        activities.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
