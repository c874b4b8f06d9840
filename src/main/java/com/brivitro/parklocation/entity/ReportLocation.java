/*
 * Write-only report body filled through setters; nothing in the class reads the fields back, so
 * unset numbers stay zero and carCode stays null.
 */
package com.brivitro.parklocation.entity;

/**
 * Body of reportLocation: one corrected fix of a car at a center.
 */
public class ReportLocation {
    private String carCode;
    private int userId;
    private double latitude;
    private double longitude;
    /**
     * A long is wide enough for epoch milliseconds, but the class itself fixes no unit.
     */
    private long time;
    /**
     * Map coordinates are ints, as in Position, while latitude and longitude keep double
     * precision.
     */
    private int x;
    private int y;
    private int centerId;

    public void setCarCode(String carCode) {
        this.carCode = carCode;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setCenterId(int centerId) {
        this.centerId = centerId;
    }
}
