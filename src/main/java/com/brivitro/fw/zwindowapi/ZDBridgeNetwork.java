/*
 * Uploads a local file to a remote file service for a window API request and reports the outcome
 * through a callback. upload reads and checks the request parameters, fills in defaults, and signs
 * the request with a fresh nonce and timestamp. It then builds a multipart form and runs the HTTP
 * call on a background thread, passing both success and failure back on the UI thread.
 * handFilePath turns a scheme-prefixed web path into a plain local path before any check runs.
 */
package com.brivitro.fw.zwindowapi;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.brivitro.fDriver.FLog;
import com.brivitro.fDriver.util.FileUtil;
import com.brivitro.fDriver.util.HandlerUtil;
import com.brivitro.fDriver.util.JsonUtil;
import com.brivitro.fDriver.util.ThreadUtils;
import com.brivitro.fDriver.util.ThrowableUtil;
import com.brivitro.framework.zmas.window.ZMASWindowApiCallBack;
import com.brivitro.framework.zmas.window.request.ZMASWindowRequest;
import com.brivitro.fw.zwindowapi.response.UploadFileResult;
import com.brivitro.fw.zwindowapi.response.ZWindowResult;
import com.brivitro.fw.zwindowapi.upload.UploadSigUtil;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ZDBridgeNetwork extends BaseZWindowApi {

  /**
   * Content type for the raw file part, so the bytes are sent as a generic binary stream whatever
   * their real format.
   */
  private final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");

  public void upload(ZMASWindowRequest<JSONObject> request,
      final ZMASWindowApiCallBack<ZWindowResult<UploadFileResult>> apiCallBack) {
    JSONObject params = request.getParams();
    FLog.d("调用交互ZDBridgeNetwork#upload", params);
    // The path is normalised before the empty check, so a null path also fails as PATH_IS_NULL.
    String filePath = handFilePath(params.getString("filePath"));
    if (TextUtils.isEmpty(filePath)) {
      FLog.d("文件路径为空,上传失败");
      onFail(apiCallBack, "PATH_IS_NULL", "文件路径为空,上传失败");
      return;
    }
    // getIntValue yields 0 when the key is absent, and 0 later selects the 30 second default.
    int timeout = params.getIntValue("timeout");//超时时间，单位秒
    String token = params.getString("token");
    String secret = params.getString("secret");
    Long expires = params.getLong("expires");
    // A missing, zero or negative expiry falls back to 60*60*24*365 = 31,536,000 seconds.
    if (expires == null || expires <= 0) {
      //默认存储1年
      expires = 60 * 60 * 24 * 365L;
    }
    // Either credential is enough; the signature below uses token and falls back to secret only
    // when token is empty.
    if (TextUtils.isEmpty(token) && TextUtils.isEmpty(secret)) {
      FLog.d("token 和 secret 不可全部为空");
      onFail(apiCallBack, "PARAMS_IS_NULL", "token 和 secret 不可全部为空");
      return;
    }
    String appId = params.getString("appId");
    if (TextUtils.isEmpty(appId)) {
      FLog.d("appId 不能为空");
      onFail(apiCallBack, "APPID_IS_NULL", "appId 不能为空");
      return;
    }
    String group = params.getString("group");
    if (TextUtils.isEmpty(group)) {
      group = "private";
    }
    String ext = params.getString("ext");
    if (TextUtils.isEmpty(ext)) {
      // Without an explicit ext, the extension is taken from the file path by FileUtil.
      ext = FileUtil.getFileSuffix(filePath);
    }
    String fileName = params.getString("fileName");
    if (TextUtils.isEmpty(fileName)) {
      fileName = "";
    }
    // Existence is checked only after every parameter check, so a bad parameter is reported before
    // a missing file.
    File file = new File(filePath);
    if (!file.exists()) {
      FLog.d("文件不存在,上传失败 path : " + file.getAbsolutePath());
      onFail(apiCallBack, "FILE_NOT_FOUND", "文件不存在,上传失败");
      return;
    }
    // Timestamp in whole seconds, for example 1700000000123 ms becomes "1700000000"; the nonce is
    // a random UUID with its hyphens removed, giving 32 hex characters.
    String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
    String nonce = UUID.randomUUID().toString().replaceAll("-", "");
    String sign = UploadSigUtil.makeSignature(nonce, timestamp,
        TextUtils.isEmpty(token) ? secret : token);
    FLog.d("timestamp:" + timestamp);
    FLog.d("nonce:" + nonce);
    FLog.d("sign:" + sign);
    MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
    multipartBuilder.setType(MultipartBody.FORM);
    if (!TextUtils.isEmpty(ext)) {
      multipartBuilder.addFormDataPart("ext", ext);
    }
    if (!TextUtils.isEmpty(group)) {
      multipartBuilder.addFormDataPart("group", group);
    }
    if (!TextUtils.isEmpty(appId)) {
      multipartBuilder.addFormDataPart("appid", appId);
    }
    if (!TextUtils.isEmpty(sign)) {
      multipartBuilder.addFormDataPart("signature", sign);
    }
    if (!TextUtils.isEmpty(nonce)) {
      multipartBuilder.addFormDataPart("nonce", nonce);
    }
    if (!TextUtils.isEmpty(timestamp)) {
      multipartBuilder.addFormDataPart("timestamp", timestamp);
    }
    if (!TextUtils.isEmpty(token)) {
      multipartBuilder.addFormDataPart("upload_token", token);
    }
    multipartBuilder.addFormDataPart("expires", String.valueOf(expires));
    // An empty fileName was normalised to "" above, so in that case the nonce becomes the stored
    // file name.
    multipartBuilder.addFormDataPart("filename",
        TextUtils.isEmpty(fileName) ? nonce : fileName);
    multipartBuilder.addFormDataPart("uploadfile", file.getName(),
        RequestBody.create(MEDIA_TYPE_STREAM, file));
    // execute below blocks until the server answers, so the call runs off the calling thread, and
    // results are posted back to the UI thread.
    ThreadUtils.runOnBackgroundThread(new Runnable() {
      @Override
      public void run() {
        Request httpRequest = new Request.Builder()
            .url("https://files.upload.example/UploadWebFile")//文件服务上传地址
            .post(multipartBuilder.build())
            .addHeader("Content-Type", "multipart/form-data")
            .build();
        String throwable;
        try {
          OkHttpClient client = new OkHttpClient.Builder()
              .callTimeout(timeout > 0 ? timeout : 30L, TimeUnit.SECONDS).build();
          Call call = client.newCall(httpRequest);
          Response httpResponse = call.execute();
          // Success needs a 2xx response whose body parses to a non-null wrapper; the wrapper's
          // status, code, message and result are then passed on as they are, even when its own
          // status flag reports failure.
          if (httpResponse != null && httpResponse.isSuccessful()) {
            com.brivitro.fw.zwindowapi.response.Response<UploadFileResult> uploadCallBackResponse = JsonUtil.fromJson(
                httpResponse.body().string(),
                new TypeToken<com.brivitro.fw.zwindowapi.response.Response<UploadFileResult>>() {
                });
            if (uploadCallBackResponse != null) {
              FLog.d("上传文件完成", uploadCallBackResponse);
              //成功
              HandlerUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  if (apiCallBack != null) {
                    apiCallBack.onCall(success(uploadCallBackResponse.isStatus(),
                        uploadCallBackResponse.getStatusCode(),
                        uploadCallBackResponse.getMessage(), uploadCallBackResponse.getResult()));
                  }
                }
              });
              return;
            }
          }
          // Reached on a non-2xx status or a body that parses to null; the HTTP reason phrase
          // becomes the failure message.
          throwable = httpResponse.message();
        } catch (Exception e) {
          ThrowableUtil.printThrowable(e);
          // For an exception, the text from ThrowableUtil becomes the failure message.
          throwable = ThrowableUtil.getThrowable(e);
        }
        //失败
        final String finalVal = throwable;
        HandlerUtil.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            FLog.d("上传文件失败");
            onFail(apiCallBack, "UPLOAD_FAIL", finalVal);
          }
        });
      }
    });
  }

  /**
   * 去掉 ZTOScheme 前缀，得到本地文件路径
   */
  public String handFilePath(String filePath) {
    // Only a path starting with the scheme prefix is rewritten; any other value, null included, is
    // returned unchanged.
    if (filePath != null && filePath.startsWith("ZTOScheme://ztb.web.app")) {
      return filePath.replace("ZTOScheme://ztb.web.app", "");
    }
    return filePath;
  }
}
