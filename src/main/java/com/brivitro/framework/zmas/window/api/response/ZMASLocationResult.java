package com.brivitro.framework.zmas.window.api.response;

/**
 * 定位结果（bd09ll）
 */
public class ZMASLocationResult {

    //纬度
    public double latitude;

    //经度
    public double longitude;
}
