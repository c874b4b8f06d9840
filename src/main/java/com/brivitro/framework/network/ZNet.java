/*
 * Runs HTTP requests through one shared OkHttp client and hands their results to callbacks on the
 * platform's callback executor. Static factory methods return request builders, and a built
 * RequestCall comes back to execute. execute checks an in-memory result cache first, then merges
 * identical in-flight requests by key, and only then enqueues the OkHttp call. Two concurrent maps
 * hold the shared state: requestMap groups the callers waiting on one key, and cacheMap keeps
 * parsed results by that same key. Network successes and failures pass through requestCallBack so
 * every merged waiter is answered, while cached results go straight to the caller.
 */
package com.brivitro.framework.network;

import com.brivitro.framework.network.builder.DownLoadBuilder;
import com.brivitro.framework.network.builder.FileBuilder;
import com.brivitro.framework.network.builder.GetBuilder;
import com.brivitro.framework.network.builder.HeadBuilder;
import com.brivitro.framework.network.builder.HttpMergeRequestBuilder;
import com.brivitro.framework.network.builder.HttpRequestBuilder;
import com.brivitro.framework.network.builder.OtherRequestBuilder;
import com.brivitro.framework.network.builder.PostBuilder;
import com.brivitro.framework.network.builder.PostStringBuilder;
import com.brivitro.framework.network.request.CacheType;
import com.brivitro.framework.network.request.HttpRequest;
import com.brivitro.framework.network.request.RequestCall;
import com.brivitro.framework.network.utils.Platform;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class ZNet {
    public static final long DEFAULT_MILLISECONDS = 10_000L;
    /**
     * volatile is needed for the double-checked locking in initClient, so other threads never see
     * a partly constructed instance.
     */
    private static volatile ZNet mInstance;
    private final OkHttpClient mOkHttpClient;

    /**
     * Maps a single key to every RequestCall waiting on the one network call for it. An entry
     * exists only while that call is in flight and is removed when its result is delivered.
     */
    private final Map<String, List<RequestCall>> requestMap = new ConcurrentHashMap<>();
    /**
     * Holds parsed results by single key. A later response for the same key replaces the entry.
     */
    private final Map<String, Object> cacheMap = new ConcurrentHashMap<>();

    private final Platform mPlatform;

    public static class METHOD {
        public static final String HEAD = "HEAD";
        public static final String DELETE = "DELETE";
        public static final String PUT = "PUT";
        public static final String PATCH = "PATCH";
    }

    /**
     * A null client falls back to a default-built OkHttpClient. The platform, and so the callback
     * executor, is captured once here.
     */
    public ZNet(OkHttpClient okHttpClient) {
        if (okHttpClient == null) {
            mOkHttpClient = new OkHttpClient.Builder()
                    .build();
        } else {
            mOkHttpClient = okHttpClient;
        }

        mPlatform = Platform.get();
    }

    /**
     * Only the first call creates the instance, and later arguments are ignored. For example,
     * initClient(custom) after getInstance() returns the instance with the default client.
     */
    public static ZNet initClient(OkHttpClient okHttpClient) {
        if (mInstance == null) {
            synchronized (ZNet.class) {
                if (mInstance == null) {
                    mInstance = new ZNet(okHttpClient);
                }
            }
        }
        return mInstance;
    }

    /**
     * Passes null, so if this runs before any initClient call, the singleton uses a default
     * client.
     */
    public static ZNet getInstance() {
        return initClient(null);
    }

    public Executor getDelivery() {
        return mPlatform.defaultCallbackExecutor();
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static DownLoadBuilder downLoad() {
        return new DownLoadBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public static PostBuilder post() {
        return new PostBuilder();
    }

    public static FileBuilder upLoad() {
        return new FileBuilder();
    }

    /**
     * Same as upLoad; both return a new FileBuilder.
     */
    public static FileBuilder upLoadFile() {
        return new FileBuilder();
    }

    public static HttpMergeRequestBuilder merge(HttpRequestBuilder... httpRequestBuilders) {
        return new HttpMergeRequestBuilder(httpRequestBuilders);
    }

    public static OtherRequestBuilder put() {
        return new OtherRequestBuilder(METHOD.PUT);
    }

    public static HeadBuilder head() {
        return new HeadBuilder();
    }

    public static OtherRequestBuilder delete() {
        return new OtherRequestBuilder(METHOD.DELETE);
    }

    public static OtherRequestBuilder patch() {
        return new OtherRequestBuilder(METHOD.PATCH);
    }

    /**
     * The order is cache lookup, then merging of duplicates, then enqueue. Each stage runs the
     * next only when it decides a network call is needed.
     */
    public <T> void execute(final RequestCall requestCall) {

        requestCache(requestCall, new Runnable() {
            @Override
            public void run() {
                requestSingle(requestCall, new Runnable() {
                    @Override
                    public void run() {

                        requestCall.getCall().enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                sendFailResultCallback(e, requestCall);
                            }

                            @Override
                            public void onResponse(Call call, Response response) {

                                try {
                                    // A call cancelled through cancelTag can still reach
                                    // onResponse, and it is reported as a failure instead of being
                                    // parsed.
                                    if (call.isCanceled()) {
                                        sendFailResultCallback(new IOException("Canceled!"), requestCall);
                                        return;
                                    }

                                    if (!response.isSuccessful()) {
                                        sendFailResultCallback(new IOException("request failed , reponse's code is : " + response.code()), requestCall);
                                        return;
                                    }

                                    // Parsing runs on OkHttp's thread before any hop to the
                                    // platform executor. Any exception it throws goes to the catch
                                    // below as a failure.
                                    Object o = requestCall.getCallback().parseResponse(response);

                                    // Only DATA and DATA_LOAD store results, and the store happens
                                    // before delivery. A null parsed value makes
                                    // ConcurrentHashMap.put throw, which ends up as a failure.
                                    if (requestCall.getOkHttpRequest().getCache() == CacheType.DATA_LOAD ||
                                            requestCall.getOkHttpRequest().getCache() == CacheType.DATA) {
                                        cacheMap.put(requestCall.getOkHttpRequest().getSingleKey(requestCall), o);
                                    }

                                    sendSuccessResultCallback(o, requestCall);

                                } catch (Exception e) {
                                    sendFailResultCallback(e, requestCall);
                                } finally {
                                    // Closing the body in finally releases the connection on every
                                    // path, so parseResponse must finish reading before it
                                    // returns.
                                    if (response.body() != null)
                                        response.body().close();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * The first caller for a key creates the waiting list and starts the request. Later callers
     * only join the list. For example, three identical single requests give one network call and
     * three callbacks.
     */
    private void requestSingle(final RequestCall requestCall, Runnable runnable) {

        if (requestCall.getOkHttpRequest().isSingle()) {
            boolean start = false;
            // The check and the insert share one lock, so two threads can never both start the
            // same key. The runnable runs outside the lock.
            synchronized (requestMap) {
                if (!requestMap.containsKey(requestCall.getOkHttpRequest().getSingleKey(requestCall))) {
                    List<RequestCall> requestCalls = new CopyOnWriteArrayList<>();
                    requestCalls.add(requestCall);
                    requestMap.put(requestCall.getOkHttpRequest().getSingleKey(requestCall), requestCalls);
                    start = true;
                } else {
                    List<RequestCall> requestCalls = requestMap.get(requestCall.getOkHttpRequest().getSingleKey(requestCall));
                    requestCalls.add(requestCall);
                    requestMap.put(requestCall.getOkHttpRequest().getSingleKey(requestCall), requestCalls);
                }
            }
            if (start) {
                runnable.run();
            }
        } else {
            runnable.run();
        }
    }

    /**
     * NONE always goes to the network. DATA answers from the cache on a hit and skips the network.
     * DATA_LOAD answers from the cache when it can and still goes to the network, so its callback
     * may fire twice: first with cached data, then with fresh data.
     */
    private void requestCache(final RequestCall requestCall, Runnable runnable) {

        if (requestCall.getOkHttpRequest().getCache() == CacheType.NONE) {
            runnable.run();
        } else if (requestCall.getOkHttpRequest().getCache() == CacheType.DATA) {
            String key = requestCall.getOkHttpRequest().getSingleKey(requestCall);

            if (cacheMap.containsKey(key)) {
                try {
                    sendCachedResultCallback(cacheMap.get(key), requestCall);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Under DATA no network call follows, so a failed cached delivery is reported
                    // to the caller.
                    sendFailResultCallback(e, requestCall);
                }
            } else {
                runnable.run();
            }
        } else if (requestCall.getOkHttpRequest().getCache() == CacheType.DATA_LOAD) {
            String key = requestCall.getOkHttpRequest().getSingleKey(requestCall);

            if (cacheMap.containsKey(key)) {
                try {
                    sendCachedResultCallback(cacheMap.get(key), requestCall);
                } catch (Exception e) {
                    // Under DATA_LOAD a network call follows anyway, so a cached failure is only
                    // logged.
                    e.printStackTrace();
                }
            }

            runnable.run();
        }
    }

    /**
     * Calls the callback directly instead of going through requestCallBack, so requestMap and the
     * other waiters are left untouched.
     */
    private <T> void sendCachedResultCallback(final T data, final RequestCall requestCall) {
        mPlatform.execute(new Runnable() {
            @Override
            public void run() {
                requestCall.getCallback().onResponse(data);
            }
        });
    }

    /**
     * Runs on the platform executor and fans the error out to every waiter for the key.
     */
    public void sendFailResultCallback(final Exception e, final RequestCall requestCall) {
        mPlatform.execute(new Runnable() {
            @Override
            public void run() {
                requestCallBack(requestCall, new RequestCallBack() {
                    @Override
                    public void onCallBack(RequestCall requestCall) {
                        if (requestCall != null) {
                            requestCall.getCallback().onError(e);
                        }
                    }
                });
            }
        });
    }

    public <T> void sendSuccessResultCallback(final T data, final RequestCall requestCall) {
        // A null parsed result is turned into a failure, so onResponse never receives null from
        // this path.
        if (data == null) {
            sendFailResultCallback(new Exception("response is null"), requestCall);
            return;
        }

        mPlatform.execute(new Runnable() {
            @Override
            public void run() {
                requestCallBack(requestCall, new RequestCallBack() {
                    @Override
                    public void onCallBack(RequestCall requestCall) {
                        if (requestCall != null) {
                            requestCall.getCallback().onResponse(data);
                        }
                    }
                });
            }
        });
    }

    /**
     * For single requests the whole list is removed under the lock and called outside it. An
     * identical request made afterwards starts a new network call. If the key was already removed,
     * the result goes to no one.
     */
    public void requestCallBack(RequestCall requestCall, RequestCallBack requestCallBack) {

        HttpRequest httpRequest = requestCall.getOkHttpRequest();
        if (httpRequest.isSingle()) {
            String key = httpRequest.getSingleKey(requestCall);
            List<RequestCall> requestCalls;
            synchronized (requestMap) {
                requestCalls = requestMap.remove(key);
            }
            if (requestCalls != null) {
                for (RequestCall iteratorCall : requestCalls) {
                    requestCallBack.onCallBack(iteratorCall);
                }
            }
        } else {
            requestCallBack.onCallBack(requestCall);
        }
    }


    /**
     * Scans both the dispatcher's queued and running calls for a matching request tag. tag must be
     * non-null because equals is called on it.
     */
    public void cancelTag(Object tag) {
        for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }

        for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * The action requestCallBack applies to each waiting RequestCall for a key.
     */
    public interface RequestCallBack {
        void onCallBack(RequestCall requestCall);
    }
}
