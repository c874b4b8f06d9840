/*
 * Reuses GetBuilder's param handling but sends through OtherRequest with ZNet.METHOD.HEAD,
 * building a new request on each execute. Chained setters are typed as GetBuilder but return this
 * HeadBuilder, so execute still sends HEAD.
 */
package com.brivitro.framework.network.builder;

import com.brivitro.framework.network.ZNet;
import com.brivitro.framework.network.callback.Callback;
import com.brivitro.framework.network.request.OtherRequest;

import java.io.IOException;

import okhttp3.Response;

/**
 * HEAD request: a GET builder whose request goes out with the HEAD method and no body.
 */
public class HeadBuilder extends GetBuilder {

    @Override
    public void execute(Callback callback) {
        new OtherRequest(null, null, ZNet.METHOD.HEAD, url, tag, params, headers, isSingle, iSingleKey, cache).build(callback);
    }

    @Override
    public Response execute() throws IOException {
        return new OtherRequest(null, null, ZNet.METHOD.HEAD, url, tag, params, headers, isSingle, iSingleKey, cache).build();
    }
}
