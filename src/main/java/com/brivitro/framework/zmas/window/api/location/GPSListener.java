package com.brivitro.framework.zmas.window.api.location;

/**
 * 定位回调，每次定位只回调其中一个
 */
public interface GPSListener {

    /**
     * 定位成功（bd09ll）
     */
    void onObtainedGPS(double latitude, double longitude);

    /**
     * 定位失败，没有定位能力时为 ClassNotFoundException
     */
    void onFail(Throwable e);
}
