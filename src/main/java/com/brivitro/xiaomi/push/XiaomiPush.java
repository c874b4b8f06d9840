/*
 * Reads the Xiaomi app id and key from manifest metadata at construction, then registers with the
 * Xiaomi push SDK when init is called. Registration needs both values and the main process, and
 * init returns whether it registered.
 */
package com.brivitro.xiaomi.push;

import android.app.Application;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.brivitro.framework.push.PushLog;
import com.brivitro.framework.push.base.BasePush;
import com.brivitro.framework.push.base.utils.ApplicationUtil;
import com.brivitro.framework.push.base.utils.PushUtil;

public class XiaomiPush extends BasePush {
    private String appId;
    private String appKey;

    public XiaomiPush(Application application, boolean debug) {
        super(application, debug);
        appId = ApplicationUtil.getMetaData(application, "XIAOMI_PUSH_APPID");
        appKey = ApplicationUtil.getMetaData(application, "XIAOMI_PUSH_APPKEY");
        // Spaces are stripped only when both values are non-empty, so a lone value keeps its
        // spaces; init then refuses to register in any case.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
            appId = appId.replaceAll(" ", "");
            appKey = appKey.replace(" ", "");
        }
    }

    @Override
    public boolean init() {
        PushLog.d("XiaomiPush, init called and appId=" + appId + " appKey set=" + !TextUtils.isEmpty(appKey));
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey) && PushUtil.isMainProcess()) {
            MiPushClient.registerPush(this.mApplication, appId, appKey);
            return true;
        } else {
            PushLog.d("XiaomiPush, init called but not in main process");
        }
        return false;
    }
}
