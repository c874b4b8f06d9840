/*
 * The same record as the module version, but with no module id, so it is filed under "_default".
 * The duration goes under "durationTime".
 */
package com.brivitro.framework.zmas.cat.task;

import java.util.Map;

public class DurationTask extends CatTask {

    private final long durationTime;
    private static final String TASK_TYPE = "duration";

    public DurationTask(long durationTime) {
        super(null, "Duration", TASK_TYPE, null);
        this.durationTime = durationTime;

    }

    @Override
    void initData(Map<String, Object> data) {
        data.put("durationTime", durationTime);
    }

}
