/*
 * Timeline for one call. NetworkListener stores the current time under an event name each time
 * OkHttp reports that stage. When the call ends, report passes the map to
 * NetworkUtil.transformToTraceDetail and sends the result on.
 */
package com.brivitro.framework.zmas.base.net.interceptor.data;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 网络请求各阶段时间: the event names below keyed to the time (ms) each event happened.
 */
public class NetworkTraceBean {

    /**
     * Each value matches the name of the OkHttp EventListener callback that marks it. The
     * secureConnect keys are only set for TLS connections, and a reused connection skips the DNS
     * and connect keys.
     */
    public static final String CALL_START = "callStart";
    public static final String CALL_END = "callEnd";
    public static final String DNS_START = "dnsStart";
    public static final String DNS_END = "dnsEnd";
    public static final String SECURE_CONNECT_START = "secureConnectStart";
    public static final String SECURE_CONNECT_END = "secureConnectEnd";
    public static final String CONNECT_START = "connectStart";
    public static final String CONNECT_END = "connectEnd";
    public static final String REQUEST_HEADERS_START = "requestHeadersStart";
    public static final String REQUEST_HEADERS_END = "requestHeadersEnd";
    public static final String REQUEST_BODY_START = "requestBodyStart";
    public static final String REQUEST_BODY_END = "requestBodyEnd";
    public static final String RESPONSE_HEADERS_START = "responseHeadersStart";
    public static final String RESPONSE_HEADERS_END = "responseHeadersEnd";
    public static final String RESPONSE_BODY_START = "responseBodyStart";
    public static final String RESPONSE_BODY_END = "responseBodyEnd";

    public static final String TRACE_NAME_TOTAL = "totalTime";
    public static final String TRACE_NAME_DNS = "dnsTime";
    public static final String TRACE_NAME_SECURE_CONNECT = "sslTime";
    public static final String TRACE_NAME_CONNECT = "tcpTime";
    public static final String TRACE_NAME_REQUEST_HEADERS = "requestHeadersTime";
    public static final String TRACE_NAME_REQUEST_BODY = "requestWriteTime";
    public static final String TRACE_NAME_RESPONSE_HEADERS = "responseHeadersTime";
    public static final String TRACE_NAME_RESPONSE_BODY = "responseTime";

    /**
     * Insertion order follows the order in which events fired. A repeated event, such as a second
     * connectStart on a retry, overwrites the stored time but keeps its first position.
     */
    public final Map<String, Long> networkEventsMap = new LinkedHashMap<>();
}
