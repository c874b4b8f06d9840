/*
 * Receives an MQTT message payload already decoded into a string.
 */
package com.brivitro.mqtt.push;

public interface MessageReceiveListener {

    void onReceive(String message);
}
