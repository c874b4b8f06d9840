/*
 * Configures and creates Retrofit service proxies for one base URL. The setters only record
 * options. build reads them to put together a fresh OkHttp client with a header interceptor and,
 * when either log flag is on, a logging interceptor, then wraps that client in Retrofit with a
 * Gson converter. Each build call makes its own client, so services built earlier keep their
 * timeout and logging choice.
 */
package com.brivitro.framework.net;

import android.util.Log;

import com.brivitro.framework.network.utils.Platform;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds a Retrofit service on a base url: JSON through Gson, fixed headers on every request,
 * optional logging and timeout. Callbacks of enqueued calls run on the main thread.
 */
public class Networking {
    private static final String TAG = "Networking";

    private final String baseUrl;
    /**
     * The LinkedHashMap keeps headers in insertion order and lets a later addHeader with the same
     * name replace the earlier value. The interceptor reads this map on every request, so headers
     * added after build still reach services that were already built.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    private boolean logRequest;
    private boolean logResponse;
    /**
     * Zero by default, which build treats as not set.
     */
    private int timeOut;

    public Networking(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public Networking setEnableLog(boolean enable) {
        return setEnableHttpLog(enable, enable);
    }

    /**
     * Logs each request (method, url, headers) and each response (code, url, body) separately.
     */
    public Networking setEnableHttpLog(boolean logRequest, boolean logResponse) {
        this.logRequest = logRequest;
        this.logResponse = logResponse;
        return this;
    }

    /**
     * Connect, read and write timeout in seconds; OkHttp's defaults apply when it is not set.
     */
    public Networking setTimeOut(int seconds) {
        this.timeOut = seconds;
        return this;
    }

    /**
     * A header whose value is null is not sent.
     */
    public Networking addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public <T> T build(Class<T> service) {
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        if (timeOut > 0) {
            client.connectTimeout(timeOut, TimeUnit.SECONDS)
                    .readTimeout(timeOut, TimeUnit.SECONDS)
                    .writeTimeout(timeOut, TimeUnit.SECONDS);
        }
        client.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request.Builder request = chain.request().newBuilder();
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    if (header.getValue() != null) {
                        // header() replaces any value of that name already on the request, so
                        // these fixed headers take precedence over per-call ones.
                        request.header(header.getKey(), header.getValue());
                    }
                }
                return chain.proceed(request.build());
            }
        });
        if (logRequest || logResponse) {
            // This is added after the header interceptor, so the logged request already carries
            // the fixed headers.
            client.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    if (logRequest) {
                        Log.d(TAG, "--> " + request.method() + " " + request.url() + "\n" + request.headers());
                    }
                    Response response = chain.proceed(request);
                    if (logResponse) {
                        // peekBody copies up to 64 KiB without consuming the body, so the Gson
                        // converter can still read the whole response.
                        Log.d(TAG, "<-- " + response.code() + " " + request.url() + "\n" + response.peekBody(64 * 1024).string());
                    }
                    return response;
                }
            });
        }
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(Platform.get().defaultCallbackExecutor())
                .build()
                .create(service);
    }
}
