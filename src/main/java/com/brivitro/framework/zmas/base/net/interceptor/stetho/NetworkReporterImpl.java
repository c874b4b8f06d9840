/*
 * Process-wide switch for network reporting, plus a shared map from call id to interceptor feed.
 * The interceptor puts feeds in and NetworkListener's report takes them out. A ConcurrentHashMap
 * lets OkHttp's threads do both at the same time.
 */
package com.brivitro.framework.zmas.base.net.interceptor.stetho;

import com.brivitro.framework.zmas.base.net.interceptor.data.NetworkFeedBean;
import com.brivitro.framework.zmas.manager.ZMASManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 网络上报开关 and the feeds that NetworkInterceptor leaves for NetworkListener, keyed by call.
 */
public class NetworkReporterImpl {

    private static final NetworkReporterImpl INSTANCE = new NetworkReporterImpl();

    /**
     * volatile so a toggle made on one thread is seen by calls already running on other threads.
     */
    private volatile boolean open;
    private final Map<String, NetworkFeedBean> feeds = new ConcurrentHashMap<>();

    public static NetworkReporterImpl getInstance() {
        return INSTANCE;
    }

    public void openReporter(boolean open) {
        this.open = open;
        // Turning reporting off drops the feeds still waiting for their call to end.
        if (!open) feeds.clear();
    }

    /**
     * Reporting needs the local flag and the network module (bit 8) with the remote switch.
     */
    public boolean isEnabled() {
        return open && ZMASManager.getInstance().isEnableNetworkReporter();
    }

    void putFeed(String requestId, NetworkFeedBean feed) {
        feeds.put(requestId, feed);
    }

    NetworkFeedBean takeFeed(String requestId) {
        return feeds.remove(requestId);
    }
}
