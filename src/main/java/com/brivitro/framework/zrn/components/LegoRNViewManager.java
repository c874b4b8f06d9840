/*
 * Base class for React Native view managers that gives subclasses a check on whether the hosting
 * Activity is going away, used before image loads start.
 */
package com.brivitro.framework.zrn.components;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;

import com.facebook.react.uimanager.SimpleViewManager;

public abstract class LegoRNViewManager<T extends View> extends SimpleViewManager<T> {
    public boolean checkActivityDestroyed(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Activity.isDestroyed exists only from API 17, so older devices check only
            // isFinishing; any context that is not an Activity instance gives false.
            return activity.isFinishing() || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed());
        }
        return false;
    }
}
