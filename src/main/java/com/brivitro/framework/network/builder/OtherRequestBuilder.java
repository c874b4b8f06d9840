/*
 * Builds a request with an arbitrary HTTP method given at construction, optionally with a body,
 * and turns it into a new OtherRequest on each execute call, either with a callback or returning
 * the Response directly.
 */
package com.brivitro.framework.network.builder;

import com.brivitro.framework.network.callback.Callback;
import com.brivitro.framework.network.request.OtherRequest;

import java.io.IOException;

import okhttp3.RequestBody;
import okhttp3.Response;

public class OtherRequestBuilder extends HttpRequestBuilder<OtherRequestBuilder> {

    private String method;
    private RequestBody requestBody;

    /**
     * Raw string body kept apart from requestBody; both fields go to OtherRequest, and setting one
     * does not clear the other.
     */
    private String content;

    public OtherRequestBuilder(String method) {
        this.method = method;
    }

    @Override
    public void execute(Callback callback) {

        new OtherRequest(requestBody, content, method, url, tag, params, headers, isSingle, iSingleKey, cache).build(callback);
    }


    @Override
    public Response execute() throws IOException {
        return new OtherRequest(requestBody, content, method, url, tag, params, headers, isSingle, iSingleKey, cache).build();
    }


    public OtherRequestBuilder requestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    public OtherRequestBuilder requestBody(String requestBody) {
        this.content = requestBody;
        return this;
    }

}
