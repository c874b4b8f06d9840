/*
 * Park dimensions and name, stored nested inside ParkGpsEntity and persisted along with it.
 */
package com.brivitro.parklocation.entity;

public class ParkMapSize {
    private int id;

    /**
     * Tracked apart from the GPS config version: InitConfigRunnable replaces this object when the
     * server's park main version is greater, so stored 2 and server 3 triggers a fetch, while 3
     * and 3 keeps it.
     */
    private int version;

    private int parkWidth;

    private int parkLength;

    private String parkName;

    public int getParkLength() {
        return parkLength;
    }

    public void setParkLength(int parkLength) {
        this.parkLength = parkLength;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public int getParkWidth() {
        return parkWidth;
    }

    public void setParkWidth(int parkWidth) {
        this.parkWidth = parkWidth;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
