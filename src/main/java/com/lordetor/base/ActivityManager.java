/*
 * Keeps a process-wide list of the host's live activities, fed by BaseActivity's create and
 * destroy callbacks. exit finishes each tracked activity still running and empties the list; every
 * method is synchronized on the single instance.
 */
package com.lordetor.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the host's open activities so that logout can close them all.
 */
public class ActivityManager {

    /**
     * Created eagerly when the class loads, so getActivityManager never returns null.
     */
    private static final ActivityManager INSTANCE = new ActivityManager();
    private final List<Activity> mActivities = new ArrayList<>();

    public static ActivityManager getActivityManager() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /** Finishes every tracked activity. */
    public synchronized void exit() {
        // Iterates over a copy, so a removal made during the loop can't break the iteration.
        for (Activity activity : new ArrayList<>(mActivities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // After this, the onDestroy removals of the finished activities find nothing to remove.
        mActivities.clear();
    }
}
