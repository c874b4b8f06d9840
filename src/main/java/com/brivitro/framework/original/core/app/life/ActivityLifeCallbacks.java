/*
 * Declares optional hooks for activity lifecycle events and for the app moving to the foreground
 * or background. Every method has an empty default body, so an implementer overrides only the
 * events it needs. Each hook may throw Throwable, which the caller has to handle.
 */
package com.brivitro.framework.original.core.app.life;

import android.app.Activity;
import android.os.Bundle;

public interface ActivityLifeCallbacks {
    default void onCreate(Activity activity, Bundle savedInstanceState) throws Throwable {}

    default void onStart(Activity activity) throws Throwable {}

    default void onResume(Activity activity) throws Throwable {}

    default void onPause(Activity activity) throws Throwable {}

    default void onStop(Activity activity) throws Throwable {}

    default void onSaveInstanceState(Activity activity, Bundle outState) throws Throwable {}

    default void onDestroy(Activity activity) throws Throwable {}

    default void onAppForeground(Activity activity) throws Throwable {}

    default void onAppBackground(Activity activity) throws Throwable {}
}
