/*
 * Single-method sink that takes each message as one string.
 */
package com.brivitro.framework.upgrade.listener;

/**
 * Shows the upgrade messages instead of a Toast.
 */
public interface ToastEventListener {
    void onToastEvent(String content);
}
