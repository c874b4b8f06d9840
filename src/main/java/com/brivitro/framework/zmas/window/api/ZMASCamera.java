/*
 * Exposes three camera calls to window requests. show takes a photo or video through the framework
 * camera, while openWatermarkCamera and openContinousCamera hand off to ZCameraSDK. show defers to
 * a registered API camera adapter when that adapter accepts the call. Otherwise it checks
 * permissions, captures, and processes the file on a worker thread. The results of show, and the
 * watermark type error, are posted to the main thread through mHandler.
 */
package com.brivitro.framework.zmas.window.api;

import android.Manifest;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syderia.zcamera.sdk.ZCameraSDK;
import com.brivitro.framework.photo.take.CameraType;
import com.brivitro.framework.tools.StringUtil;
import com.brivitro.framework.zmas.window.ZMASWindow;
import com.brivitro.framework.zmas.window.ZMASWindowApiCallBack;
import com.brivitro.framework.zmas.window.api.manager.ZMASWindowApiCameraAdapter;
import com.brivitro.framework.zmas.window.api.manager.ZMASWindowApiManager;
import com.brivitro.framework.zmas.scan.permission.ZMASPermission;
import com.brivitro.framework.zmas.window.api.photo.MediaInfoUtil;
import com.brivitro.framework.zmas.window.api.photo.PhotoInfoBean;
import com.brivitro.framework.zmas.window.api.photo.VideoInfoBean;
import com.brivitro.framework.zmas.window.api.response.ZMASCameraResult;
import com.brivitro.framework.zmas.window.api.util.BitmapUtils;
import com.brivitro.framework.zmas.window.camera.ZMASWindowCameraAdapter;
import com.brivitro.framework.zmas.window.data.ZMASError;
import com.brivitro.framework.zmas.window.data.ZMASExceptionType;
import com.brivitro.framework.zmas.window.request.ZMASWindowRequest;
import com.brivitro.router.app.AppActivityManager;

import java.io.File;
import java.util.HashMap;

public class ZMASCamera {

    /**
     * Bound to the main looper, so callbacks posted from the worker thread run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * WindowsJS下的takePhoto
     */
    public void show(ZMASWindowRequest<JSONObject> request, ZMASWindowApiCallBack<ZMASCameraResult> back){

        //是否有自定义适配器
        ZMASWindowApiCameraAdapter adapter = ZMASWindowApiManager.getInstance().cameraAdapter;
        // An adapter that is present but whose enableCall returns false is ignored, and the
        // built-in flow runs.
        if(adapter != null){

            if(adapter.enableCall()){

                adapter.call(request, back);
                return;
            }
        }

        // A context that is not an Activity falls back to the top activity, as the alert does.
        final Activity activity = request.getContext() instanceof Activity ? (Activity) request.getContext()
                : AppActivityManager.getInstance().getTopActivity();

        //判断权限
        ZMASPermission permission = new ZMASPermission(activity);
        // Camera and both storage permissions are requested together. If the result is not
        // granted, back gets PERMISSION_REJECT and no camera opens.
        permission.request(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, (granted) -> {

            if(!granted){

                back.onError(ZMASError.exception(ZMASExceptionType.PERMISSION_REJECT));
                return;
            }

            //拍照压缩比例
            double compressRate = request.getParams().getDoubleValue("compressRate");

            //设置视频录制时间
            int videoDuration = request.getParams().getIntValue("videoDuration");

            new com.brivitro.framework.photo.take.ZMASCamera(activity)
                    .setCameraType(request.getParams().getIntValue("type") == 1 ?  CameraType.VIDEO: CameraType.IMAGE) //设置拍照的类型
                    .setCorp(request.getParams().getBooleanValue("throughEdit"))
                    .setVideoCapturedDurationLimit(videoDuration)
                    .setCameraTakeCallBack(path -> {

                        // Media lookup, compression and the watermark check run on a new thread,
                        // not on the thread that delivered the path.
                        Thread thread = new Thread(() -> {


                            // A null path gives onCall(null) on the main thread, and no lookup
                            // happens.
                            if(path == null){

                                mHandler.post(() -> back.onCall(null));
                                return;
                            }

                            try {

                                // Waits 300 ms before querying the media store. Because the query
                                // sits in finally, it still runs if the sleep is interrupted.
                                Thread.sleep(300);

                            } catch (InterruptedException e) {

                                e.printStackTrace();

                            } finally {

                                ZMASCameraResult result = new ZMASCameraResult();

                                //查询媒体库
                                PhotoInfoBean bean = MediaInfoUtil.queryInfoByPath(request.getContext(), path);
                                // If the media store has no entry, the result is still delivered
                                // with its fields unset.
                                if(bean != null){

                                    result.imagePath = bean.path;
                                    result.type = bean.type;
                                    result.size = bean.size;

                                    boolean isVideo = bean instanceof VideoInfoBean;
                                    if(isVideo){

                                        result.videoPath = ((VideoInfoBean) bean).videoPath;
                                        result.duration = ((VideoInfoBean) bean).duration;
                                    }

                                    //处理压缩...
                                    if(!isVideo && compressRate > 0){

                                        result.imagePath = BitmapUtils.compressBitmap(result.imagePath, compressRate);
                                    }
                                }

                                // This is the window-level adapter held through ZMASWindow. It is
                                // separate from the API adapter checked at the start of show.
                                ZMASWindowCameraAdapter cameraAdapter = ZMASWindow.getZMASWindowCameraAdapter();
                                JSONObject params = request.getParams().getJSONObject("watermark");
                                // Watermarking needs all three: a window camera adapter, an image
                                // path, and a watermark object in the params. processImage then
                                // runs on the main thread, and its returned path replaces
                                // imagePath before the callback.
                                if(cameraAdapter != null && result.imagePath != null && params != null){

                                    mHandler.post(() -> {

                                        //如果有相机适配器
                                        result.imagePath = cameraAdapter.processImage(request.getContext(), result.imagePath, params);
                                        back.onCall(result);

                                    });

                                } else {

                                    mHandler.post(() -> back.onCall(result));
                                }

                            }
                        });

                        //开启子线程
                        thread.start();

                    })
                    .take();

        });

    }

