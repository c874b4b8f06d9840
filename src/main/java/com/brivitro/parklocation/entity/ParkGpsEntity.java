/*
 * Cached positioning configuration for one center, stored as Gson JSON by LocalStorageManager and
 * rebuilt from the server by InitConfigRunnable when its version differs.
 */
package com.brivitro.parklocation.entity;

public class ParkGpsEntity {


    /**
     * The four list fields stay as raw JSON strings; nothing in this class parses them.
     */
    private String referencePositionsJson;

    private String roadJson;

    private String roadCrossJson;

    private String specialZoneListJson;

    /**
     * Compared with the server's config version by inequality, so any mismatch triggers a full
     * reload.
     */
    private int version;

    /**
     * Key of the entry in the stored list; LocalStorageManager keeps one entry per center id after
     * each update.
     */
    private int centerId;

    /**
     * Null on a freshly fetched entity and filled in afterwards, with its own version checked
     * separately.
     */
    private ParkMapSize parkMapSize;

     public int getCenterId() {
        return centerId;
    }

    public void setCenterId(int centerId) {
        this.centerId = centerId;
    }


    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }


    public String getRoadJson() {
        return roadJson;
    }

    public void setRoadJson(String roadJson) {
        this.roadJson = roadJson;
    }

    public String getRoadCrossJson() {
        return roadCrossJson;
    }

    public void setRoadCrossJson(String roadCrossJson) {
        this.roadCrossJson = roadCrossJson;
    }

    public String getReferencePositionsJson() {
        return referencePositionsJson;
    }

    public void setReferencePositionsJson(String referencePositionsJson) {
        this.referencePositionsJson = referencePositionsJson;
    }

    public String getSpecialZoneListJson() {
        return specialZoneListJson;
    }

    public void setSpecialZoneListJson(String specialZoneListJson) {
        this.specialZoneListJson = specialZoneListJson;
    }

    public ParkMapSize getParkMapSize() {
        return parkMapSize;
    }

    public void setParkMapSize(ParkMapSize parkMapSize) {
        this.parkMapSize = parkMapSize;
    }
}
