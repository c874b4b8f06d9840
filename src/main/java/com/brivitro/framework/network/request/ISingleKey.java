/*
 * Supplies the text key that identifies a request, both for sharing one single request among
 * callers and for caching its result.
 */
package com.brivitro.framework.network.request;

import okhttp3.Request;

/**
 * Gives the key under which ZNet coalesces single requests and caches results.
 */
public interface ISingleKey {
    String getKey(Request request);
}
