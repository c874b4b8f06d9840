/*
 * Fetches a URL into a local file off the caller's thread and reports progress, success or failure
 * to a DownloadListener. start hands each job to a thread pool, and download builds and runs the
 * call on that worker. save streams the body to disk while counting percent. download then picks
 * onDownloadSuccess or onError from the final status code, and every listener call happens on the
 * worker thread.
 */
package com.brivitro.framework.net;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a url to a file on a worker thread and reports on that thread (callers switch to the
 * main thread themselves). It has its own client: taking ZNet's would fix ZNet's client before
 * ZNet.initClient runs if a download came first.
 */
public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();

    private final OkHttpClient client = new OkHttpClient();
    /**
     * A cached pool starts a new thread whenever all threads are busy, so concurrent downloads run
     * side by side with no queue.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Saves url to filePath (parent folders are made, an old file is overwritten). Progress goes to
     * onDownloading at each whole percent, or at every read when the length is unknown; an HTTP
     * error gives onError(code, message), an I/O failure onError(-1, its message).
     */
    public void start(final String url, final String filePath, final DownloadListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(url, new File(filePath), listener);
            }
        });
    }

    private void download(String url, File file, DownloadListener listener) {
        Request request;
        try {
            // A malformed URL makes the builder throw IllegalArgumentException, which is reported
            // as onError(-1, message) before any network call is made.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            listener.onError(-1, e.getMessage());
            return;
        }
        int code = -1;
        String message;
        // try-with-resources closes the response and its body even when save throws.
        try (Response response = client.newCall(request).execute()) {
            code = response.code();
            message = response.message();
            if (response.isSuccessful()) {
                save(response, file, listener);
            }
        } catch (IOException e) {
            // Resetting code here matters: an I/O failure while saving comes after code was
            // already set to 200, and without this reset it would be reported as success.
            code = -1;
            message = e.getMessage();
        }
        // This is the same 2xx range that isSuccessful uses, so success means the body was fully
        // saved; a 404, for example, gives onError(404, its reason phrase).
        if (code >= 200 && code < 300) {
            listener.onDownloadSuccess(file);
        } else {
            listener.onError(code, message);
        }
    }

    private void save(Response response, File file, DownloadListener listener) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // contentLength is -1 when the server sends no length, which sends progress down the
        // unknown-length path.
        long total = response.body().contentLength();
        long current = 0;
        int percent = -1;
        byte[] buf = new byte[8192];
        try (InputStream is = response.body().byteStream(); OutputStream os = new FileOutputStream(file)) {
            int len;
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
                current += len;
                // Whole percent by integer division: with total 20000, reads ending at 8192 and
                // 16384 bytes give 40 and 81, and the last read gives 100. percent starts at -1,
                // so the first read always reports.
                int now = total > 0 ? (int) (current * 100 / total) : 0;
                if (total <= 0 || now != percent) {
                    percent = now;
                    listener.onDownloading(now + "%", current, total);
                }
            }
        }
    }

    public interface DownloadListener {

        void onDownloadSuccess(File file);

        /**
         * @param progressPercent whole percent with a "%" sign, e.g. "42%" ("0%" when the length
         *                        is unknown)
         */
        void onDownloading(String progressPercent, long currentLength, long total);

        void onError(int responseCode, String errorMessage);
    }
}
