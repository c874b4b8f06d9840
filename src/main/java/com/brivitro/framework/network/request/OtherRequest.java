/*
 * Builds requests for the verbs other than GET and POST. The verb is kept as given, and the body
 * comes from one of two optional sources.
 */
package com.brivitro.framework.network.request;

import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * PUT, DELETE, PATCH and HEAD. The body is the RequestBody if given, else the string content as
 * plain text; OkHttp rejects a PUT or PATCH without one and a HEAD with one.
 */
public class OtherRequest extends HttpRequest {
    private final RequestBody requestBody;
    private final String content;
    private final String method;

    public OtherRequest(RequestBody requestBody, String content, String method, String url, Object tag,
                        Map<String, Object> params, Map<String, String> headers,
                        boolean isSingle, ISingleKey iSingleKey, CacheType cache) {
        super(url, tag, params, headers, isSingle, iSingleKey, cache);
        this.requestBody = requestBody;
        this.content = content;
        this.method = method;
    }

    @Override
    protected RequestBody buildRequestBody() {
        // A RequestBody passed in takes priority, and the string is wrapped only when no body was
        // given. With neither one, the body stays null, which is what a HEAD request needs.
        if (requestBody == null && content != null) {
            return RequestBody.create(content, MEDIA_TYPE_PLAIN);
        }
        return requestBody;
    }

    @Override
    protected Request buildRequest(Request.Builder builder, RequestBody requestBody) {
        // The URL is passed through appendParams before use. The stored verb string goes to
        // OkHttp's method() unchanged, so its case and validity are checked there.
        return builder.url(appendParams(url)).method(method, requestBody).build();
    }
}
