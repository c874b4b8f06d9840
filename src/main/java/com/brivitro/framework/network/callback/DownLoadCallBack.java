/*
 * Callback that writes a response body to a file instead of parsing it, returning the written File
 * as its result. Callers supply the target directory and name, and subclasses implement
 * onProgress.
 */
package com.brivitro.framework.network.callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

public abstract class DownLoadCallBack extends Callback<File> {

    private String destFileDir;
    private String destFileName;

    public DownLoadCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseResponse(Response response) throws Exception {
        return saveFile(response);
    }

    public File saveFile(Response response) throws IOException {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        try {
            is = response.body().byteStream();
            response.body().contentLength();

            // Missing parent directories are created. An existing file of the same name is
            // overwritten, since FileOutputStream opens it without append.
            File dir = new File(destFileDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, destFileName);
            fos = new FileOutputStream(file);
            // Copies the stream in 2048-byte chunks until read returns -1 at end of stream.
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            return file;
        } finally {
            // Closing is split into two try blocks so that a failure while closing the body or
            // input stream does not stop the output stream from being closed; close errors are
            // swallowed.
            try {
                response.body().close();
                if (is != null) is.close();
            } catch (IOException e) {
            }
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
            }
        }
    }

    public abstract void onProgress(float progress,long total);



}
