package com.brivitro.framework.webapp.h5cache;

import com.brivitro.framework.net.HttpResult;
import com.brivitro.framework.webapp.bridge.bean.h5cache.CacheFile;
import com.brivitro.framework.webapp.bridge.bean.h5cache.H5Version;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * H5 缓存服务（H5CacheManager 的 baseUrl）；请求体为 JSON，返回 {"status","message","result"}
 */
public interface H5Service {

    /**
     * 按 appKey 和本地版本号查询缓存文件表；本地无缓存时 version 为空串，返回全量文件表
     */
    @POST("./checkVersion")
    Call<HttpResult<CacheFile>> checkVersion(@Body H5Version version);
}
