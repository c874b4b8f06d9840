/*
 * Times each OkHttp call and reports it. The factory gives every call its own listener, so the
 * trace map, ip and status are never shared between calls. OkHttp's callbacks stamp stage times
 * into the trace, and then callEnd or callFailed stamps the end and calls report. report joins the
 * interceptor's feed and sends the stage times, host, method, status, DNS address and any error
 * text to CatManager under the URL path.
 */
package com.brivitro.framework.zmas.base.net.interceptor.stetho;

import com.brivitro.framework.zmas.base.net.interceptor.data.NetworkFeedBean;
import com.brivitro.framework.zmas.base.net.interceptor.data.NetworkTraceBean;
import com.brivitro.framework.zmas.base.util.NetworkUtil;
import com.brivitro.framework.zmas.cat.CatManager;
import com.brivitro.framework.zmas.cat.task.NetWorkTask;
import com.brivitro.framework.zmas.manager.ZMASManager;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Response;

/**
 * 网络请求耗时统计: one listener per call records when each stage happened; when the call ends
 * or fails the stage times go to CAT as a network record (domain not blacklisted, reporter on).
 */
public class NetworkListener extends EventListener {

    /**
     * Meant for OkHttpClient.Builder.eventListenerFactory, so every new Call gets a fresh
     * listener.
     */
    public static EventListener.Factory get() {
        return call -> new NetworkListener();
    }

    /**
     * The interceptor and this listener both call this with the same Call object, so the feed and
     * the report meet under one key.
     */
    static String requestId(Call call) {
        return String.valueOf(System.identityHashCode(call));
    }

    private final NetworkTraceBean trace = new NetworkTraceBean();
    private String ip;
    private int status;

    private void mark(String event) {
        trace.networkEventsMap.put(event, System.currentTimeMillis());
    }

    @Override
    public void callStart(Call call) {
        mark(NetworkTraceBean.CALL_START);
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        mark(NetworkTraceBean.DNS_START);
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        mark(NetworkTraceBean.DNS_END);
        // Only the first resolved address is kept. A reused connection has no DNS step and leaves
        // ip null.
        if (inetAddressList != null && !inetAddressList.isEmpty()) {
            ip = inetAddressList.get(0).getHostAddress();
        }
    }

    @Override
    public void connectStart(Call call, java.net.InetSocketAddress inetSocketAddress, java.net.Proxy proxy) {
        mark(NetworkTraceBean.CONNECT_START);
    }

    @Override
    public void secureConnectStart(Call call) {
        mark(NetworkTraceBean.SECURE_CONNECT_START);
    }

    @Override
    public void secureConnectEnd(Call call, okhttp3.Handshake handshake) {
        mark(NetworkTraceBean.SECURE_CONNECT_END);
    }

    @Override
    public void connectEnd(Call call, java.net.InetSocketAddress inetSocketAddress, java.net.Proxy proxy, okhttp3.Protocol protocol) {
        mark(NetworkTraceBean.CONNECT_END);
    }

    @Override
    public void requestHeadersStart(Call call) {
        mark(NetworkTraceBean.REQUEST_HEADERS_START);
    }

    @Override
    public void requestHeadersEnd(Call call, okhttp3.Request request) {
        mark(NetworkTraceBean.REQUEST_HEADERS_END);
    }

    @Override
    public void requestBodyStart(Call call) {
        mark(NetworkTraceBean.REQUEST_BODY_START);
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        mark(NetworkTraceBean.REQUEST_BODY_END);
    }

    @Override
    public void responseHeadersStart(Call call) {
        mark(NetworkTraceBean.RESPONSE_HEADERS_START);
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        mark(NetworkTraceBean.RESPONSE_HEADERS_END);
        // Kept as the fallback status. With redirects or retries each response overwrites it, so
        // it ends as the last response's code.
        status = response.code();
    }

    @Override
    public void responseBodyStart(Call call) {
        mark(NetworkTraceBean.RESPONSE_BODY_START);
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        mark(NetworkTraceBean.RESPONSE_BODY_END);
    }

    @Override
    public void callEnd(Call call) {
        mark(NetworkTraceBean.CALL_END);
        report(call, true, null);
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        // A failure also stamps CALL_END, so a failed call still has an end time.
        mark(NetworkTraceBean.CALL_END);
        report(call, false, ioe);
    }

    private void report(Call call, boolean success, IOException ioe) {
        NetworkReporterImpl reporter = NetworkReporterImpl.getInstance();
        // Taken before the enabled check, so the call's entry leaves the shared map even when
        // nothing is sent.
        NetworkFeedBean feed = reporter.takeFeed(requestId(call));
        if (!reporter.isEnabled()) return;
        String host = call.request().url().host();
        if (ZMASManager.getInstance().networkDomainBlack(host)) return;
        // Copied into a HashMap so the fields below can be added next to the converted stage
        // times.
        Map<String, Object> data = new HashMap<>(NetworkUtil.transformToTraceDetail(trace.networkEventsMap));
        data.put(NetWorkTask.DOMAIN, host);
        data.put(NetWorkTask.SUCCESS, success);
        data.put(NetWorkTask.METHOD, call.request().method());
        // The interceptor's code wins. Without a feed the last response header code is used, and 0
        // when no response arrived.
        data.put(NetWorkTask.RESPONSE_STATUS_CODE, feed != null ? feed.status : status);
        data.put(NetWorkTask.REQUEST_DNS_IP, ip);
        data.put(NetWorkTask.CLIENT_TIME, trace.networkEventsMap.get(NetworkTraceBean.CALL_START));
        // A null message is sent as the text "null".
        if (ioe != null) data.put(NetWorkTask.CALL_FAILED_MESSAGE, String.valueOf(ioe.getMessage()));
        // Keyed by the encoded path, without host or query; a URL with path /api/v1/login and a
        // query gives /api/v1/login.
        CatManager.getInstance().addNetWorkEvent(call.request().url().encodedPath(), data);
    }
}
