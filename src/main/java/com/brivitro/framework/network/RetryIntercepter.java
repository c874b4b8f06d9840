/*
 * OkHttp interceptor that sends the same request again while the answer is a server error or the
 * send fails with an I/O error. The number of resends is capped by maxRetry.
 */
package com.brivitro.framework.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends a request again, up to maxRetry more times, after an I/O failure or a 5xx answer. The
 * last answer or failure is what the caller gets; a cancelled call is not retried.
 */
public class RetryIntercepter implements Interceptor {
    private final int maxRetry;

    public RetryIntercepter(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // retry counts the sends already made. With maxRetry 2 and answers 503, 503, 200, the
        // third send's 200 is returned; three 503s return the last one.
        for (int retry = 0; ; retry++) {
            try {
                Response response = chain.proceed(request);
                if (response.code() < 500 || retry >= maxRetry) {
                    return response;
                }
                // The discarded 5xx response is closed so its connection is released before the
                // next send.
                response.close();
            } catch (IOException e) {
                if (retry >= maxRetry || chain.call().isCanceled()) {
                    throw e;
                }
            }
        }
    }
}
