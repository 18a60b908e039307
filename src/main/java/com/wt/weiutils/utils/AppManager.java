package com.wt.weiutils.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Keeps the activities registered with addActivity so they can be finished later. */
public class AppManager {
    private static final AppManager INSTANCE = new AppManager();
    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        prune();
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /** Finishes every registered instance of cls. */
    public void finishActivity(Class<?> cls) {
        for (Activity a : new ArrayList<>(activities)) {
            if (a.getClass() == cls) {
                a.finish();
                activities.remove(a);
            }
        }
    }

    public void finishAllActivity() {
        for (Activity a : activities) {
            a.finish();
        }
        activities.clear();
    }

    private void prune() {
        for (Activity a : new ArrayList<>(activities)) {
            if (a.isFinishing()) {
                activities.remove(a);
            }
        }
    }
}
