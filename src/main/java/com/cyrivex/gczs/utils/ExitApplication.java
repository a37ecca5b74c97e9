/*
 * Keeps registered screens in one static list. exit finishes them in the order they were added and
 * then empties the list, so calling exit a second time does nothing.
 */
package com.cyrivex.gczs.utils;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 记录打开的页面，退出登录时全部关闭
 */
public class ExitApplication {

    private static final List<Activity> activityList = new LinkedList<>();

    public static void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public static void exit() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        activityList.clear();
    }
}
