/*
 * Gathers parameters and keyed file inputs for a POST. On each execute call, it passes them to a
 * new PostRequest along with the inherited url, tag, headers and caching flags, either with a
 * callback or returning the Response directly. Parameters are replaced as a whole by params or
 * added one at a time by addParams.
 */
package com.brivitro.framework.network.builder;

import com.brivitro.framework.network.callback.Callback;
import com.brivitro.framework.network.request.PostRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

public class PostBuilder extends HttpRequestBuilder<PostBuilder> implements HasParamsable {

    private List<FileInput> files = new ArrayList<>();


    public PostBuilder files(String key, Map<String, File> files) {

        // Each map entry becomes one input under the shared key, with the map key as its filename,
        // appended after any earlier inputs.
        for (String filename : files.keySet()) {
            this.files.add(new FileInput(key, filename, files.get(filename)));
        }
        return this;
    }

    public PostBuilder addFile(String key, String filename, File file) {
        this.files.add(new FileInput(key, filename, file));
        return this;
    }


    @Override
    public void execute(Callback callback) {
        new PostRequest(url, tag, params, headers, files, isSingle, iSingleKey, cache).build(callback);
    }

    @Override
    public Response execute() throws IOException {
        return new PostRequest(url, tag, params, headers, files, isSingle, iSingleKey, cache).build();
    }

    @Override
    public PostBuilder params(Map<String, Object> params) {
        this.params = params;
        return this;
    }

    @Override
    public PostBuilder addParams(String key, Object val) {
        // Lazily creates an insertion-ordered map so parameters are sent in the order added.
        if (this.params == null) {
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return this;

    }


    /**
     * A separate type from FileBuilder.FileInput with the same fields; PostRequest receives this
     * one.
     */
    public static class FileInput {
        public String key;
        public String filename;
        public File file;

        public FileInput(String key, String filename, File file) {
            this.key = key;
            this.filename = filename;
            this.file = file;
        }


        @Override
        public String toString() {
            return "FileInput{" +
                    "key='" + key + '\'' +
                    ", filename='" + filename + '\'' +
                    ", file=" + file +
                    '}';
        }
    }


}
