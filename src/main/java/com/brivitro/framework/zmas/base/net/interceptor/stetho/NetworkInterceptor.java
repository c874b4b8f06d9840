/*
 * Records each response's HTTP status for the call's later report. It proceeds first and then,
 * only while reporting is on, stores a feed under the same identity-based id that NetworkListener
 * derives from the call. NetworkListener's report takes the feed back out.
 */
package com.brivitro.framework.zmas.base.net.interceptor.stetho;

import com.brivitro.framework.zmas.base.net.interceptor.data.NetworkFeedBean;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络拦截器: notes the status of each request for NetworkListener's report.
 */
public class NetworkInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // If proceed throws, no feed is stored, and report falls back to the listener's own
        // status.
        Response response = chain.proceed(request);
        NetworkReporterImpl reporter = NetworkReporterImpl.getInstance();
        if (reporter.isEnabled()) {
            NetworkFeedBean feed = new NetworkFeedBean();
            feed.requestId = NetworkListener.requestId(chain.call());
            feed.status = response.code();
            reporter.putFeed(feed.requestId, feed);
        }
        return response;
    }
}
