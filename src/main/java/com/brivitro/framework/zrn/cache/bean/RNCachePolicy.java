package com.brivitro.framework.zrn.cache.bean;

/**
 * RN 模块 bundle 的缓存策略
 */
public enum RNCachePolicy {
    /**
     * 默认：按版本服务返回的下载地址加载
     */
    NetworkPolicyFirst,
    /**
     * 缓存优先：有已保存的下载地址就直接用，没有再用本地路径，不等版本查询
     */
    CachePolicyFirst
}
