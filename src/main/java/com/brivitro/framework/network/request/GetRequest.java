/*
 * GET with no body: buildRequestBody returns null, and buildRequest puts the params into the query
 * of the URL.
 */
package com.brivitro.framework.network.request;

import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

public class GetRequest extends HttpRequest {

    public GetRequest(String url, Object tag, Map<String, Object> params, Map<String, String> headers,
                      boolean isSingle, ISingleKey iSingleKey, CacheType cache) {
        super(url, tag, params, headers, isSingle, iSingleKey, cache);
    }

    @Override
    protected RequestBody buildRequestBody() {
        return null;
    }

    @Override
    protected Request buildRequest(Request.Builder builder, RequestBody requestBody) {
        // Setting the URL again here replaces the one generateRequest set, this time with the
        // query appended.
        return builder.url(appendParams(url)).get().build();
    }
}
