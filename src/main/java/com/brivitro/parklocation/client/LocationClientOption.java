/*
 * Mutable bean whose fields are set one by one through setters; int and long fields start at 0 and
 * strings at null until set, and Serializable lets the whole object be put into an Intent extra.
 */
package com.brivitro.parklocation.client;

import java.io.Serializable;

/**
 * 车辆与到车签到信息：随绑定 Intent 交给定位服务，也作为 updateCurrentCarInfo 的请求体上报
 */
public class LocationClientOption implements Serializable {

    /**
     * Primitive ids: an unset one is 0, never null.
     */
    private int centerId;
    private int userId;
    private int uType;
    /**
     * Kept as a long, so its value is not cut to int range.
     */
    private long signTime;
    private String carCode;
    private String carSignCode;
    private String driverName;
    private String driverMobile;
    private String senderCode;
    private String senderName;
    private String arriveCode;
    private String arriveName;
    private String batchCode;

    public int getCenterId() {
        return centerId;
    }

    public void setCenterId(int centerId) {
        this.centerId = centerId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * The accessors keep the lower-case u, as getuType and setuType, which bean introspection maps
     * to the property name uType; renaming them to getUType would change that name to UType for
     * serializers that read getters.
     */
    public int getuType() {
        return uType;
    }

    public void setuType(int uType) {
        this.uType = uType;
    }

    public long getSignTime() {
        return signTime;
    }

    public void setSignTime(long signTime) {
        this.signTime = signTime;
    }

    public String getCarCode() {
        return carCode;
    }

    public void setCarCode(String carCode) {
        this.carCode = carCode;
    }

    public String getCarSignCode() {
        return carSignCode;
    }

    public void setCarSignCode(String carSignCode) {
        this.carSignCode = carSignCode;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverMobile() {
        return driverMobile;
    }

    public void setDriverMobile(String driverMobile) {
        this.driverMobile = driverMobile;
    }

    public String getSenderCode() {
        return senderCode;
    }

    public void setSenderCode(String senderCode) {
        this.senderCode = senderCode;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getArriveCode() {
        return arriveCode;
    }

    public void setArriveCode(String arriveCode) {
        this.arriveCode = arriveCode;
    }

    public String getArriveName() {
        return arriveName;
    }

    public void setArriveName(String arriveName) {
        this.arriveName = arriveName;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }
}
