/*
 * Records an uploaded log file of type "logfile" under module "_default" and metric key "0". The
 * file size is added to the URL as a query parameter.
 */
package com.brivitro.framework.zmas.cat.task;

import com.brivitro.framework.zmas.base.util.DeviceUtil;
import com.brivitro.framework.zmas.base.util.UriUtils;

import java.util.Map;

public class FileLogTask extends CatTask {

    private final long createTime;
    private final String logUrl;
    private final String origin;

    public static final String TYPE = "logfile";

    public FileLogTask(String userId, String userName, long createTime, String logUrl, long fileSize, String origin) {
        super(null, "0", TYPE,null);
        this.createTime = createTime;
        this.logUrl = UriUtils.appendQueryParameter(logUrl, "fileSize", String.valueOf(fileSize));
        this.origin = origin;
        // Set after super(), so the Track gets these user fields. The content map's "userId" and
        // "userName" keep the values read from ZMASManager. The Track's userCode is empty.
        this.userId = userId;
        this.userName = userName;
        this.userCode = "";
    }

    @Override
    void initData(Map<String, Object> data) {
        // Replaces the construction time that CatTask stored under "createTime". reportTime and
        // the message id still use the construction time.
        data.put("createTime", createTime);
        data.put("logUrl", logUrl);
        data.put("origin", origin);
        // Joined with underscores, for example "u1_name1_d9". A null part appears as "null".
        data.put("userId_userName_deviceId", userId + "_" + userName + "_" + DeviceUtil.getDeviceId());
    }
}
