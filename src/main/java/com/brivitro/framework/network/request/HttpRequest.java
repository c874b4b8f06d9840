/*
 * Base of all request types: holds the builder's fields and turns them into an OkHttp Request
 * through a fixed sequence. generateRequest adds the url, tag and headers, asks the subclass for a
 * body, lets it wrap that body with the callback, and has the subclass finish the request.
 * build(Callback) creates the call on the client the subclass picks and passes a RequestCall to
 * ZNet. build() runs the request at once on ZNet's shared client, with no callback.
 */
package com.brivitro.framework.network.request;

import com.brivitro.framework.network.ZNet;
import com.brivitro.framework.network.callback.Callback;
import com.brivitro.framework.network.utils.Platform;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Turns the builder's settings into an OkHttp request. build(Callback) hands it to ZNet, which
 * applies the cache and coalescing rules; build() runs it synchronously.
 */
public abstract class HttpRequest {
    protected static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");
    protected static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");

    protected String url;
    protected Object tag;
    protected Map<String, Object> params;
    protected Map<String, String> headers;
    protected boolean isSingle;
    protected ISingleKey iSingleKey;
    protected CacheType cache;

    protected HttpRequest(String url, Object tag, Map<String, Object> params, Map<String, String> headers,
                          boolean isSingle, ISingleKey iSingleKey, CacheType cache) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        this.isSingle = isSingle;
        this.iSingleKey = iSingleKey;
        this.cache = cache;
    }

    protected abstract RequestBody buildRequestBody();

    protected abstract Request buildRequest(Request.Builder builder, RequestBody requestBody);

    /**
     * Lets a request report the upload progress to its callback; null when run synchronously.
     */
    protected RequestBody wrapRequestBody(RequestBody requestBody, Callback callback) {
        return requestBody;
    }

    protected OkHttpClient client(Callback callback) {
        return ZNet.getInstance().getOkHttpClient();
    }

    protected Request generateRequest(Callback callback) {
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // addHeader keeps any header of the same name already on the builder instead of
                // replacing it.
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        // The order matters: the body is built first so the subclass can wrap it before
        // buildRequest attaches it; GetRequest returns null and ignores the body.
        return buildRequest(builder, wrapRequestBody(buildRequestBody(), callback));
    }

    /**
     * A request that cannot be built (bad url, missing body) is reported to onError.
     */
    public void build(final Callback callback) {
        RequestCall requestCall;
        try {
            // Building the request can throw, for example IllegalArgumentException for a malformed
            // URL, and then nothing is sent.
            requestCall = new RequestCall(this, client(callback).newCall(generateRequest(callback)), callback);
        } catch (final Exception e) {
            // The error is posted through Platform, so onError runs on the main thread like the
            // other results.
            Platform.get().execute(new Runnable() {
                @Override
                public void run() {
                    callback.onError(e);
                }
            });
            return;
        }
        ZNet.getInstance().execute(requestCall);
    }

    public Response build() throws IOException {
        // This uses ZNet's client directly rather than client(callback), so client changes made by
        // a subclass, such as download progress, do not apply.
        return ZNet.getInstance().getOkHttpClient().newCall(generateRequest(null)).execute();
    }

    public CacheType getCache() {
        return cache;
    }

    public boolean isSingle() {
        return isSingle;
    }

    /**
     * The caller's key, or else the request URL (with its query).
     */
    public String getSingleKey(RequestCall requestCall) {
        Request request = requestCall.getCall().request();
        return iSingleKey != null ? iSingleKey.getKey(request) : request.url().toString();
    }

    /**
     * Adds the params to the query string; a null value is left out.
     */
    protected String appendParams(String url) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        // HttpUrl.get throws IllegalArgumentException for a malformed URL. build(Callback) passes
        // that to onError, while build() lets it reach the caller.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            if (param.getValue() != null) {
                builder.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
            }
        }
        return builder.build().toString();
    }

    /**
     * Adds the params as form-data parts; a null value is left out.
     */
    protected void addParams(MultipartBody.Builder builder) {
        if (params == null) {
            return;
        }
        for (Map.Entry<String, Object> param : params.entrySet()) {
            if (param.getValue() != null) {
                builder.addFormDataPart(param.getKey(), String.valueOf(param.getValue()));
            }
        }
    }

    /**
     * A file part typed from the file name's extension, octet-stream when it is unknown.
     */
    protected static RequestBody fileBody(String filename, File file) {
        // The map is looked up by name only, so the file's content is never read to find its type.
        String type = URLConnection.getFileNameMap().getContentTypeFor(filename);
        return RequestBody.create(file, type == null ? MEDIA_TYPE_STREAM : MediaType.parse(type));
    }
}
