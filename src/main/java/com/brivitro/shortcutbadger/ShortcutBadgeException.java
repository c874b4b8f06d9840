/*
 * Checked, so every caller of a throwing Badger must catch or declare it.
 */
package com.brivitro.shortcutbadger;

/**
 * Thrown by a Badger that could not set the badge.
 */
public class ShortcutBadgeException extends Exception {

    public ShortcutBadgeException(String message) {
        super(message);
    }
}
