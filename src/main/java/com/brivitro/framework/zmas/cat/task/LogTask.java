/*
 * Records one log line of type "log" with a null metric key. The message is cut to 1024 characters
 * and stored under "content".
 */
package com.brivitro.framework.zmas.cat.task;

import com.brivitro.framework.zmas.log.LogLevel;
import com.brivitro.framework.zmas.log.LogPagePathManager;

import java.util.Map;

public class LogTask extends CatTask {

    private final int logLevel;
    private final String logType;
    private final String logMsg;
    public static final String TYPE = "log";
    public LogTask(String moduleId, String logType, int logLevel, String logMsg,long createTime) {
        super(moduleId, null, TYPE, null);
        this.logType = logType;
        this.logLevel = logLevel;
        this.logMsg = TaskUtil.checkLength(logMsg);
        // Overwrites the base time after super(), so reportTime and the message id use createTime.
        // The content's "createTime" keeps the construction time.
        this.time = createTime;
    }

    @Override
    void initData(Map<String, Object> data) {
        data.put("logType", logType);
        data.put("logLevel", LogLevel.Value.get(logLevel));
        // Replaces the base "path" with the log path manager's path and top page, read when call()
        // runs.
        data.put("path", LogPagePathManager.getInstance().getPath());
        data.put("page", LogPagePathManager.getInstance().getTop());
        data.put("content", logMsg);
    }
}
