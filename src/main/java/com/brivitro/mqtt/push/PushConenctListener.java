/*
 * Two outcomes of a connect attempt: onSuccess with the reuse flag, or onFailure with a message
 * text.
 */
package com.brivitro.mqtt.push;

/**
 * Result of one MQTT connect attempt.
 */
public interface PushConenctListener {

    /**
     * @param isConnected true when an open connection was reused, false when a new one was made
     */
    void onSuccess(boolean isConnected);

    void onFailure(String message);
}
