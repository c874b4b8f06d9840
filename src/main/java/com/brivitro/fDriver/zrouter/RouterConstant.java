/*
 * Route strings in the fdriver scheme that name router destinations.
 */
package com.brivitro.fDriver.zrouter;

public interface RouterConstant {
    String GEOFENCE = "fdriver://show/geofences";
    String ROUTE_PLAN = "fdriver://route/plan";

    String OPEN_FLUTTER = "fdriver://flutter/open";
}
