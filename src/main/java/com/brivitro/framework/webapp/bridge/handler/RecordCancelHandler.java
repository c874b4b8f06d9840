/*
 * Cancels the shared AudioRecordManager recording. The reply is success only when cancel returns
 * true; a false result is reported as 1005 with the no-recording message.
 */
package com.brivitro.framework.webapp.bridge.handler;

import com.brivitro.framework.sound.record.AudioRecordManager;
import com.brivitro.framework.webapp.bridge.CallBackFunction;
import com.brivitro.framework.webapp.bridge.api.WebApiName;

/**
 * 取消录音，删除录音文件
 */
public class RecordCancelHandler extends JSBridgeHandler<Object, Object> {

    @Override
    public void handler(String data, CallBackFunction f) {
        if (AudioRecordManager.getInstance().cancel()) {
            f.onCallBack(webResponse.onSuccess());
        } else {
            f.onCallBack(webResponse.onFail("1005", "当前没有正在进行的录音"));
        }
    }

    @Override
    public String getName() {
        return WebApiName.CANCEL_RECORD;
    }

}
