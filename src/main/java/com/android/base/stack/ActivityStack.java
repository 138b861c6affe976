/*
 * Tracks the app's activities through Application lifecycle callbacks, so finishAll can close them
 * all at once. Register must run before the first activity is created, or earlier ones are never
 * listed; each call to register adds another set of callbacks, so calling it twice lists each
 * activity twice.
 */
package com.android.base.stack;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's living activities, oldest first, kept once the Application calls register.
 */
public class ActivityStack {
    /**
     * Kept in creation order; destroyed activities are removed, so it holds only activities not
     * yet destroyed.
     */
    private static final List<Activity> activities = new ArrayList<>();

    public static void register(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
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

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
    }

    /**
     * Finishes every activity, the newest first.
     */
    public static void finishAll() {
        // Walks backwards by index, newest first; finish only schedules destruction, so the list
        // is cleared right after rather than waiting for onActivityDestroyed.
        for (int i = activities.size() - 1; i >= 0; i--) {
            activities.get(i).finish();
        }
        activities.clear();
    }
}
