/*
 * Answers a volume query with the recorder's getSoundDB value wrapped in a RecordVolumeBean, or
 * with 1005 when AudioRecordManager reports that it is not recording.
 */
package com.brivitro.framework.webapp.bridge.handler;

import com.brivitro.framework.sound.record.AudioRecordManager;
import com.brivitro.framework.webapp.bridge.CallBackFunction;
import com.brivitro.framework.webapp.bridge.api.WebApiName;
import com.brivitro.framework.webapp.bridge.bean.WebResponseBean;
import com.brivitro.framework.webapp.bridge.bean.response.RecordVolumeBean;

/**
 * 获取录音中的声音分贝（每次返回上一次调用时采样的值）
 */
public class RecordVolumeHandler extends JSBridgeHandler<Object, RecordVolumeBean> {

    @Override
    public void handler(String data, CallBackFunction f) {
        AudioRecordManager manager = AudioRecordManager.getInstance();
        // Checked first, so this handler never returns a level once recording has ended.
        if (manager.isRecording()) {
            RecordVolumeBean bean = new RecordVolumeBean(manager.getSoundDB());
            f.onCallBack(new WebResponseBean<RecordVolumeBean>().success(bean).toString());
        } else {
            f.onCallBack(webResponse.onFail("1005", "当前没有正在进行的录音"));
        }
    }

    @Override
    public String getName() {
        return WebApiName.GET_RECORD_VOLUME;
    }

}
