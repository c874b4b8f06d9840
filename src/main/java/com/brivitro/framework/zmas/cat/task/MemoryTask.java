/*
 * Records one memory reading with metric key and type "memory". The float goes under "metricValue"
 * and replaces any caller value for that key.
 */
package com.brivitro.framework.zmas.cat.task;

import java.util.Map;

public class MemoryTask extends CatTask {
    private final float memoryValue;

    public MemoryTask(String moduleId, float memoryValue, Map<String, Object> data) {
        super(moduleId, "memory", "memory", data);
        this.memoryValue = memoryValue;
    }

    @Override
    void initData(Map<String, Object> data) {
        data.put("metricValue", memoryValue);
    }

}
