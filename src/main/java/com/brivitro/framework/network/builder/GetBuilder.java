/*
 * Collects GET settings and query params, then turns them into a new GetRequest each time execute
 * is called, so one builder can send the same request again.
 */
package com.brivitro.framework.network.builder;

import com.brivitro.framework.network.callback.Callback;
import com.brivitro.framework.network.request.GetRequest;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Response;

/**
 * GET builder; the params go into the query string.
 */
public class GetBuilder extends HttpRequestBuilder<GetBuilder> implements HasParamsable {

    @Override
    public void execute(Callback callback) {
        new GetRequest(url, tag, params, headers, isSingle, iSingleKey, cache).build(callback);
    }

    @Override
    public Response execute() throws IOException {
        return new GetRequest(url, tag, params, headers, isSingle, iSingleKey, cache).build();
    }

    @Override
    public GetBuilder params(Map<String, Object> params) {
        // The caller's map itself is kept, so later addParams calls write into that map.
        this.params = params;
        return this;
    }

    @Override
    public GetBuilder addParams(String key, Object val) {
        if (this.params == null) {
            // Created on first use; its insertion order becomes the order of the query parameters.
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return this;
    }
}
