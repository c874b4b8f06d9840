/*
 * Records a crash of type "crash". It adds no keys, so the content is just the caller's map plus
 * the base fields.
 */
package com.brivitro.framework.zmas.cat.task;

import java.util.Map;

public class CrashTask extends CatTask {

    public CrashTask(String moduleId, String metricKey, Map<String, Object> data) {
        super(moduleId, metricKey, "crash", data);
    }

    @Override
    void initData(Map<String, Object> data) {
    }
}
