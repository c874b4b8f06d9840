/*
 * Collects the settings for a file-upload POST through chained setters. When execute is called, it
 * hands them to a new PostFileRequest along with the url, tag, headers and caching flags inherited
 * from HttpRequestBuilder. A single file with its MediaType and a list of keyed, named files are
 * kept apart, and both are passed on. Parameters are either replaced as a whole or added one at a
 * time into an insertion-ordered map.
 */
package com.brivitro.framework.network.builder;

import com.brivitro.framework.network.callback.Callback;
import com.brivitro.framework.network.request.PostFileRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Response;

public class FileBuilder extends HttpRequestBuilder<FileBuilder> implements HasParamsable {

    private File file;
    private MediaType mediaType;

    /**
     * Starts empty, so execute passes an empty list rather than null when no file was added;
     * entries pile up across calls and are never removed.
     */
    private List<FileInput> files = new ArrayList<>();


    public FileBuilder file(File file) {
        this.file = file;
        return this;
    }

    public FileBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public FileBuilder files(String key, Map<String, File> files) {

        // Every entry shares the given key and the map key becomes the filename, so {"a.png": f1,
        // "b.png": f2} under "img" gives two inputs both keyed "img", in the map's iteration
        // order.
        for (String filename : files.keySet()) {
            this.files.add(new FileInput(key, filename, files.get(filename)));
        }
        return this;
    }

    public FileBuilder addFile(String key, String filename, File file) {
        this.files.add(new FileInput(key, filename, file));
        return this;
    }


    @Override
    public void execute(Callback callback) {
        new PostFileRequest(url, tag, params, headers, file, files, mediaType, isSingle, iSingleKey, cache).build(callback);
    }

    @Override
    public FileBuilder params(Map<String, Object> params) {
        this.params = params;
        return this;
    }

    @Override
    public FileBuilder addParams(String key, Object val) {
        // Created lazily as a LinkedHashMap so parameters keep the order they were added in; a map
        // given through params is written into directly.
        if (this.params == null) {
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return this;

    }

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

    @Override
    public Response execute() throws IOException {
        return new PostFileRequest(url, tag, params, headers, file, files, mediaType, isSingle, iSingleKey, cache).build();
    }
}
