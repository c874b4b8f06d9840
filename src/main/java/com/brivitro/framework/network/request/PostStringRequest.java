/*
 * Builds a POST whose body is one string sent with a chosen media type, falling back to plain text
 * when none is given.
 */
package com.brivitro.framework.network.request;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostStringRequest extends HttpRequest {
    private final String content;
    private final MediaType mediaType;

    public PostStringRequest(String url, Object tag, Map<String, Object> params, Map<String, String> headers,
                             String content, MediaType mediaType, boolean isSingle, ISingleKey iSingleKey, CacheType cache) {
        super(url, tag, params, headers, isSingle, iSingleKey, cache);
        this.content = content;
        this.mediaType = mediaType == null ? MEDIA_TYPE_PLAIN : mediaType;
    }

    @Override
    protected RequestBody buildRequestBody() {
        // The body is the content string alone, created with OkHttp's RequestBody.create. The
        // params play no part in it.
        return RequestBody.create(content, mediaType);
    }

    @Override
    protected Request buildRequest(Request.Builder builder, RequestBody requestBody) {
        return builder.post(requestBody).build();
    }
}
