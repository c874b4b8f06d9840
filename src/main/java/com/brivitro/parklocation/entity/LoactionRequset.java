/*
 * Write-only request body: nothing in the class reads its fields back, and unset fields stay null
 * for carCode and zero for the two ids.
 */
package com.brivitro.parklocation.entity;

/**
 * Body of openLocation / closeLocation: which car of which user at which center.
 */
public class LoactionRequset {
    private String carCode;
    private int centerId;
    private int userId;

    public void setCarCode(String carCode) {
        this.carCode = carCode;
    }

    public void setCenterId(int centerId) {
        this.centerId = centerId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
