/*
 * Keeps a list of activities with the most recently pushed one first, and holds each activity at
 * most once.
 */
package com.brarerio.system.hxhelp;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录前台的聊天页面（onResume 时 push，onDestroy 时 pop）
 */
public class DemoHXSDKHelper extends HXSDKHelper {

    private final List<Activity> activityList = new ArrayList<>();

    /**
     * An activity that is already present keeps its place rather than moving to the front.
     */
    public void pushActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(0, activity);
        }
    }

    /**
     * Removing an activity that is not in the list leaves the list unchanged.
     */
    public void popActivity(Activity activity) {
        activityList.remove(activity);
    }
}
