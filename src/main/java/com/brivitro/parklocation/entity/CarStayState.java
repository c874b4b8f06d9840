/*
 * Plain mutable holder for a center id, a car number and a uType string, with bean-style getters
 * and setters, no checks on any value, and centerId defaulting to 0.
 */
package com.brivitro.parklocation.entity;

public class CarStayState {
    private int centerId;
    private String carNumber;
    private String uType;

    public int getCenterId() {
        return centerId;
    }

    public void setCenterId(int centerId) {
        this.centerId = centerId;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public String getuType() {
        return uType;
    }

    public void setuType(String uType) {
        this.uType = uType;
    }
}
