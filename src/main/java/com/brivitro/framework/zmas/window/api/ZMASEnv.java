/*
 * Window API that returns the host-supplied environment map directly, with no callback.
 */
package com.brivitro.framework.zmas.window.api;

import com.brivitro.framework.zmas.window.api.manager.ZMASWindowApiManager;
import com.brivitro.framework.zmas.window.request.ZMASWindowRequest;

import java.util.Map;

/**
 * 窗口运行环境
 */
public class ZMASEnv {

    /**
     * 同步获取运行环境（由宿主通过 ZMASWindowApiManager.setEnv 设置）
     */
    public Map<String, Object> envInfo(ZMASWindowRequest<Object> request) {
        // Returns whatever map the host last set; no copy is made here.
        return ZMASWindowApiManager.getInstance().getEnv();
    }
}
