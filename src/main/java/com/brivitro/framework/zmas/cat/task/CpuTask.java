/*
 * Records one CPU reading, with module id, metric key "cpu" and type "cpu". The float goes under
 * "metricValue" and replaces any caller value for that key.
 */
package com.brivitro.framework.zmas.cat.task;

import java.util.Map;

public class CpuTask extends CatTask {

    private final float cpuValue;

    public CpuTask(String moduleId, float cpuValue, Map<String, Object> data) {
        super(moduleId, "cpu", "cpu", data);
        this.cpuValue = cpuValue;
    }

    @Override
    void initData(Map<String, Object> data) {
        data.put("metricValue", cpuValue);
    }
}
