/*
 * Holds one mutable global switch, off by default, for location-change logging.
 */
package com.brivitro.fDriver.util;

public class RNSwitchStatus {
    /**
     * 轨迹变化日志
     */
    public static boolean LOCATION_CHANGE_LOG_ENABLE = false;
}
