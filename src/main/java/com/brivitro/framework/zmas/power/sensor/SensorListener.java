/*
 * Callback that is told when a phone shake is detected.
 */
package com.brivitro.framework.zmas.power.sensor;

/**
 * Told when SensorListenerManager sees the phone shaken.
 */
public interface SensorListener {

    void onSensor();
}
