// Stand-in for AMap's logistics navigation SDK (com.amap.logistics.AMapNaviManager; not served): keeps the mpid, hands the truck info on to the real AMapNavi; restores no standard track (no logistics service).
package com.amap.logistics;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapCarInfo;

/**
 * Truck routing by a standard track id (mpid) on top of an AMapNavi. The stand-in has no track
 * service, so a calculation after setMpid is AMapNavi's own calculation with the car info set here.
 */
public class AMapNaviManager {

    private static AMapNaviManager instance;

    private final AMapNavi aMapNavi;
    private String mpid;
    private boolean allowReCalcRouteWhenMpidRestoreFail;

    private AMapNaviManager(AMapNavi aMapNavi) {
        this.aMapNavi = aMapNavi;
    }

    /** One manager per AMapNavi: a new AMapNavi instance (after AMapNavi.destroy) gets a new one. */
    public static synchronized AMapNaviManager getInstance(AMapNavi aMapNavi) {
        if (instance == null || instance.aMapNavi != aMapNavi) {
            instance = new AMapNaviManager(aMapNavi);
        }
        return instance;
    }

    /** The mpid the next calculation restores; the car info goes to AMapNavi for truck routing. */
    public void setMpid(String mpid, AMapCarInfo carInfo) {
        this.mpid = mpid;
        if (carInfo != null) {
            aMapNavi.setCarInfo(carInfo);
        }
    }

    public void clearMpid() {
        mpid = null;
    }

    public AMapNavi getAMapNavi() {
        return aMapNavi;
    }

    /** When a track can't be restored, calculate by the latest conditions instead of failing. */
    public void setAllowReCalcRouteWhenMpidRestoreFail(boolean allow) {
        allowReCalcRouteWhenMpidRestoreFail = allow;
    }
}
