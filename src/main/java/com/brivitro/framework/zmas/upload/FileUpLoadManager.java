/*
 * Uploads a local file and returns the name the server gives it. updateFile first calls
 * queryUpLoadToken to fetch a nonce, timestamp, token and app id. It then signs them with
 * Utilities.makeSignature and posts the file as multipart form data. ZMASManager.isRelease()
 * selects release or test hosts for both requests. uploadFile runs this on a cached thread pool
 * and posts the result to the main thread. updateFile blocks and returns null on any failure,
 * after logging most of them.
 */
package com.brivitro.framework.zmas.upload;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brivitro.framework.network.ZNet;
import com.brivitro.framework.zmas.base.util.FileUtil;
import com.brivitro.router.util.GsonUtil;
import com.brivitro.framework.zmas.logger.LogUploadCallBack;
import com.brivitro.framework.zmas.manager.ZMASManager;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class FileUpLoadManager {

    /**
     * Token and upload hosts come in release and test pairs, and the release flag chooses between
     * them.
     */
    private static final String UPLOAD_FILE_TOKEN_RELEASE_HOST = "https://token.release.example";
    private static final String UPLOAD_FILE_RELEASE_HOST = "https://fs.release.example";
    private static final String UPLOAD_FILE_TOKEN_FAT_HOST = "https://token.test.example";
    private static final String UPLOAD_FILE_FAT_HOST = "http://fs.test.example";

    /**
     * The pool runs blocking uploads off the caller's thread. The handler on the main looper
     * brings callbacks back to the UI thread.
     */
    private FileUpLoadManager() {
        cachedThreadPool = Executors.newCachedThreadPool();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    private static FileUpLoadManager mInstance;

    public static FileUpLoadManager getInstance() {
        if (mInstance == null) {
            mInstance = new FileUpLoadManager();
        }
        return mInstance;
    }

    private final ExecutorService cachedThreadPool;
    private final Handler mainHandler;

    /**
     * onSuccess gets the server file name, and onFail covers every null result, including a bad
     * file. With a null callback the upload still runs and the result is thrown away.
     */
    public void uploadFile(File file, LogUploadCallBack logUploadCallBack) {
        cachedThreadPool.execute(() -> {
            String uploadState = updateFile(file);
            if (logUploadCallBack != null) {
                if (uploadState == null) {
                    mainHandler.post(logUploadCallBack::onFail);
                } else {
                    mainHandler.post(() -> {
                        logUploadCallBack.onSuccess(uploadState);
                    });
                }
            }
        });
    }

    /**
     * Makes two network requests one after the other on the calling thread, so it blocks until
     * both finish or fail.
     */
    public String updateFile(File file) {
        // A null path, a missing file or a directory returns null before any network call.
        if (file == null || !file.exists() || !file.isFile()) {
            return null;
        }

        // A fresh token is fetched for every upload. Its failure reasons are logged inside
        // queryUpLoadToken, so this just returns null.
        FileUploadTokenBean fileUploadTokenBean = queryUpLoadToken(ZMASManager.getInstance().isRelease());
        if (fileUploadTokenBean == null) return null;
        String fileUpLoadUrl;
        String signature;
        try {
            // The signature is built from the three token values as Utilities describes. A
            // platform without SHA-1 makes the upload return null, with nothing logged.
            signature = Utilities.makeSignature(fileUploadTokenBean.nonce, fileUploadTokenBean.timeStamp, fileUploadTokenBean.uploadToken);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        if (TextUtils.isEmpty(fileUploadTokenBean.fileUploadUrl)) {
            fileUpLoadUrl = ZMASManager.getInstance().isRelease() ? UPLOAD_FILE_RELEASE_HOST : UPLOAD_FILE_FAT_HOST;
            fileUpLoadUrl += "/UploadFile";
        } else {
            fileUpLoadUrl = fileUploadTokenBean.fileUploadUrl;
        }
        Response response;
        try {
            // The form carries the token fields unchanged next to the signature. The int
            // fileExpires is sent under the name "expires", and the file part is named
            // "uploadfile".
            response = ZNet.upLoad()
                    .url(fileUpLoadUrl)
                    .addHeader("accept", "application/xml")
                    .addParams("ext", FileUtil.getFileType(file.getName()))
                    .addParams("group", "private")
                    .addParams("appid", fileUploadTokenBean.appId)
                    .addParams("signature", signature)
                    .addParams("nonce", fileUploadTokenBean.nonce)
                    .addParams("timestamp", fileUploadTokenBean.timeStamp)
                    .addParams("upload_token", fileUploadTokenBean.uploadToken)
                    .addFile("uploadfile", FileUtil.getFileName(file.getName()), file)
                    .addParams("expires", fileUploadTokenBean.fileExpires)
                    .execute();
        } catch (IOException e) {
            ZMASManager.logger.error("[ZMAS_Logger]", "文件上传失败", e);
            return null;
        }
        // A non-2xx status logs the HTTP code and returns null, and the body is not read.
        if (!response.isSuccessful()) {
            ZMASManager.logger.error("[ZMAS_Logger]", "文件上传失败", response.code());
            return null;
        }
        ResponseBody body = response.body();
        if (body == null) {
            ZMASManager.logger.error("[ZMAS_Logger]", "文件上传失败", "body is null");
            return null;
        }
        // Both responses use the same wrapper with a success flag, a message and a result payload.
        com.brivitro.framework.zmas.base.net.bean.Response responseBody;
        try {
            responseBody = GsonUtil.parse(body.string(), com.brivitro.framework.zmas.base.net.bean.Response.class);
        } catch (IOException e) {
            ZMASManager.logger.error("[ZMAS_Logger]", "文件上传失败", e);
            return null;
        }
        if (responseBody == null) {
            ZMASManager.logger.error("[ZMAS_Logger]", "文件上传失败", "response is null");
            return null;
        }
        if (!responseBody.isSuccess()) {
            ZMASManager.logger.error("[ZMAS_Logger]", "文件上传失败", responseBody.getMessage());
            return null;
        }
        // The result payload is written back to JSON and parsed as FileUploadBean, so only fields
        // whose names match are filled. Only the file name is returned.
        FileUploadBean fileUploadBean = GsonUtil.parseObject(GsonUtil.toJson(responseBody.getResult()), FileUploadBean.class);
        if (fileUploadBean == null) return null;
        return fileUploadBean.getFileName();
    }

    public FileUploadTokenBean queryUpLoadToken(boolean isRelease) {
        Response response;
        try {
            String url = isRelease ? UPLOAD_FILE_TOKEN_RELEASE_HOST : UPLOAD_FILE_TOKEN_FAT_HOST;
            url += "/file/getUploadTokenAndParam";
            response = ZNet.get().url(url).execute();
        } catch (IOException e) {
            ZMASManager.logger.error("[ZMAS_Logger]", "获取文件上传身份信息", e);
            return null;
        }
        if (response == null) {
            ZMASManager.logger.error("[ZMAS_Logger]", "获取文件上传身份信息", "response is null");
            return null;
        }
        if (!response.isSuccessful()) {
            ZMASManager.logger.error("[ZMAS_Logger]", "获取文件上传身份信息", response.code());
            return null;
        }
        ResponseBody body = response.body();
        if (body == null) {
            ZMASManager.logger.error("[ZMAS_Logger]", "获取文件上传身份信息", "body is null");
            return null;
        }
        com.brivitro.framework.zmas.base.net.bean.Response tokenResponse;
        try {
            tokenResponse = GsonUtil.parse(body.string(), com.brivitro.framework.zmas.base.net.bean.Response.class);

        } catch (IOException e) {
            ZMASManager.logger.error("[ZMAS_Logger]", "获取文件上传身份信息", e);
            return null;
        }
        if (tokenResponse == null) {
            ZMASManager.logger.error("[ZMAS_Logger]", "获取文件上传身份信息", "tokenResponse is null");
            return null;
        }
        if (!tokenResponse.isSuccess()) {
            ZMASManager.logger.error("[ZMAS_Logger]", "获取文件上传身份信息", tokenResponse.getMessage());
            return null;
        }
        // The payload is read the same way as the upload result, by turning it back into JSON and
        // parsing it into the token bean.
        return GsonUtil.parseObject(GsonUtil.toJson(tokenResponse.getResult()), FileUploadTokenBean.class);
    }


}
