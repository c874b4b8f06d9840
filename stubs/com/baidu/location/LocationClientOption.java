// Stand-in for com.baidu.location.LocationClientOption (Baidu LBS location SDK, not served): the options the stand-in LocationClient reads, plus the called setters it accepts without effect.
package com.baidu.location;

public class LocationClientOption {

    /**
     * Only Hight_Accuracy exists in this stub; the SDK's LocationMode also has Battery_Saving and
     * Device_Sensors.
     */
    public enum LocationMode {
        /**
         * GPS and network.
         */
        Hight_Accuracy
    }

    LocationMode locationMode;
    boolean openGps;
    boolean onceLocation;
    int scanSpan;
    int timeOut = 12000;
    boolean isNeedAddress;

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /**
     * One fix, then the client stops.
     */
    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    /**
     * Milliseconds between fixes; under 1000 means one fix, as in the SDK.
     */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    /**
     * How long a one-fix request waits before it reports no fix (locType 62); 12 s if not set.
     */
    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    /**
     * Kept, but the coordinates are not converted: fixes stay WGS-84 as android.location gives them.
     */
    public void setCoorType(String coorType) {
    }

    // The setters below are called by the app but shape what Baidu's servers add to a fix
    // (descriptions, POIs, direction, altitude, cache and notify policy): accepted, no effect here.

    public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
    }

    public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
    }

    public void setIsNeedAltitude(boolean isNeedAltitude) {
    }

    public void setLocationNotify(boolean locationNotify) {
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
    }

    public void SetIgnoreCacheException(boolean ignoreCacheException) {
    }

    public void setOpenAutoNotifyMode() {
    }

    public void setOpenAutoNotifyMode(int minTimeInterval, int minDistance, int locSensitivity) {
    }

    public void setPriority(int priority) {
    }

    public void setWifiCacheTimeOut(int wifiCacheTimeOut) {
    }

    public void setEnableSimulateGps(boolean enableSimulateGps) {
    }
}
