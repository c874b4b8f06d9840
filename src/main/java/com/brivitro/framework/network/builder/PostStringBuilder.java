/*
 * Adds a string body and its media type to the shared builder settings and passes both to
 * PostStringRequest on each execute.
 */
package com.brivitro.framework.network.builder;

import com.brivitro.framework.network.callback.Callback;
import com.brivitro.framework.network.request.PostStringRequest;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Response;

/**
 * POST of a string body (JSON for most callers); without mediaType it goes as plain text.
 */
public class PostStringBuilder extends HttpRequestBuilder<PostStringBuilder> {
    /**
     * Both stay null until they are set. execute passes them as they are, so setting content again
     * before a second execute sends the new text.
     */
    private String content;
    private MediaType mediaType;

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    public void execute(Callback callback) {
        new PostStringRequest(url, tag, params, headers, content, mediaType, isSingle, iSingleKey, cache).build(callback);
    }

    @Override
    public Response execute() throws IOException {
        return new PostStringRequest(url, tag, params, headers, content, mediaType, isSingle, iSingleKey, cache).build();
    }
}
