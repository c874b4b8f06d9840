/*
 * Read-only center record with no setters; centerId, latitude and longitude stay zero unless
 * something outside the class fills them.
 */
package com.brivitro.parklocation.entity;

/**
 * One center's fence: its center point; FenceManager takes fixes within 3000 m of it.
 */
public class FenceConfig {
    private int centerId;
    private double latitude;
    private double longitude;

    public int getCenterId() {
        return centerId;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
