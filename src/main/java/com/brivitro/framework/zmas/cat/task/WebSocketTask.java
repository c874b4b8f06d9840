/*
 * Records a WebSocket event of type "websocket". The event map is merged in call() after the base
 * fields, so its keys can replace them. A null map adds nothing.
 */
package com.brivitro.framework.zmas.cat.task;

import java.util.Map;

// WebSocket埋点
public class WebSocketTask extends CatTask {
    private static final String TASK_TYPE = "websocket";
    private final Map<String, Object> wsData;

    public WebSocketTask(String moduleId, String metricKey, Map<String, Object> wsData) {
        super(moduleId, metricKey, TASK_TYPE, null);
        this.wsData = wsData;
    }

    @Override
    void initData(Map<String, Object> data) {
        if (wsData != null) {
            data.putAll(wsData);
        }
    }
}
