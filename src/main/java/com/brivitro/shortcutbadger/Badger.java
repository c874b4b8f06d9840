package com.brivitro.shortcutbadger;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * Interface that represents a badge
 *
 */
public interface Badger {

    /**
     * Execute the badge. All the magic should happen here.
     *
     * @param context      Caller context
     * @param componentName   The ComponentName for retrieving the LauncherActivity to be badged.
     * @param badgeCount   Desired badge number
     * @throws ShortcutBadgeException
     */
    void executeBadge(Context context, ComponentName componentName, int badgeCount) throws ShortcutBadgeException;

    /**
     * Names of the support launchers
     *
     * @return Supported launchers for this badger
     */
    List<String> getSupportLaunchers();
}
