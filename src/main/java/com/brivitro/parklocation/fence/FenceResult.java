/*
 * Outcome of a fence lookup, built only through the two factories.
 */
package com.brivitro.parklocation.fence;

public class FenceResult {
    private boolean isTranCenter;
    private int centerId;

    public boolean isTranCenter() {
        return isTranCenter;
    }

    public int getCenterId() {
        return centerId;
    }

    /**
     * Marks a hit and carries the matched center id.
     */
    public static FenceResult success(int centerId) {
        FenceResult tranCenterResult = new FenceResult();
        tranCenterResult.centerId = centerId;
        tranCenterResult.isTranCenter = true;
        return tranCenterResult;
    }

    /**
     * centerId keeps its default 0 here, so check isTranCenter before trusting getCenterId.
     */
    public static FenceResult error() {
        FenceResult tranCenterResult = new FenceResult();
        tranCenterResult.isTranCenter = false;
        return tranCenterResult;
    }
}
