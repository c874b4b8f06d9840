/*
 * Records an app start of type "start" with metric key "Start" under module "_default". It holds
 * only base fields.
 */
package com.brivitro.framework.zmas.cat.task;

import java.util.Map;

public class StartTask  extends CatTask{

    private static final String TASK_TYPE = "start";

    public StartTask() {
        super(null, "Start", TASK_TYPE, null);
    }
    @Override
    void initData(Map<String, Object> data) {

    }
}
