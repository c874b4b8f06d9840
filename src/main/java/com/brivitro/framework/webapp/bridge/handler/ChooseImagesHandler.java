/*
 * Lets the page pick several gallery images. It first requests storage read access, then
 * configures the shared PhotoPicker and launches it. The picker's callback turns the selected
 * paths into a ChooseImageBean and answers the page with a success reply. A denied permission is
 * answered with code 1003 instead.
 */
package com.brivitro.framework.webapp.bridge.handler;

import android.Manifest;

import com.brivitro.framework.photo.PhotoPicker;
import com.brivitro.framework.photo.type.ImageSwitchType;
import com.brivitro.framework.webapp.R;
import com.brivitro.framework.webapp.bridge.CallBackFunction;
import com.brivitro.framework.webapp.bridge.api.WebApiName;
import com.brivitro.framework.webapp.bridge.bean.WebResponseBean;
import com.brivitro.framework.webapp.bridge.bean.request.ChooseImagesInfo;
import com.brivitro.framework.webapp.bridge.bean.response.ChooseImageBean;

/**
 * 批量选择相册图片（多选），通过框架的 PhotoPicker 选择后返回图片路径
 */
public class ChooseImagesHandler extends JSBridgeHandler<ChooseImagesInfo, ChooseImageBean> {

    @Override
    public void handler(ChooseImagesInfo data, CallBackFunction f) {
        // A missing parameter object becomes an all-default one, so the counts fall back to 9 and
        // 4 and both flags are false.
        ChooseImagesInfo info = data != null ? data : new ChooseImagesInfo();
        // 与 PhotoPicker.launch 申请同一权限，授权后 launch 内部的申请直接通过
        requestPermission(granted -> {
            if (granted) {
                // PhotoPicker 为单例，清除上一次调用留下的配置
                PhotoPicker.getInstance().clear();
                // Counts of 0 or below are replaced: maxSelectCount 0 gives 9, and rowCount -1
                // gives 4. launch uses the activity, so the picker opens over the web page.
                PhotoPicker.getInstance()
                        .setSwitchType(ImageSwitchType.MULTI)
                        .setMaxCount(info.getMaxSelectCount() > 0 ? info.getMaxSelectCount() : 9)
                        .setRowCount(info.getRowCount() > 0 ? info.getRowCount() : 4)
                        .setCanPreView(info.isCanPreviewImage())
                        .setShowOriginalDrawing(info.isShowGetOriginalImage())
                        .setSelectResultCallBack((paths, isOriginal) -> {
                            ChooseImageBean bean = new ChooseImageBean();
                            for (String path : paths) {
                                bean.addPath(path);
                            }
                            // The picker's isOriginal flag is ignored; the page receives only the
                            // paths.
                            f.onCallBack(new WebResponseBean<ChooseImageBean>().success(bean).toString());
                        })
                        .launch(activity);
            } else {
                f.onCallBack(webResponse.onFail("1003", getString(R.string.no_permission)));
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    public String getName() {
        return WebApiName.CHOOSEIMAGES_REQUEST_API;
    }

}
