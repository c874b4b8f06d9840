package com.brivitro.framework.network.request;

/**
 * Memory cache of parsed results in ZNet, keyed by the request's single key.
 */
public enum CacheType {
    /** no cache */
    NONE,
    /** a cached value answers the request and no network call is made */
    DATA,
    /** a cached value is delivered first, then the request is made and delivered again */
    DATA_LOAD
}
