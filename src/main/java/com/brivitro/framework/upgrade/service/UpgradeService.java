/*
 * Retrofit calls to the upgrade server. Each one POSTs a map built by the caller as the request
 * body; checkUpgrade returns an UpgradeBean inside HttpResult, and collectUpgrade returns an
 * untyped result.
 */
package com.brivitro.framework.upgrade.service;

import com.brivitro.framework.net.HttpResult;
import com.brivitro.framework.upgrade.entity.UpgradeBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Upgrade server (UpgradeUtil.getUrl(env)); bodies are JSON, answers {"status","message","result"}.
 */
public interface UpgradeService {

    /**
     * The leading "./" keeps the path relative to the directory of the base URL.
     */
    @POST("./checkUpgrade")
    Call<HttpResult<UpgradeBean>> checkUpgrade(@Body Map<String, Object> body);

    @POST("./collectUpgrade")
    Call<HttpResult<Object>> collectUpgrade(@Body Map<String, Object> body);
}
