package com.brivitro.framework.zmas.base.net.interceptor.data;

import java.util.HashMap;

/**
 * Keeps feed and trace records keyed by requestId, so a second add under the same requestId
 * depends on the implementation.
 */
public interface IDataPoolHandle {

    /**
     * 初始化
     */
    void initDataPool();

    /**
     * 获取 Feed 所有数据
     */
    HashMap<String, NetworkFeedBean> getNetworkFeedMap();

    /**
     * 获取 Feed 数据，根据 requestId 查询
     */
    NetworkFeedBean getNetworkFeedModel(String requestId);

    /**
     * 获取 Trace 数据，根据 requestId 查询
     */
    NetworkTraceBean getNetworkTraceModel(String requestId);

    /**
     * 添加 feed 数据到集合
     */
    void addNetworkFeedData(String requestId, NetworkFeedBean model);

    /**
     * 根据 requestId,移除 feed
     */
    void removeNetworkFeedData(String requestId);

    /**
     * 根据 requestId,移除 trace
     */
    void removeNetworkTraceDataByRequestId(String requestId);

    /**
     * 清空 Feeds 和 Traces 内存池数据
     */
    void clearDataPool();
}
