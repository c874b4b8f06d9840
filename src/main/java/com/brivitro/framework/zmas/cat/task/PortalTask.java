/*
 * Records a portal visit of type "portal" under module "_default", with the page name as the
 * metric key.
 */
package com.brivitro.framework.zmas.cat.task;

import android.text.TextUtils;

import java.util.Map;

public class PortalTask extends CatTask {
    private static final String TASK_TYPE = "portal";
    private final Map<String, Object> portalData;
    public String source = "";
    public String dataType = "";
    public final static String SOURCE = "source";
    public final static String DATATYPE = "dataType";
    public final static String URL = "url";

    public PortalTask(String pageName, String source, String dataType, Map<String, Object> map) {
        super(null, pageName, TASK_TYPE, map);
        // This is the same map the base constructor already copied, and it already holds the extra
        // params merged there. call() copies it again.
        this.portalData = map;
        this.source = source;
        this.dataType = dataType;
    }

    @Override
    void initData(Map<String, Object> data) {
        if (!TextUtils.isEmpty(source)) {
            data.put(SOURCE, source);
        }
        if (!TextUtils.isEmpty(dataType)) {
            data.put(DATATYPE, dataType);
        }
        // Merged after source and dataType, so map keys with those names replace the fields, and
        // its entries also replace base keys.
        if (portalData != null) {
            data.putAll(portalData);
        }
    }
}
