/*
 * Offers two forms: an event alone, or an event with an attribute.
 */
package com.brivitro.framework.upgrade.listener;

/**
 * Receives the upgrade steps as log events.
 */
public interface LogEventListener {
    void onLogEvent(String event);

    void onLogEvent(String event, String attribute);
}
