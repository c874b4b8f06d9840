/*
 * On API 26 only, clears the fixed orientation of an activity whose theme makes its window
 * translucent or floating. It checks the two theme flags, then rewrites screenOrientation in the
 * activity's ActivityInfo through reflection.
 */
package com.brivitro.framework.zrn.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;

import java.lang.reflect.Field;

/**
 * Android 8.0 上透明或浮动的页面若固定了方向，onCreate 时系统会抛出
 * "Only fullscreen opaque activities can request orientation"；在 super.onCreate 之前取消方向限制即可
 */
public class AndroidVersion26Workaround {

    public static void fixOrientation26(Activity activity) {
        // Any API level other than 26 exactly, including 27 and later, returns immediately.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O || !isTranslucentOrFloating(activity)) {
            return;
        }
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(activity);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        } catch (Exception e) {
            // If the field cannot be reached, the error is printed and the activity keeps its
            // declared orientation.
            e.printStackTrace();
        }
    }

    private static boolean isTranslucentOrFloating(Activity activity) {
        TypedArray array = activity.obtainStyledAttributes(new int[]{
                android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
        // Each flag counts as false when the theme leaves it unset. recycle releases the
        // TypedArray after both reads.
        boolean result = array.getBoolean(0, false) || array.getBoolean(1, false);
        array.recycle();
        return result;
    }
}