    /**
     * 打开watermark相机
     */
    public void openWatermarkCamera(ZMASWindowRequest<JSONObject> request, ZMASWindowApiCallBack<HashMap<String, String>> back){

        try {

            // Only type "photo" is accepted. Any other value posts an error to the main thread and
            // stops.
            boolean isPhotoType = StringUtil.isEquals(request.getParams().getString("type"), "photo");

            if(!isPhotoType){

                mHandler.post(() -> {

                    ZMASError error = new ZMASError();
                    error.message("水印相机 目前仅支持 type类型是photo");

                    back.onError(error);
                });

                return;
            }


            // The SDK callback calls back directly, without posting through mHandler. It returns
            // null because the callback type declares a return value.
            ZCameraSDK.INSTANCE.openWatermarkCamera((path, bitmap) -> {

                HashMap<String, String> result = new HashMap<>();
                result.put("path", path);

                back.onCall(result);

                return null;
            });

        }catch (Exception e){

            // Exceptions thrown while starting are reported through onError on the calling thread,
            // not posted.
            ZMASError error = new ZMASError();
            error.message("水印相机发生了异常 "+e.getMessage());

            back.onError(error);
        }

    }

    /**
     * 打开连拍功能
     */
    public void openContinousCamera(ZMASWindowRequest<JSONObject> request, ZMASWindowApiCallBack<JSONObject> back){


        //连拍最大张数
        int maxCount = request.getParams().getIntValue("maxCount");

        ZCameraSDK.INSTANCE.openSeriesCamera(maxCount,  (paths) -> {

            JSONArray children = new JSONArray();
            for(String path : paths){

                JSONObject subObject = new JSONObject();
                subObject.put("imagePath", path);
                // File.length gives 0 for a path that does not exist, so such an entry reports
                // size 0.
                subObject.put("size", new File(path).length());
                children.add(subObject);
            }

            // Result shape: {"list": [{"imagePath", "size"}, ...]}. No paths gives an empty list.
            JSONObject result = new JSONObject();
            result.put("list", children);

            back.onCall(result);

            return null;
        });

    }


}
