/*
 * Records a module's duration with type "duration" and metric key "Duration". The value goes under
 * "durationTime". No caller map is taken, so only base fields sit beside it.
 */
package com.brivitro.framework.zmas.cat.task;

import java.util.Map;

public class DurationModuleTask extends CatTask {

    private final long durationTime;
    private static final String TASK_TYPE = "duration";

    public DurationModuleTask(String moduleId, long durationTime) {
        super(moduleId, "Duration", TASK_TYPE, null);
        this.durationTime = durationTime;
    }

    @Override
    void initData(Map<String, Object> data) {
        data.put("durationTime", durationTime);
    }
}
