/*
 * Shared state and fluent setters for every request builder. Subclasses read the protected fields
 * in their execute methods and pass them on to a request object. T is the concrete builder type,
 * which lets each setter return that type for chaining.
 */
package com.brivitro.framework.network.builder;

import com.brivitro.framework.network.callback.Callback;
import com.brivitro.framework.network.request.CacheType;
import com.brivitro.framework.network.request.ISingleKey;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Response;

/**
 * Base of the fluent builders: holds what every request has (url, tag, params, headers, the
 * single-request and cache settings) and returns the concrete builder from each setter.
 */
public abstract class HttpRequestBuilder<T extends HttpRequestBuilder> {
    protected String url;
    protected Object tag;
    protected Map<String, Object> params;
    protected Map<String, String> headers;
    /**
     * False by default, so requests are not coalesced unless the caller asks for it.
     */
    protected boolean isSingle;
    protected ISingleKey iSingleKey;
    // ZNet.requestCache runs the request only for one of the three values, so it is never null.
    protected CacheType cache = CacheType.NONE;

    public T url(String url) {
        this.url = url;
        // Unchecked cast that is correct only because each subclass names itself as T, for example
        // GetBuilder extends HttpRequestBuilder<GetBuilder>.
        return (T) this;
    }

    /**
     * The tag is set on the OkHttp request, so ZNet.cancelTag(tag) can find the call.
     */
    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    public T addHeader(String key, String val) {
        if (this.headers == null) {
            // Created lazily, so headers stays null for a request that has none; a repeated key
            // replaces the earlier value.
            headers = new LinkedHashMap<>();
        }
        headers.put(key, val);
        return (T) this;
    }

    /**
     * Requests with isSingle that share a single key while one of them is running make one
     * network call; every caller gets its result.
     */
    public T isSingle(boolean isSingle) {
        this.isSingle = isSingle;
        return (T) this;
    }

    /**
     * Key for coalescing and for the memory cache; without it the request URL is the key.
     */
    public T singleKey(ISingleKey iSingleKey) {
        this.iSingleKey = iSingleKey;
        return (T) this;
    }

    public T cache(CacheType cache) {
        this.cache = cache;
        return (T) this;
    }

    /**
     * Asynchronous: the result, parsed by the callback, is delivered on the main thread.
     */
    public abstract void execute(Callback callback);

    /**
     * Synchronous plain call without cache or coalescing; the caller closes the response.
     */
    public abstract Response execute() throws IOException;
}
