/*
 * Fluent builder whose two execute methods each create a new DownLoadRequest from the fields
 * collected in HttpRequestBuilder. The asynchronous path goes through ZNet, and the synchronous
 * one returns the OkHttp response directly.
 */
package com.brivitro.framework.network.builder;

import com.brivitro.framework.network.callback.Callback;
import com.brivitro.framework.network.request.DownLoadRequest;

import java.io.IOException;

import okhttp3.Response;

/**
 * GET for a file: with a DownLoadCallBack the body is saved to its file and the read progress is
 * reported to onProgress; execute() hands back the raw response for the caller to save.
 */
public class DownLoadBuilder extends HttpRequestBuilder<DownLoadBuilder> {

    @Override
    public void execute(Callback callback) {
        new DownLoadRequest(url, tag, params, headers, isSingle, iSingleKey, cache).build(callback);
    }

    @Override
    public Response execute() throws IOException {
        return new DownLoadRequest(url, tag, params, headers, isSingle, iSingleKey, cache).build();
    }
}
