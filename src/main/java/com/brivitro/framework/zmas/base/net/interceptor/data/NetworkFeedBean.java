/*
 * Holds the call's id from NetworkListener.requestId and the HTTP status code of its response.
 */
package com.brivitro.framework.zmas.base.net.interceptor.data;

/**
 * 一次网络请求的请求和响应概要, filled by NetworkInterceptor.
 */
public class NetworkFeedBean {

    public String requestId;
    public int status;
}
