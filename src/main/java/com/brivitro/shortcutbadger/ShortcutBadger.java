/*
 * Thin static facade over the ShortcutBadger library, so callers import one local class. Each call
 * passes its arguments straight through.
 */
package com.brivitro.shortcutbadger;

import android.app.Notification;
import android.content.Context;

/**
 * Launcher badge count, done by the ShortcutBadger library (me.leolin.shortcutbadger), which picks
 * the badger for the current launcher.
 */
public final class ShortcutBadger {

    /**
     * Private constructor: the class only has static methods and is never instantiated.
     */
    private ShortcutBadger() {
    }

    /**
     * @return true if the launcher took the count
     */
    public static boolean applyCount(Context context, int badgeCount) {
        return me.leolin.shortcutbadger.ShortcutBadger.applyCount(context, badgeCount);
    }

    /**
     * Puts the count on a notification for launchers that take the badge from it (Xiaomi).
     */
    public static void applyNotification(Context context, Notification notification, int badgeCount) {
        // Returns nothing, so the caller cannot tell whether the launcher used the count.
        me.leolin.shortcutbadger.ShortcutBadger.applyNotification(context, notification, badgeCount);
    }
}
