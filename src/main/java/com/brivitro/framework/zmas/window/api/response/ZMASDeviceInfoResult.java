/*
 * Carries device facts as public fields: system and hardware strings, screen, bar and area sizes
 * as ints, an irregular-screen flag and a second width and height pair. Nothing here computes or
 * checks these values, and unset ints stay 0.
 */
package com.brivitro.framework.zmas.window.api.response;

public class ZMASDeviceInfoResult {

    public String systemVersion;
    public String brand;       //品牌
    public String device;      //型号
    public String deviceId;    //设备唯一标识

    public int screenW;
    public int screenH;
    public int statusBarH;     //状态栏高度
    public int areaH;          //区域高度
    public int navigationH;    //导航栏高度
    public int tabBarH;        //tab高度

    public boolean isX; //是否是不规则形状屏

    public int resoluW;
    public int resoluH;




    /**
     * Prints every field in declaration order, with the strings quoted so a null shows as 'null',
     * while the ints and the boolean print bare.
     */
    @Override
    public String toString() {
        return "ZMASDeviceInfoResult{" +
                "systemVersion='" + systemVersion + '\'' +
                ", brand='" + brand + '\'' +
                ", device='" + device + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", screenW=" + screenW +
                ", screenH=" + screenH +
                ", statusBarH=" + statusBarH +
                ", areaH=" + areaH +
                ", navigationH=" + navigationH +
                ", tabBarH=" + tabBarH +
                ", isX=" + isX +
                ", resoluW=" + resoluW +
                ", resoluH=" + resoluH +
                '}';
    }
}
