/*
 * Startup record with no module: it is filed under "_default" with metric key "Startup", and the
 * time goes under "startupTime".
 */
package com.brivitro.framework.zmas.cat.task;

import java.util.Map;

public class StartUpTask extends CatTask {

    private final long startupTime;
    private static final String TASK_TYPE = "startup";

    public StartUpTask(long startupTime) {
        super(null, "Startup", TASK_TYPE, null);
        this.startupTime = startupTime;
    }

    @Override
    void initData(Map<String, Object> data) {
        data.put("startupTime", startupTime);
    }
}
