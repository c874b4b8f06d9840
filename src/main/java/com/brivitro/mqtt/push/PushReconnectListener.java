/*
 * One-method hook; the implementer decides how and when to reconnect.
 */
package com.brivitro.mqtt.push;

/**
 * Called when the MQTT connection is lost and a new attempt should be scheduled.
 */
public interface PushReconnectListener {

    void reconnect();
}
