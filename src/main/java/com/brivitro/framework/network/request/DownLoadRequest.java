/*
 * GET request that, for a DownLoadCallBack, swaps in a client whose interceptor wraps each
 * response body in a counting body. As the callback reads the body, ProgressResponseBody adds up
 * the bytes and posts onProgress through Platform whenever the whole percent changes. Any other
 * callback gets the shared client unchanged.
 */
package com.brivitro.framework.network.request;

import com.brivitro.framework.network.callback.Callback;
import com.brivitro.framework.network.callback.DownLoadCallBack;
import com.brivitro.framework.network.utils.Platform;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * GET whose body a DownLoadCallBack saves; the bytes it reads are reported to its onProgress.
 */
public class DownLoadRequest extends GetRequest {

    public DownLoadRequest(String url, Object tag, Map<String, Object> params, Map<String, String> headers,
                           boolean isSingle, ISingleKey iSingleKey, CacheType cache) {
        super(url, tag, params, headers, isSingle, iSingleKey, cache);
    }

    /**
     * A derived client shares the dispatcher and connections, so cancelTag still finds the call.
     */
    @Override
    protected OkHttpClient client(Callback callback) {
        // Only a DownLoadCallBack has onProgress, so any other callback keeps the plain client.
        if (!(callback instanceof DownLoadCallBack)) {
            return super.client(callback);
        }
        final DownLoadCallBack downLoadCallBack = (DownLoadCallBack) callback;
        return super.client(callback).newBuilder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                // Only the body is replaced; the code, headers and the rest of the response stay
                // as received.
                return response.newBuilder().body(new ProgressResponseBody(response.body(), downLoadCallBack)).build();
            }
        }).build();
    }

    /**
     * Counts the bytes read and posts onProgress(read / total, total) to the main thread at each
     * whole percent; nothing is reported when the length is unknown.
     */
    private static class ProgressResponseBody extends ResponseBody {
        private final ResponseBody body;
        private final DownLoadCallBack callback;
        /**
         * Built on the first source() call and reused after that, so the byte count keeps running
         * across calls.
         */
        private BufferedSource source;

        ProgressResponseBody(ResponseBody body, DownLoadCallBack callback) {
            this.body = body;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (source == null) {
                // Read once. When the length is unknown the value is not positive, so no progress
                // is posted.
                final long total = contentLength();
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    private long read;
                    // Starts at -1 so the first chunk always reports, even when it is 0%.
                    private int percent = -1;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long count = super.read(sink, byteCount);
                        // At the end of the stream read returns -1, which is not added, so the
                        // byte count stays exact.
                        if (count > 0) {
                            read += count;
                        }
                        // For example, with total 2000, 500 bytes read gives 25, so
                        // onProgress(0.25, 2000) is posted; further reads that stay at 25 post
                        // nothing.
                        if (total > 0 && read * 100 / total != percent) {
                            percent = (int) (read * 100 / total);
                            final float progress = read * 1f / total;
                            // The values are captured in final locals, so the main-thread Runnable
                            // sees the figures from this read and not from later ones.
                            Platform.get().execute(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onProgress(progress, total);
                                }
                            });
                        }
                        return count;
                    }
                });
            }
            return source;
        }
    }
}
