/*
 * Builds upload POSTs as either a raw single-file body or a multipart form. The body can be
 * wrapped so that an upload callback hears how many bytes have been written. buildRequest posts
 * whatever body it is handed, so progress is reported only when that body is the one
 * wrapRequestBody returned. Progress is counted inside a forwarding sink and delivered on the main
 * thread through Platform.
 */
package com.brivitro.framework.network.request;

import com.brivitro.framework.network.builder.FileBuilder;
import com.brivitro.framework.network.callback.Callback;
import com.brivitro.framework.network.callback.UpLoadCallBack;
import com.brivitro.framework.network.utils.Platform;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Upload. A single raw file without keyed files is sent as the whole body with its media type;
 * otherwise the params and the keyed files go as multipart form data. An UpLoadCallBack gets the
 * bytes written as progress.
 */
public class PostFileRequest extends HttpRequest {
    private final File file;
    private final List<FileBuilder.FileInput> files;
    private final MediaType mediaType;

    public PostFileRequest(String url, Object tag, Map<String, Object> params, Map<String, String> headers,
                           File file, List<FileBuilder.FileInput> files, MediaType mediaType,
                           boolean isSingle, ISingleKey iSingleKey, CacheType cache) {
        super(url, tag, params, headers, isSingle, iSingleKey, cache);
        this.file = file;
        this.files = files;
        // A null media type falls back to MEDIA_TYPE_STREAM, so the raw-file branch always has a
        // content type.
        this.mediaType = mediaType == null ? MEDIA_TYPE_STREAM : mediaType;
    }

    @Override
    protected RequestBody buildRequestBody() {
        // The raw path is taken only when a file is set and there are no keyed files. When keyed
        // files are present, the single file field is not sent at all.
        if (file != null && (files == null || files.isEmpty())) {
            return RequestBody.create(file, mediaType);
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Params are added before the file parts, so they come first in the multipart body.
        addParams(builder);
        for (FileBuilder.FileInput input : files) {
            // The key becomes the form field name and the file name becomes the part's filename.
            // The part body comes from fileBody with that same name.
            builder.addFormDataPart(input.key, input.filename, fileBody(input.filename, input.file));
        }
        return builder.build();
    }

    @Override
    protected RequestBody wrapRequestBody(RequestBody requestBody, Callback callback) {
        // Only an UpLoadCallBack gets progress. Any other callback, or null, leaves the body as it
        // was.
        if (callback instanceof UpLoadCallBack) {
            return new ProgressRequestBody(requestBody, (UpLoadCallBack) callback);
        }
        return requestBody;
    }

    @Override
    protected Request buildRequest(Request.Builder builder, RequestBody requestBody) {
        return builder.post(requestBody).build();
    }

    /**
     * Counts the bytes written and posts onProgress(written / total, total) to the main thread at
     * each whole percent.
     */
    private static class ProgressRequestBody extends RequestBody {
        /**
         * The wrapped body supplies the content type, the length and the bytes. This class only
         * watches the bytes as they pass through.
         */
        private final RequestBody body;
        private final UpLoadCallBack callback;

        ProgressRequestBody(RequestBody body, UpLoadCallBack callback) {
            this.body = body;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // The length is read once, before any writing. A length of -1 (unknown) or 0 turns
            // progress off, because of the total > 0 check below.
            final long total = contentLength();
            // Okio.buffer places a buffer in front of the counting sink. The count therefore grows
            // in chunks, as that buffer empties into it, rather than on every write the body
            // makes.
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;
                private int percent = -1;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    // Bytes are forwarded before they are counted, so a failing write throws
                    // without moving the count forward.
                    super.write(source, byteCount);
                    written += byteCount;
                    // A callback is posted only when the whole percent changes. For example, 2500
                    // of 10000 bytes gives 25, and a later total of 2550 still gives 25 and posts
                    // nothing. Because percent starts at -1, the first write always posts.
                    if (total > 0 && written * 100 / total != percent) {
                        percent = (int) (written * 100 / total);
                        // The fraction runs from 0 to 1. It is computed on the writing thread and
                        // captured as a final, so each posted Runnable carries the value for its
                        // own write.
                        final float progress = written * 1f / total;
                        Platform.get().execute(new Runnable() {
                            @Override
                            public void run() {
                                callback.onProgress(progress, total);
                            }
                        });
                    }
                }
            });
            body.writeTo(counting);
            // The final flush pushes the buffered tail through the counting sink, and that is what
            // brings progress up to 100 percent.
            counting.flush();
        }
    }
}
