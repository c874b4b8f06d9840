/*
 * Stops the shared AudioRecordManager and replies with a RecordBean built from getLastFullName and
 * getMillTime.
 */
package com.brivitro.framework.webapp.bridge.handler;

import com.brivitro.framework.sound.record.AudioRecordManager;
import com.brivitro.framework.webapp.bridge.CallBackFunction;
import com.brivitro.framework.webapp.bridge.api.WebApiName;
import com.brivitro.framework.webapp.bridge.bean.WebResponseBean;
import com.brivitro.framework.webapp.bridge.bean.response.RecordBean;

/**
 * 停止录音，保留录音文件并返回路径和时长
 */
public class RecordStopHandler extends JSBridgeHandler<Object, RecordBean> {

    @Override
    public void handler(String data, CallBackFunction f) {
        AudioRecordManager manager = AudioRecordManager.getInstance();
        if (manager.stop()) {
            // These getters are read after stop returns true, so they describe the recording that
            // just ended. When stop returns false, nothing is read and the reply is 1005.
            RecordBean bean = new RecordBean(manager.getLastFullName(), manager.getMillTime());
            f.onCallBack(new WebResponseBean<RecordBean>().success(bean).toString());
        } else {
            f.onCallBack(webResponse.onFail("1005", "当前没有正在进行的录音"));
        }
    }

    @Override
    public String getName() {
        return WebApiName.STOP_RECORD;
    }

}
