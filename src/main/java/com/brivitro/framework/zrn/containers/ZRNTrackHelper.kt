/*
 * Measures three separate durations (page view, page render and JS load) with wall-clock
 * timestamps and reports each one to LegoReactTracker. Each start call stores the current time.
 * The matching end call writes the difference into the given TrackInfo, resets that start time to
 * 0, and sends the type and map.
 */
package com.brivitro.framework.zrn.containers

import com.brivitro.framework.zrn.LegoReactTracker
import com.brivitro.framework.zrn.bean.TrackInfo

class ZRNTrackHelper {

    private var pageViewStartTime = 0L
    private var pageRenderStartTime = 0L
    private var jsLoadStartTime = 0L

    fun recordPageViewStart() {
        pageViewStartTime = System.currentTimeMillis()
    }

    fun recordPageViewEnd(trackInfo: TrackInfo) {
        // For example, a start at 1000 ms and an end at 1250 ms give elapsed_time 250; with no
        // start since the last end, the start is 0 and the value is the full current time.
        trackInfo.elapsed_time = System.currentTimeMillis() - pageViewStartTime
        pageViewStartTime = 0L
        LegoReactTracker.onTracked(trackInfo.type, trackInfo.toMap() as Map<String, Any>)
    }

    fun recordPageRenderStart() {
        pageRenderStartTime = System.currentTimeMillis()
    }

    fun recordPageRenderEnd(trackInfo: TrackInfo) {
        trackInfo.elapsed_time = System.currentTimeMillis() - pageRenderStartTime
        pageRenderStartTime = 0L
        LegoReactTracker.onTracked(trackInfo.type, trackInfo.toMap() as Map<String, Any>)
    }

    fun recordJsLoadStart() {
        jsLoadStartTime = System.currentTimeMillis()
    }

    fun recordJsLoadEnd(trackInfo: TrackInfo) {
        trackInfo.elapsed_time = System.currentTimeMillis() - jsLoadStartTime
        jsLoadStartTime = 0L
        LegoReactTracker.onTracked(trackInfo.type, trackInfo.toMap() as Map<String, Any>)
    }
}
