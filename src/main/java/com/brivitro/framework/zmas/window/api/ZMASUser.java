/*
 * Answers the user-info request synchronously by returning the map held by the
 * ZMASWindowApiManager singleton; the request argument is never read.
 */
package com.brivitro.framework.zmas.window.api;

import com.brivitro.framework.zmas.window.api.manager.ZMASWindowApiManager;
import com.brivitro.framework.zmas.window.request.ZMASWindowRequest;

import java.util.Map;

/**
 * 用户信息
 */
public class ZMASUser {

    /**
     * 同步获取当前用户信息（由宿主登录时通过 ZMASWindowApiManager.setUserInfo 设置）
     */
    public Map<String, Object> userInfo(ZMASWindowRequest<Object> request) {
        return ZMASWindowApiManager.getInstance().getUserInfo();
    }
}
