/*
 * Records a web page error of type "h5error". The error map is not passed to the base constructor;
 * it is merged in call() after the base fields, so its keys can replace them. The level is stored
 * under "errorLevel" as its toString(). The string constants are key names used with this record
 * type.
 */
package com.brivitro.framework.zmas.cat.task;

import com.brivitro.framework.zmas.cat.constants.ErrorLevelEnum;

import java.util.Map;

public class H5ErrorTask extends CatTask {

    private static final String TASK_TYPE = "h5error";
    private final Map<String, Object> errorData;
    private final ErrorLevelEnum errorLevel;
    /**
     * Static and shared by all tasks; holds the level passed to the most recent constructor call.
     */
    public static ErrorLevelEnum levelEnum;
    public static final String LINE = "line";
    public static final String COLUMN = "column";
    public static final String FILENAME = "fileName";
    public static final String METHOD = "method";
    public static final String CODE = "code";
    public static final String CURRENTURL = "currentUrl";
    public static final String ERROR_DATA = "errorData";
    public static final String ERROR_MSG = "errorMsg";
    public static final String STACK = "stack";
    public static final String ERROR_LEVEL = "errorLevel";
    public static final String URL = "url";

    public H5ErrorTask(String moduleId, String metricKey, ErrorLevelEnum errorLevelEnum, Map<String, Object> errData) {
        super(moduleId, metricKey, TASK_TYPE, null);
        errorData = errData;
        errorLevel = errorLevelEnum;
        levelEnum = errorLevelEnum;
    }

    @Override
    void initData(Map<String, Object> data) {
        if (errorData != null) {
            data.putAll(errorData);
        }
        // Applied after the error map, so the level field wins over an "errorLevel" key in
        // errData. A null level leaves the map's value, if it has one.
        if (errorLevel != null) {
            data.put(ERROR_LEVEL, errorLevel.toString());
        }
    }
}
