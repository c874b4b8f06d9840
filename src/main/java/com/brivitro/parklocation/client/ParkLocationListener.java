package com.brivitro.parklocation.client;

import com.brivitro.parklocation.PLocation;

/**
 * 停车场定位监听类
 */
public interface ParkLocationListener {

    /**
     * 定位结果
     */
    void onLocation(PLocation location);
}
