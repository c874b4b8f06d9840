/*
 * Records a custom trace point of type "custom". It adds pageName at call() time, replacing any
 * "pageName" from the caller's map, even with null.
 */
package com.brivitro.framework.zmas.cat.task;

import java.util.Map;

/**
 * 自定义链路埋点
 */
public class CustomTask extends CatTask {

    private final String pageName;
    private static final String TASK_TYPE = "custom";

    public CustomTask(String moduleId, String metricKey, String pageName, Map<String, Object> data) {
        super(moduleId, metricKey, TASK_TYPE, data);
        this.pageName = pageName;
    }

    @Override
    void initData(Map<String, Object> data) {
        data.put("pageName", pageName);
    }
}
