/*
 * Bundles the settings, the prepared OkHttp call and the callback of one request, so they can be
 * passed around together.
 */
package com.brivitro.framework.network.request;

import com.brivitro.framework.network.callback.Callback;

import okhttp3.Call;

/**
 * One asynchronous request as ZNet runs it: the request settings, the prepared OkHttp call and
 * the caller's callback.
 */
public class RequestCall {
    /**
     * All three values are fixed at construction, and the class only hands them back.
     */
    private final HttpRequest httpRequest;
    private final Call call;
    private final Callback callback;

    public RequestCall(HttpRequest httpRequest, Call call, Callback callback) {
        this.httpRequest = httpRequest;
        this.call = call;
        this.callback = callback;
    }

    public Call getCall() {
        return call;
    }

    public Callback getCallback() {
        return callback;
    }

    public HttpRequest getOkHttpRequest() {
        return httpRequest;
    }
}
