/*
 * Records a trace point whose type the caller chooses. It adds pageName at call() time, replacing
 * any "pageName" key from the caller.
 */
package com.brivitro.framework.zmas.cat.task;

import java.util.Map;

public class TrackTask extends CatTask {

    private final String pageName;

    public TrackTask(String moduleId, String metricKey, String type, String pageName, Map<String, Object> data) {
        super(moduleId, metricKey, type, data);
        this.pageName = pageName;
    }

    @Override
    void initData(Map<String, Object> data) {
        data.put("pageName", pageName);
    }
}
