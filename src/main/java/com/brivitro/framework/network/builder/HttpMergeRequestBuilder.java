/*
 * Runs two or three requests side by side and reports their results together once each one has
 * finished, successfully or not. execute reads the type arguments of the merge callback's generic
 * superclass, checks there is one per builder, and starts each builder with a String callback that
 * records its outcome under the builder's position in three shared maps. After each outcome it
 * calls onResponse2 or onResponse3, which wait until every position has a status, then convert
 * each stored body to its declared type with Gson and pass MergeResponse objects on.
 */
package com.brivitro.framework.network.builder;

import com.google.gson.Gson;
import com.brivitro.framework.network.callback.Callback;
import com.brivitro.framework.network.callback.MergeCallBack;
import com.brivitro.framework.network.callback.MergeCallBack2;
import com.brivitro.framework.network.callback.MergeCallBack3;
import com.brivitro.framework.network.response.MergeResponse;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

public class HttpMergeRequestBuilder {
    /**
     * Keyed by builder position; true on success, false on error, and its size counts the requests
     * that have finished.
     */
    private final Map<Integer, Boolean> status = new HashMap<>();
    private final Map<Integer, String> responses = new HashMap<>();
    private final Map<Integer, Exception> exceptions = new HashMap<>();
    private List<HttpRequestBuilder> httpRequestBuilders;


    public HttpMergeRequestBuilder(HttpRequestBuilder... httpRequestBuilders) {
        this.httpRequestBuilders = Arrays.asList(httpRequestBuilders);
    }

    public void execute(final MergeCallBack callback) {
        try {
            // The callback's class must directly extend a parameterized type, as an anonymous
            // subclass with concrete type arguments does; otherwise the cast throws and the catch
            // below reports it through onMergeError.
            Type type = callback.getClass().getGenericSuperclass();
            final Type[] types = ((ParameterizedType) type).getActualTypeArguments();
            // Two builders need two type arguments; a mismatch throws here and reaches
            // onMergeError before any request starts.
            if (httpRequestBuilders.size() == types.length) {
                for (HttpRequestBuilder httpRequestBuilder : httpRequestBuilders) {
                    // The position in the builder list, not completion order, decides which
                    // MergeResponse a result lands in.
                    final int index = httpRequestBuilders.indexOf(httpRequestBuilder);
                    httpRequestBuilder.execute(new Callback<String>() {

                        @Override
                        public void onError(Exception e) {
                            status.put(index, false);
                            exceptions.put(index, e);
                            // Only MergeCallBack2 and MergeCallBack3 are dispatched; any other
                            // merge callback receives nothing once the requests start.
                            if (callback instanceof MergeCallBack2) {
                                onResponse2((MergeCallBack2) callback, types);
                            } else if (callback instanceof MergeCallBack3) {
                                onResponse3((MergeCallBack3) callback, types);
                            }
                        }

                        @Override
                        public void onResponse(String response) {
                            status.put(index, true);
                            responses.put(index, response);
                            if (callback instanceof MergeCallBack2) {
                                onResponse2((MergeCallBack2) callback, types);
                            } else if (callback instanceof MergeCallBack3) {
                                onResponse3((MergeCallBack3) callback, types);
                            }
                        }

                        @Override
                        public String parseResponse(Response response) throws Exception {
                            // A missing body is stored as a null string, which Gson later turns
                            // into a null result.
                            if (response == null || response.body() == null) {
                                return null;
                            }
                            return response.body().string();
                        }

                    });
                }
            } else {
                throw new IllegalArgumentException("参数个数异常");
            }
        } catch (Exception e) {
            callback.onMergeError(e);
        }
    }


    private <T1, T2> void onResponse2(MergeCallBack2<T1, T2> callBack2, Type[] types) {
        // With two requests, the first to finish leaves one status and returns; the second brings
        // the count to two and the merged onResponse is called.
        if (status.size() == types.length) {
            // Each finished position holds either a body or an exception, so the sum matches the
            // count when all are done.
            if (responses.size() == types.length || exceptions.size() == types.length || responses.size() + exceptions.size() == types.length) {


                MergeResponse<T1> r1 = new MergeResponse<>();
                r1.isSuccess = status.get(0);
                // A failed request has no stored body, so its response is null while e holds the
                // exception.
                r1.response = new Gson().fromJson(responses.get(0), types[0]);
                r1.e = exceptions.get(0);


                MergeResponse<T2> r2 = new MergeResponse<>();
                r2.isSuccess = status.get(1);
                r2.response = new Gson().fromJson(responses.get(1), types[1]);
                r2.e = exceptions.get(1);

                callBack2.onResponse(r1, r2);
            }
        }

    }

    private <T1, T2, T3> void onResponse3(MergeCallBack3<T1, T2, T3> callBack3, Type[] types) {
        if (status.size() == types.length) {
            // The same completion test as onResponse2, applied to three positions.
            if (responses.size() == types.length || exceptions.size() == types.length || responses.size() + exceptions.size() == types.length) {

                //第一个结果
                MergeResponse<T1> r1 = new MergeResponse<>();
                r1.isSuccess = status.get(0);
                r1.response = new Gson().fromJson(responses.get(0), types[0]);
                r1.e = exceptions.get(0);

                //第二个结果
                MergeResponse<T2> r2 = new MergeResponse<>();
                r2.isSuccess = status.get(1);
                r2.response = new Gson().fromJson(responses.get(1), types[1]);
                r2.e = exceptions.get(1);

                //第三个结果
                MergeResponse<T3> r3 = new MergeResponse<>();
                r3.isSuccess = status.get(2);
                r3.response = new Gson().fromJson(responses.get(2), types[2]);
                r3.e = exceptions.get(2);

                callBack3.onResponse(r1, r2, r3);
            }
        }

    }


}
