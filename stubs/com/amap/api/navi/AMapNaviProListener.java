// Stand-in for AMapNaviProListener of AMap's logistics (pro) navigation SDK (not in the served navi-3dmap): AMapNaviListener plus the track-restore callback.
package com.amap.api.navi;

/**
 * Navigation callbacks of the pro SDK; onMpidRestoreFail reports a standard track (mpid) that could
 * not be restored.
 */
public interface AMapNaviProListener extends AMapNaviListener {
    void onMpidRestoreFail(int errorCode);
}
