/*
 * Sends user feedback to a backend in two steps. Files are uploaded one request each as ZNet
 * multipart uploads, and their returned URLs are joined into a comma-separated string. submit then
 * posts that string with the text fields as JSON. Both requests pick the production or test host
 * from ZMASManager's release flag and send its app key. Results come back through
 * FileUpLoadCallBack and OpinionSubmitCallBack, whose onFail gets ERROR_MESSAGE on transport or
 * server failure.
 */
package com.brivitro.framework.zmas.feedback.net;

import com.brivitro.framework.network.ZNet;
import com.brivitro.framework.network.callback.Callback;
import com.brivitro.framework.network.callback.UpLoadCallBack;
import com.brivitro.framework.zmas.base.net.bean.Response;
import com.brivitro.framework.zmas.base.util.AppUtil;
import com.brivitro.framework.zmas.base.util.DeviceUtil;
import com.brivitro.router.util.GsonUtil;
import com.brivitro.framework.zmas.feedback.FeedBackManager;
import com.brivitro.framework.zmas.manager.ZMASManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

public class FeedbackNetHelper {
    public static final String URL_PRO = "https://feedback-sdk.example";
    public static final String URL_FAT = "https://feedback-sdk-test.example";
    public static final String SUCCESS_MESSAGE = "意见反馈成功";
    public static final String ERROR_MESSAGE = "提交失败，请稍后重试！";
    public static final String FILE_MAX_SIZE = "文件过大，请重新选择！";

    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static FeedbackNetHelper instance;

    private FeedbackNetHelper() {

    }

    public static FeedbackNetHelper getInstance() {
        if (instance == null) {
            instance = new FeedbackNetHelper();
        }
        return instance;
    }



    public void uploadFile(final  List<File> files, final FileUpLoadCallBack fileUpLoadCallBack) {
        // Shared by all per-file callbacks; an entry is added when each upload ends, so its size
        // counts finished uploads, with null marking a failure.
        final Map<Integer,String> urlMap = new HashMap<>();
        for (final File file : files) {
           // Used as the map key so the joined result follows the list order regardless of which
           // upload finishes first.
           final int  fileIndex =  files.indexOf(file);
            uploadFile(file, new FileUpLoadCallBack() {
                @Override
                public void onSuccess(String url) {
                    urlMap.put(fileIndex,url);
                    uploadFileCallback();
                }

                @Override
                public void onFail(String error) {
                    urlMap.put(fileIndex,null);
                    uploadFileCallback();
                }

                private void uploadFileCallback(){
                    // Acts only after the last upload ends. Example: three files where file 1
                    // fails give {0:a, 1:null, 2:c}; a and c are appended, count is 2, not 3, so
                    // onFail gets an empty string; if all succeed the caller gets "a,b,c". With an
                    // empty list no upload starts and neither callback fires.
                    if(urlMap.size() == files.size()){
                        StringBuilder sb = new StringBuilder();
                        int count =0 ;
                        for(int index = 0 ; index < urlMap.size() ;index ++){
                            String url = urlMap.get(index);
                            if(url != null){
                                if(count > 0){
                                    sb.append(",");
                                }
                                sb.append(url);
                                count += 1;
                            }
                        }
                        if(count == files.size()){
                            fileUpLoadCallBack.onSuccess(sb.toString());
                        } else {
                            fileUpLoadCallBack.onFail("");
                        }
                    }
                }
            });
        }
    }


    private void uploadFile(final File file, final FileUpLoadCallBack fileUpLoadCallBack) {

        // The host is chosen on each call, so a change to the release flag applies to the next
        // request.
        String url = ZMASManager.getInstance().isRelease() ? URL_PRO : URL_FAT;
        url += "/file/upload";
        ZNet.upLoad()
                .url(url) // 项目接口地址
                .addFile("file", file.getName(), file)
                .addParams("appKey",ZMASManager.getInstance().getAppKey())
                .execute(new UpLoadCallBack<Response<String>>() {
                    @Override
                    public void onProgress(float progress, long total) {
                        ZMASManager.logger.debug("[ZMAS_Feedback]", "文件上传进度",progress);
                    }
                    @Override
                    public void onError(Exception e) {
                        ZMASManager.logger.error("[ZMAS_Feedback]", "文件上传失败",e);
                        fileUpLoadCallBack.onFail(ERROR_MESSAGE);
                    }

                    @Override
                    public void onResponse(Response<String> response) {
                        ZMASManager.logger.debug("[ZMAS_Feedback]", "文件上传成功",response);

                        // A response the server marks unsuccessful is reported with the same
                        // message as a transport error; on success getResult is passed on as the
                        // file's URL.
                        if(!response.isSuccess()){
                            fileUpLoadCallBack.onFail(ERROR_MESSAGE);
                            return;
                        }
                        fileUpLoadCallBack.onSuccess(response.getResult());
                    }
                });
    }

    /**
     * Submits without attachments by sending urls as null.
     */
    public void submit(String tag,String desc, final OpinionSubmitCallBack opinionSubmitCallBack) {
        submit(null,tag,desc,opinionSubmitCallBack);
    }

    public void submit(String urls,String tag,String desc, final OpinionSubmitCallBack opinionSubmitCallBack) {

        String url = ZMASManager.getInstance().isRelease() ? URL_PRO : URL_FAT;
        url += "/userOpinion/upload";

        // Body fields; urls is expected to be the comma-separated string from the list uploadFile,
        // and ext, deviceId and userId are read at submit time.
        Map<String, Object> params = new HashMap<>();
        params.put("urls", urls);
        params.put("tag", tag);
        params.put("appKey", ZMASManager.getInstance().getAppKey());
        params.put("version", AppUtil.getVersion());
        params.put("ext", FeedBackManager.getInstance().getExtraParams());
        params.put("deviceId", DeviceUtil.getDeviceId());
        params.put("userId", ZMASManager.getInstance().getUserId());
        params.put("desc", desc);
        ZNet.postString()
                .url(url)
                .mediaType(MediaType.parse("application/json"))
                .content(GsonUtil.toJson(params))
                .execute(new Callback<Response<String>>() {
                    @Override
                    public void onError(Exception e) {
                        opinionSubmitCallBack.onFail(ERROR_MESSAGE);
                        ZMASManager.logger.error("[ZMAS_Feedback]", "舆情提交",e);
                    }
                    @Override
                    public void onResponse(Response<String> response) {
                        ZMASManager.logger.debug("[ZMAS_Feedback]", "舆情提交",response);

                        if (response.isSuccess()) {
                            opinionSubmitCallBack.onSuccess();
                        } else {
                            opinionSubmitCallBack.onFail(ERROR_MESSAGE);
                        }
                    }
                });
    }


    /**
     * onSuccess receives one URL for a single file and the comma-joined URLs from the list
     * overload.
     */
    public interface FileUpLoadCallBack {
        void onSuccess(String url);

        void onFail(String error);
    }
    public interface OpinionSubmitCallBack {
        void onSuccess();

        void onFail(String error);
    }
}
