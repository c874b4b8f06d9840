/*
 * Records a React Native error of type "rnerror". The error map is merged in call() after the base
 * fields, so its keys can replace them. The level is stored under "errorLevel" as its toString().
 * The string constants are key names used with this record type.
 */
package com.brivitro.framework.zmas.cat.task;

import com.brivitro.framework.zmas.cat.constants.ErrorLevelEnum;

import java.util.Map;

public class RNErrorTask extends CatTask {

    private static final String TASK_TYPE = "rnerror";
    private final Map<String, Object> errorData;
    private final ErrorLevelEnum errorLevel;
    /**
     * Static and shared by all instances. Each constructor call overwrites it, so it holds the
     * level of the most recently built task.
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

    public RNErrorTask(String moduleId, String metricKey, ErrorLevelEnum errorLevelEnum, Map<String, Object> errData) {
        super(moduleId, metricKey, TASK_TYPE, null);
        errorData = errData;
        levelEnum = errorLevelEnum;
        errorLevel = errorLevelEnum;
    }

    @Override
    void initData(Map<String, Object> data) {
        if (errorData != null) {
            data.putAll(errorData);
        }
        // Applied after the error map, so the level wins over an "errorLevel" key in errData. A
        // null level leaves the map's value, if it has one.
        if (errorLevel != null) {
            data.put(ERROR_LEVEL, errorLevel.toString());
        }
    }
}
