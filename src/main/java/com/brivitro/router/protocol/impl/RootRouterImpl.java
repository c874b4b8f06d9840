/*
 * Reads the root flag that a routed page was launched with.
 */
package com.brivitro.router.protocol.impl;

import android.app.Activity;
import android.content.Intent;

/**
 * @desc: _root 协议：打开的页面成为唯一的页面
 */
public class RootRouterImpl {

    /**
     * True when the activity was opened with _root=true (extra _ROOT).
     */
    public static boolean isRoot(Activity activity) {
        if (activity == null) return false;
        Intent intent = activity.getIntent();
        // A null intent and a missing _ROOT extra both give false.
        return intent != null && intent.getBooleanExtra("_ROOT", false);
    }
}
