package com.brivitro.framework.webapp.bridge.bean.response;

/**
 * 设备信息（与 zt 的 DeviceResult 同名字段），尺寸单位 px
 */
public class DeviceResult {

    // 手机品牌
    public String brand;
    // 手机型号
    public String model;
    // 设备号
    public String deviceId;
    // 窗口宽度
    public int windowWidth;
    // 窗口高度
    public int windowHeight;
    // 状态栏高度
    public int barHeight;
}
