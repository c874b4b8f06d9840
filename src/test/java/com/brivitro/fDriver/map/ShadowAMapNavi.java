// Stand-in (Robolectric shadow) for AMap's route calculation, which needs AMap's route servers and its native engine (neither is reachable on the JVM).
package com.brivitro.fDriver.map;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * AMap's route calculation asks AMap's route servers (not reachable here) and its native engine
 * (does not load on the JVM), so it never calls back under Robolectric. This shadow answers a drive
 * route as AMap does: the path (start, ways, end) becomes getNaviPath and each listener gets
 * onCalculateRouteSuccess on the main thread. It keeps the car info the route was asked with.
 */
@Implements(AMapNavi.class)
public class ShadowAMapNavi {
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private AMapNaviPath path;
    AMapCarInfo carInfo;
    final List<List<NaviLatLng>> calculated = new ArrayList<>();

    @Implementation
    protected void addAMapNaviListener(AMapNaviListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Implementation
    protected void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    @Implementation
    protected void setCarInfo(AMapCarInfo info) {
        carInfo = info;
    }

    @Implementation
    protected boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> ways, int strategy) {
        List<NaviLatLng> coords = new ArrayList<>(from);
        if (ways != null) {
            coords.addAll(ways);
        }
        coords.addAll(to);
        calculated.add(coords);
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                AMapNaviPath newPath = new AMapNaviPath();
                Method setList = AMapNaviPath.class.getDeclaredMethod("setList", List.class);
                setList.setAccessible(true);
                setList.invoke(newPath, coords);
                path = newPath;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            AMapCalcRouteResult result = new AMapCalcRouteResult(0);
            result.setRouteid(new int[]{calculated.size()});
            for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                listener.onCalculateRouteSuccess(result);
            }
        });
        return true;
    }

    @Implementation
    protected AMapNaviPath getNaviPath() {
        return path;
    }
}
