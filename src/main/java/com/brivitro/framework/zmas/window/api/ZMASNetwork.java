/*
 * Sends an HTTP request described by a window request's network bean and reports the outcome to
 * the API callback. It tries three paths in order: the ZOriginalManager network adapter, then the
 * ZMASWindowApiManager adapter, and only when both are null a request it builds with OkHttp.
 * Before choosing, it fills in defaults: GET for an empty method, 1500 ms for a zero timeout, and
 * empty maps for null headers or params. Every success and failure is posted through mainHandler,
 * so the callback always runs on the main looper. The private helpers turn the param map into a
 * multipart, url-encoded form or JSON body.
 */
package com.brivitro.framework.zmas.window.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brivitro.framework.original.core.ZOriginalManager;
import com.brivitro.framework.original.core.adapter.ZOriginalNetWorkAdapter;
import com.brivitro.framework.original.core.adapter.ZOriginalNetWorkCallback;
import com.brivitro.router.util.GsonUtil;
import com.brivitro.framework.zmas.window.ZMASWindow;
import com.brivitro.framework.zmas.window.ZMASWindowApiCallBack;
import com.brivitro.framework.zmas.window.api.manager.ZMASWindowApiManager;
import com.brivitro.framework.zmas.window.api.network.NetWorkMethodType;
import com.brivitro.framework.zmas.window.api.network.ZMASWindowNetWorkAdapter;
import com.brivitro.framework.zmas.window.api.network.ZMASWindowNetWorkCallback;
import com.brivitro.framework.zmas.window.api.request.ZMASNetWorkBean;
import com.brivitro.framework.zmas.window.data.ZMASError;
import com.brivitro.framework.zmas.window.data.ZMASErrorCode;
import com.brivitro.framework.zmas.window.request.ZMASWindowRequest;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ZMASNetwork {

    /**
     * Bound to the main looper. OkHttp runs enqueue callbacks on its own dispatcher threads, so
     * each result is posted here before it reaches onCall or onError.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Params key whose value describes one or more files to upload. It is read only when the
     * method is FORM.
     */
    private final String FILE_KEY = "_file";

    public void netRequest(ZMASWindowRequest<ZMASNetWorkBean> request,
                           ZMASWindowApiCallBack<Object> apiCallBack){
        final String url = request.getParams().url;
        String method = request.getParams().method;
        final String requestMethod = TextUtils.isEmpty(method) ? NetWorkMethodType.GET.getValue() : method;
        int timeoutInterval = request.getParams().timeoutInterval;
        // Zero means unset and becomes 1500 ms. Any other value, negative ones included, is passed
        // on as given, and the OkHttp path uses it as milliseconds.
        final int timeOut = timeoutInterval == 0 ? 1500 : timeoutInterval;
        Map<String, Object> headers = request.getParams().headers;
        final Map<String, Object> headerMap = headers == null ? new HashMap<>() : headers;
        Map<String, Object> params = request.getParams().params;
        // Null maps become fresh empty ones so later loops and size checks need no null checks. A
        // non-null params map is the request's own map, so the removal of the file key further
        // down changes it for the caller.
        final Map<String, Object> paramMap = params == null ? new HashMap<>() : params;
        // The adapter registered here takes precedence. The return after the call keeps the custom
        // adapter and OkHttp from also sending the same request.
        final ZOriginalNetWorkAdapter adapter = ZOriginalManager.getInstance().getNetWorkAdapter();
        if (adapter != null){
            // ZOriginal的网络适配器
            ZMASWindow.logger.debug("ZOriginal网络适配器：" + GsonUtil.toJson(request.getParams()));
            adapter.onRequest(url, requestMethod, timeOut, headerMap, paramMap, new ZOriginalNetWorkCallback() {
                @Override
                public void onSuccess(final Object data) {
                    mainHandler.post(() -> {
                        apiCallBack.onCall(data);
                    });
                }

                @Override
                public void onFail(final String info) {
                    mainHandler.post(() -> {
                        ZMASError error = new ZMASError();
                        error.code = ZMASErrorCode.NETWORK.getValue();
                        error.message = info;
                        apiCallBack.onError(error);
                    });
                }
            });
            return;
        }
        final ZMASWindowNetWorkAdapter mAdapter = ZMASWindowApiManager.getInstance().getNetWorkAdapter();
        if (mAdapter != null){
            // 执行自定义网络适配器
            ZMASWindow.logger.debug("自定义网络适配器：" + GsonUtil.toJson(request.getParams()));
            mAdapter.onRequest(url, requestMethod, timeOut, headerMap, paramMap, new ZMASWindowNetWorkCallback() {
                @Override
                public void onSuccess(final Object data) {
                    mainHandler.post(() -> {
                        apiCallBack.onCall(data);
                    });
                }

                @Override
                public void onFail(final String info) {
                    mainHandler.post(() -> {
                        ZMASError error = new ZMASError();
                        error.code = ZMASErrorCode.NETWORK.getValue();
                        error.message = info;
                        apiCallBack.onError(error);
                    });
                }
            });
            return;
        }
        // 默认使用框架自带的网络请求
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        // Values go through String.valueOf, so a null header value is sent as the text "null".
        for (String key: headerMap.keySet()){
            builder.addHeader(key, String.valueOf(headerMap.get(key)));
        }
        String buildMethod;
        RequestBody requestBody;
        // Only GET with an empty param map is sent as a bodiless GET. Anything else is sent as
        // POST: a GET with {a:1} becomes a POST with a JSON body, and a "PUT" is also sent as
        // POST.
        if (!NetWorkMethodType.GET.getValue().equalsIgnoreCase(requestMethod) || paramMap.size() != 0) {
            // The method comparison ignores case. FORM yields a form body, and every other method
            // gets JSON.
            if(NetWorkMethodType.FORM.getValue().equalsIgnoreCase(requestMethod)){
                if (paramMap.containsKey(FILE_KEY)) {
                    // 有文件和form
                    MultipartBody.Builder formBodyBuilder = new MultipartBody.Builder();
                    formBodyBuilder.setType(MultipartBody.FORM);
                    buildFile(formBodyBuilder, paramMap.get(FILE_KEY));
                    // Removed before the remaining params are written, so the file description is
                    // not also sent as a text field.
                    paramMap.remove(FILE_KEY);
                    buildFileParams(formBodyBuilder, paramMap);
                    requestBody = formBodyBuilder.build();
                }else {
                    FormBody.Builder formBuilder = new FormBody.Builder();
                    buildFromData(formBuilder, paramMap);
                    requestBody = formBuilder.build();
                }
            }else {
                // The whole param map is serialized as one JSON object body.
                MediaType type = MediaType.parse("application/json; charset=utf-8");
                requestBody = RequestBody.create(type, GsonUtil.toJson(paramMap));
            }
            buildMethod = NetWorkMethodType.POST.getValue();
        }else {
            requestBody = null;
            buildMethod = NetWorkMethodType.GET.getValue();
        }
        builder.method(buildMethod, requestBody);
        // A new client is built on each call so that this request's timeout applies to its read,
        // write and connect phases.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(timeOut, TimeUnit.MILLISECONDS)
                .writeTimeout(timeOut, TimeUnit.MILLISECONDS)
                .connectTimeout(timeOut, TimeUnit.MILLISECONDS)
                .build();
        okHttpClient.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> {
                    ZMASError error = new ZMASError();
                    error.code = ZMASErrorCode.NETWORK.getValue();
                    error.message = e.getMessage();
                    apiCallBack.onError(error);
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An error status such as 404 or 500 fails the call, as a lost connection does.
                if (!response.isSuccessful()) {
                    // Reuses onFailure, so the error message reads as the status code followed by
                    // the reason, for example "404 Not Found".
                    onFailure(call, new IOException(response.code() + " " + response.message()));
                    return;
                }
                // The whole body is read and parsed on the OkHttp thread. Only the parsed value is
                // handed to the main thread.
                String resultString = response.body().string();
                final Object data = GsonUtil.parse(resultString, Object.class);
                mainHandler.post(() -> {
                    apiCallBack.onCall(data);
                });
            }
        });
    }

    /**
     * The file value may be a single object or a list, so it is round-tripped through JSON. It is
     * first parsed as one File, and only if that yields null is it parsed as a list. List elements
     * that parse to null are skipped.
     */
    private void buildFile(MultipartBody.Builder builder, Object fileObj){
        ZMASNetWorkBean.File file1 = GsonUtil.parse(GsonUtil.toJson(fileObj), ZMASNetWorkBean.File.class);
        if (file1 != null){
            this.buildFile(builder, file1);
        }else {
            List list = GsonUtil.parse(GsonUtil.toJson(fileObj), List.class);
            if (list != null){
                for (Object value: list){
                    ZMASNetWorkBean.File file2 = GsonUtil.parse(GsonUtil.toJson(value), ZMASNetWorkBean.File.class);
                    if (file2 != null){
                        this.buildFile(builder, file2);
                    }
                }
            }
        }
    }

    /**
     * Each file becomes one form-data part under file.name. A null fileName falls back to the last
     * segment of the path, and a null mimeType is guessed from that name. For example, path
     * "/sdcard/a.png" with neither set gives the part filename "a.png".
     */
    private void buildFile(MultipartBody.Builder builder, ZMASNetWorkBean.File file){
        File mFile = new File(file.path);
        String type = file.mimeType == null ? guessMimeType(mFile.getName()) : file.mimeType;
        String fileName = file.fileName == null ? mFile.getName() : file.fileName;
        builder.addFormDataPart(
                file.name,
                fileName,
                RequestBody.create(MediaType.parse(type), mFile));
    }

    /**
     * Each remaining param becomes a text part with only a Content-Disposition header. Because the
     * media type is null, the part has no Content-Type. A null value is sent as an empty string.
     */
    private void buildFileParams(MultipartBody.Builder formBodyBuilder, Map<String, Object> paramMap){
        for (String key : paramMap.keySet()) {
            Object valueDo = paramMap.get(key);
            String requestDo = valueDo == null ? "" : String.valueOf(valueDo);
            formBodyBuilder.addPart(
                    Headers.of("Content-Disposition", "form-data; name=\"" + key + "\""),
                    RequestBody.create(null, requestDo));
        }
    }

    /**
     * Looks up the JDK file-name map after URL-encoding the name. An unknown extension falls back
     * to application/octet-stream. UTF-8 is a charset every Java platform must support.
     */
    private String guessMimeType(String path) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentTypeFor = null;
        try {
            contentTypeFor = fileNameMap.getContentTypeFor(URLEncoder.encode(path, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (contentTypeFor == null) {
            contentTypeFor = "application/octet-stream";
        }
        return contentTypeFor;
    }

    /**
     * Builds a url-encoded form. A null value becomes an empty string rather than the text "null".
     */
    private void buildFromData(FormBody.Builder builder, Map<String, Object> params){
        for (String key: params.keySet()) {
            Object value = params.get(key);
            value = (value == null ? "" : value);
            builder.add(key, String.valueOf(value));
        }
    }

}
