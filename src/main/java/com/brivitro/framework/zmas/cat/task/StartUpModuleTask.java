/*
 * Records a module's startup time with type "startup" and metric key "Startup", stored under
 * "startupTime". The second constructor also takes a caller map; the first passes none.
 */
package com.brivitro.framework.zmas.cat.task;

import java.util.Map;

public class StartUpModuleTask extends CatTask{
    private final long startupTime;
    private static final String TASK_TYPE = "startup";

    public StartUpModuleTask(String moduleId, long startupTime) {
        super(moduleId, "Startup", TASK_TYPE, null);
        this.startupTime = startupTime;
    }
    public StartUpModuleTask(String moduleId, long startupTime, Map<String, Object> data) {
        super(moduleId, "Startup", TASK_TYPE, data);
        this.startupTime = startupTime;
    }

    @Override
    void initData(Map<String, Object> data) {
        data.put("startupTime", startupTime);
    }
}
