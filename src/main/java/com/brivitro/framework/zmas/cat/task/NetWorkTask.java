/*
 * Records one network request of type "network", using the request path as the metric key, cut to
 * 1024 characters. The request's map is kept and merged in call() after the base fields, so its
 * entries can replace base keys such as "path". The constants are key strings for that map,
 * covering outcome, domain and the timings of each request phase.
 */
package com.brivitro.framework.zmas.cat.task;

import java.util.Map;

public class NetWorkTask extends CatTask {

    private final Map<String, Object> netData;

    public NetWorkTask(String moduleId, String path, Map<String, Object> netData) {
        super(moduleId, path, "network", null);
        this.netData = netData;
    }

    @Override
    void initData(Map<String, Object> data) {
        // A null map adds nothing, and the record then holds only base fields.
        if (netData != null) {
            data.putAll(netData);
        }
    }

    /**
     * Outcome keys. Their values are whatever the caller stored, and they are serialized into the
     * JSON content as they are.
     */
    public final static String CALL_FAILED_MESSAGE = "callFailedMessage";
    public final static String DOMAIN = "domain";
    public final static String SUCCESS = "success";
    public final static String METHOD = "method ";
    public final static String RESPONSE_STATUS_CODE = "responseStatusCode";
    //    单次网络请求归类
    public final static String REQUEST_CALL_START_TO_DNS_START_TIME = "requestCallToDNSStartTime";
    public final static String REQUEST_DNS_END_TO_CONNECT_START_TIME = "requestDNSEndToConnectStartTime";
    public final static String REQUEST_CALL_START_TO_REQUEST_HEADER_START_TIME = "requestCallToRequestHeaderStartTime";
    public final static String REQUEST_CALL_START_TO_CONNECT_START_TIME = "requestCallToConnectStartTime";
    public final static String REQUEST_CALL_START_TO_CONNECT_ACQUIRED_TIME = "requestCallToConnectionAcquiredTime";

    public final static String REQUEST_WRITE_TIME = "requestWriteTime";
    public final static String WAIT_REQUEST_TIME = "waitRequestTime";
    public final static String RESPONSE_HEADERS_TIME = "responseHeadersTime";
    public final static String RESPONSE_TIME = "responseTime";

    /**
     * Totals per phase, such as overall, DNS, TCP and SSL time, stored as separate keys beside the
     * intervals above.
     */
    public final static String TOTAL_TIME = "totalTime";
    public final static String DNS_TIME = "dnsTime";
    public final static String TCP_TIME = "tcpTime";
    public final static String SSL_TIME = "sslTime";
    public final static String FP_TIME = "fpTime";
    public static String REQUEST_DNS_IP = "requestIP";
    public final static String CLIENT_TIME = "clientTime";

    public final static String REQUEST_CONNECT_ACQUIRED_TO_REQUEST_HEADER_START_TIME = "connectionAcquiredToRequestHeaderStartTime";

    /**
     * 标准网络请求流程生命周期
     */
    public final static String REQUEST_CONNECT_END_TO_REQUEST_HEADER_START_TIME = "requestConnectEndToRequestHeaderStartTime";
    public final static String RESPONSE_HEADER_END_TO_RESPONSE_BODY_START_TIME = "responseHeaderEndToResponseBodyStartTime";

}
