/*
 * Lets a window caller pick photos or videos and save media. showPhoto hands the request to a
 * registered photo adapter when one is enabled; otherwise it asks for storage permissions,
 * configures the shared PhotoPicker from the request parameters and launches it. Picked paths are
 * optionally compressed and turned into media info on the window's work queue, and the result then
 * goes back on the UI thread.
 */
package com.brivitro.framework.zmas.window.api;

import android.Manifest;
import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.brivitro.framework.PermissionManager;
import com.brivitro.framework.photo.PhotoPicker;
import com.brivitro.framework.photo.PhotoType;
import com.brivitro.framework.photo.type.ImageSwitchType;
import com.brivitro.framework.photo.type.MediaSelectType;
import com.brivitro.framework.tools.UiThreadUtil;
import com.brivitro.framework.zmas.window.ZMASWindow;
import com.brivitro.framework.zmas.window.ZMASWindowApiCallBack;
import com.brivitro.framework.zmas.window.api.manager.ZMASWindowApiManager;
import com.brivitro.framework.zmas.window.api.manager.ZMASWindowApiPhotoAdapter;
import com.brivitro.framework.zmas.window.api.photo.MediaInfoUtil;
import com.brivitro.framework.zmas.window.api.photo.ZMASPhotoImpl;
import com.brivitro.framework.zmas.window.api.request.ZMASPhotoBean;
import com.brivitro.framework.zmas.window.api.response.ZMASPhotoResult;
import com.brivitro.framework.zmas.window.api.util.BitmapUtils;
import com.brivitro.framework.zmas.window.data.ZMASError;
import com.brivitro.framework.zmas.window.data.ZMASExceptionType;
import com.brivitro.framework.zmas.window.request.ZMASWindowRequest;

import java.util.ArrayList;
import java.util.List;

public class ZMASPhoto {

    public void showPhoto(ZMASWindowRequest<ZMASPhotoBean> request, ZMASWindowApiCallBack<ZMASPhotoResult> callBack) {
        ZMASWindowApiPhotoAdapter adapter = ZMASWindowApiManager.getInstance().photoAdapter;
        // A host-supplied adapter that reports it can show takes over completely, including
        // permission handling and the callback.
        if (adapter != null && adapter.enableShow()) {
            adapter.show(request, callBack);
        } else {
            // Storage read and write are requested together, and the picker is configured and
            // launched only after they are granted.
            PermissionManager.getInstance().request((Activity) request.getContext(), (granted) -> {
                if (granted) {
                    // Only 0 means single selection; any other value, including a negative one,
                    // gives multi selection.
                    ImageSwitchType switchType = request.getParams().switchType == 0
                            ? ImageSwitchType.SINGLE
                            : ImageSwitchType.MULTI;
                    // mediaType 1 limits the choice to photos and 2 to videos, while any other
                    // value, such as 0 or 3, allows both.
                    MediaSelectType mediaSelectType = request.getParams().mediaType == 1
                            ? MediaSelectType.PHOTO
                            : request.getParams().mediaType == 2
                            ? MediaSelectType.VIDEO : MediaSelectType.ALL;
                    // Non-positive counts fall back to 9, so selectCount 0 allows up to 9 items
                    // while 3 allows 3.
                    int maxCount = request.getParams().selectCount > 0
                            ? request.getParams().selectCount
                            : 9;
                    // preview and originalDrawing are nullable flags that default to true when
                    // absent.
                    boolean canPreView = request.getParams().preview != null
                            ? request.getParams().preview
                            : true;
                    boolean originalDrawing = request.getParams().originalDrawing != null
                            ? request.getParams().originalDrawing
                            : true;
                    // A non-positive limit means no practical size cap, since Integer.MAX_VALUE is
                    // used.
                    int fileMaxSize = request.getParams().fileMaxSize > 0
                            ? request.getParams().fileMaxSize
                            : Integer.MAX_VALUE;
                    String sendButtonTitle = request.getParams().sendButtonTitle;
                    double compressRate = request.getParams().compressRate;
                    // throughEdit picks the HEAD photo type, otherwise SELECT; the shared picker
                    // is configured fluently and then launched on the request's Activity.
                    PhotoPicker.getInstance()
                            .setSwitchType(switchType)
                            .setPhotoType(request.getParams().throughEdit
                                    ? PhotoType.HEAD
                                    : PhotoType.SELECT)
                            .setMediaSelectType(mediaSelectType)
                            .setMaxCount(maxCount)
                            .setShowOriginalDrawing(originalDrawing)
                            .setCanPreView(canPreView)
                            .setFileMaxSize(fileMaxSize)
                            .setSendSButtonTitle(sendButtonTitle)
                            .setSelectResultCallBack((result, originDrawing) -> {
                                // Compression and media lookups are posted to the window's work
                                // queue, so this file work runs there rather than inside the
                                // picker's callback.
                                ZMASWindow.getWorkQueueUtil().post(() -> {
                                    List<String> photoList;
                                    if (compressRate <= 0) {
                                        photoList = result;
                                    } else {
                                        photoList = getCompressList(compressRate, result);
                                    }
                                    ZMASPhotoResult photoResult = new ZMASPhotoResult();
                                    List list = new ArrayList<>();
                                    for (String path : photoList) {
                                        // Each final path, compressed or original, becomes one
                                        // entry, so results keeps the selection order and count.
                                        list.add(MediaInfoUtil.queryInfoByPath(request.getContext(), path));
                                    }
                                    photoResult.results = list;
                                    photoResult.artwork = originDrawing;
                                    UiThreadUtil.runOnUiThread(() -> {
                                        callBack.onCall(photoResult);
                                    });
                                });

                            })
                            .setSelectErrorCallBack((type) -> {
                                return false;
                            })
                            .launch((Activity) request.getContext());
                } else {
                    callBack.onError(ZMASError.exception(ZMASExceptionType.PERMISSION_REJECT));
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    public void saveToLocal(ZMASWindowRequest<JSONObject> request, ZMASWindowApiCallBack<JSONObject> callBack) {
        ZMASPhotoImpl.INSTANCE.saveToLocal(request.getParams(), callBack);
    }

    public void saveMedia(ZMASWindowRequest<JSONObject> request, ZMASWindowApiCallBack<JSONObject> callBack) {
        ZMASPhotoImpl.INSTANCE.saveMedia(request.getParams(), callBack);
    }

    /**
     * 压缩图片
     */
    private List<String> getCompressList(double ratio, List<String> photoList) {
        // Repeats the caller's guard, so on its own the method returns the input list unchanged
        // for a ratio of zero or less.
        if (ratio <= 0) {
            return photoList;
        }
        List<String> realPathList = new ArrayList<>();
        for (String path : photoList) {
            try {
                // If compression throws, path keeps its original value and finally adds that
                // instead, so the output has one entry per input; with three paths where the
                // second fails, it holds compressed, original, compressed.
                path = BitmapUtils.compressBitmap(path, ratio);
            } catch (Exception e) {
                ZMASWindow.logger.debug("ZMASPhoto获取压缩文件失败：" + path);
            } finally {
                realPathList.add(path);
            }
        }
        return realPathList;
    }

}
