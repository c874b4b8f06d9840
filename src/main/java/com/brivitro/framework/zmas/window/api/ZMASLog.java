/*
 * Window API that forwards a log line to the ZMAS log, always with the default log type.
 */
package com.brivitro.framework.zmas.window.api;

import com.alibaba.fastjson.JSONObject;
import com.brivitro.framework.zmas.log.LogType;
import com.brivitro.framework.zmas.window.ZMASWindowApiCallBack;
import com.brivitro.framework.zmas.window.request.ZMASWindowRequest;

/**
 * 窗口日志：写入 ZMAS 日志
 */
public class ZMASLog {

    /**
     * 写日志，参数 {content, moduleId, level: 0 info | 1 warn | 2 error}
     */
    public void writeLog(ZMASWindowRequest<JSONObject> request, ZMASWindowApiCallBack<Object> callBack) {
        JSONObject params = request.getParams();
        // 未传 level 时为 0，即 info
        com.brivitro.framework.zmas.ZMASLog.log(params.getString("content"), params.getString("moduleId"),
                LogType.DEFAULT, params.getIntValue("level"));
        // Success is reported once the call has been handed to ZMASLog.log, whatever that call
        // does with the line.
        callBack.onCall(null);
    }
}
