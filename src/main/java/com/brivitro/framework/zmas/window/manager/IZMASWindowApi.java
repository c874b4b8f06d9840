package com.brivitro.framework.zmas.window.manager;

import com.brivitro.framework.zmas.window.annotation.ApiMeat;

import java.util.HashMap;

/**
 * API 注册组：每个 ZWindow$$Module$$xxx 把自己的 API 放进映射表
 */
public interface IZMASWindowApi {

    /**
     * @param apis key 为 "ApiName.MethodName"
     */
    void addApi(HashMap<String, ApiMeat> apis);
}
