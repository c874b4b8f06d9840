/*
 * Builds form POSTs. With no files the body is a URL-encoded form of the params; otherwise it is a
 * multipart form of the params plus file parts. buildRequest posts whichever body it is given.
 */
package com.brivitro.framework.network.request;

import com.brivitro.framework.network.builder.PostBuilder;

import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Form POST; with files it becomes multipart form data carrying the params and the files.
 */
public class PostRequest extends HttpRequest {
    private final List<PostBuilder.FileInput> files;

    public PostRequest(String url, Object tag, Map<String, Object> params, Map<String, String> headers,
                       List<PostBuilder.FileInput> files, boolean isSingle, ISingleKey iSingleKey, CacheType cache) {
        super(url, tag, params, headers, isSingle, iSingleKey, cache);
        this.files = files;
    }

    @Override
    protected RequestBody buildRequestBody() {
        // A null file list and an empty one both take the URL-encoded path.
        if (files == null || files.isEmpty()) {
            FormBody.Builder builder = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, Object> param : params.entrySet()) {
                    // Null values are skipped rather than sent as text. Other values go through
                    // String.valueOf, so an Integer 5 is sent as "5".
                    if (param.getValue() != null) {
                        builder.add(param.getKey(), String.valueOf(param.getValue()));
                    }
                }
            }
            return builder.build();
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The null check above applies only to the URL-encoded branch; here the params are left to
        // addParams.
        addParams(builder);
        for (PostBuilder.FileInput input : files) {
            // Each file part uses the key as the field name and the file name as the part's
            // filename.
            builder.addFormDataPart(input.key, input.filename, fileBody(input.filename, input.file));
        }
        return builder.build();
    }

    @Override
    protected Request buildRequest(Request.Builder builder, RequestBody requestBody) {
        return builder.post(requestBody).build();
    }
}
