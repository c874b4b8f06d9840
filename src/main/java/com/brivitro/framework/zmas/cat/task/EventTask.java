/*
 * Records a named event of type "event". The event name is the metric key, cut to 1024 characters.
 * The "eventName" key stores the name in full, with "pageName" next to it; both replace any caller
 * values.
 */
package com.brivitro.framework.zmas.cat.task;

import java.util.Map;

public class EventTask extends CatTask {

    private final String eventName;
    private static final String TASK_TYPE = "event";
    private final String pageName;

    public EventTask(String eventName, String moduleId, String pageName, Map<String, Object> data) {
        super(moduleId, eventName, TASK_TYPE, data);
        this.eventName = eventName;
        this.pageName = pageName;
    }

    @Override
    void initData(Map<String, Object> data) {
        data.put("eventName", eventName);
        data.put("pageName", pageName);
    }
}
