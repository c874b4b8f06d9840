/*
 * Gives JavaScript an HTTP request method and a network status query. request reads url, method,
 * timeout, params and headers from one map. When ZOriginalManager supplies a network adapter, the
 * request is handed to it with untyped maps; otherwise it goes through the Retrofit ApiService
 * built in the constructor, with values flattened to strings. Both paths resolve the promise by
 * turning JSON text into a WritableMap through ReadableMapUtil.toWritableMap, or reject it on
 * failure. info converts NetworkUtil's type label into a short string and returns it through a
 * callback.
 */
package com.brivitro.framework.zrn.modules;

import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.brivitro.framework.net.Networking;
import com.brivitro.framework.original.core.ZOriginalManager;
import com.brivitro.framework.original.core.adapter.ZOriginalNetWorkAdapter;
import com.brivitro.framework.original.core.adapter.ZOriginalNetWorkCallback;
import com.brivitro.framework.tools.JsonUtil;
import com.brivitro.framework.tools.NetworkUtil;
import com.brivitro.framework.zrn.ZRNLog;
import com.brivitro.framework.zrn.utils.ReadableMapUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpMethod;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public class RNNetwork extends LegoRNJavaModule {

    private final ApiService apiService;

    public RNNetwork(ReactApplicationContext context) {
        super(context);

        // The setTimeOut value applies only to this Retrofit path; the timeout read in request
        // reaches only the adapter.
        apiService = new Networking("https://api.example")
                .setEnableHttpLog(false, true)
                .setTimeOut(10)
                .build(ApiService.class);
    }

    @Override
    public String getName() {
        return "ZRNNetwork";
    }

    @ReactMethod
    public void request(ReadableMap map, final Promise promise) {
        ZRNLog.d("RNNetwork, request map=" + ReadableMapUtil.toJson(map));
        if (map == null) {
            return;
        }
        String url = ReadableMapUtil.getString(map, "url");
        // A missing method defaults to GET. The null check below also covers getString returning
        // null despite that default.
        String method = ReadableMapUtil.getString(map, "method", "GET");
        if (method == null) {
            method = "GET";
        }
        // The timeout defaults to 20000 and is used only when a network adapter is present.
        int timeout = ReadableMapUtil.getInt(map, "timeout", 20000);
        // Either value may be null; toHashMap and toHashMapForObject turn null into an empty map.
        ReadableMap params = map.getMap("params");
        ReadableMap headers = map.getMap("headers");

        // An installed adapter takes precedence over the built-in Retrofit client.
        ZOriginalNetWorkAdapter netWorkAdapter = ZOriginalManager.getInstance().getNetWorkAdapter();
        if (netWorkAdapter != null) {
            Map<String, Object> paramsMap = toHashMapForObject(params);
            netWorkAdapter.onRequest(url, method, timeout, toHashMapForObject(headers), paramsMap,
                    new ZOriginalNetWorkCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            // The adapter's result object is serialised to JSON and parsed back
                            // into a WritableMap, so JavaScript gets the same shape as from the
                            // Retrofit path.
                            String result = JsonUtil.toJson(data);
                            if (promise != null) {
                                promise.resolve(ReadableMapUtil.toWritableMap(result));
                            }
                        }

                        @Override
                        public void onFail(String errorMsg) {
                            if (promise != null) {
                                promise.reject(new Exception(errorMsg));
                            }
                        }
                    });
        } else {
            // These maps are flattened to strings. Only the GET branch uses paramsMap; the body
            // branches send params as JSON instead.
            Map<String, String> paramsMap = toHashMap(params);
            Map<String, String> headersMap = toHashMap(headers);

            Call<ResponseBody> call;
            // PUT, PATCH and DELETE keep their verb through their own endpoints, any other method
            // that can carry a body goes through the @POST endpoint, and the rest go as GET.
            if (HttpMethod.permitsRequestBody(method)) {
                // params are serialised to JSON, and a null result is sent as an empty body. With
                // a null MediaType, OkHttp encodes the string as UTF-8 and the body carries no
                // content type of its own.
                String jsonParams = ReadableMapUtil.toJson(params);
                MediaType mediaType = null;
                String content = jsonParams == null ? "" : jsonParams;
                RequestBody requestBody = RequestBody.create(mediaType, content);
                if ("PUT".equalsIgnoreCase(method)) {
                    call = apiService.put(url, requestBody, headersMap);
                } else if ("PATCH".equalsIgnoreCase(method)) {
                    call = apiService.patch(url, requestBody, headersMap);
                } else if ("DELETE".equalsIgnoreCase(method)) {
                    call = apiService.delete(url, requestBody, headersMap);
                } else {
                    call = apiService.post(url, requestBody, headersMap);
                }
            } else {
                // For example, a method of HEAD fails permitsRequestBody, so it is sent as a GET
                // with params in the query string.
                call = apiService.get(url, paramsMap, headersMap);
            }
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // Retrofit leaves body() null for non-2xx responses, so the exception this
                        // raises is caught below and rejects the promise; error bodies are not
                        // read.
                        String result = response.body().string();
                        if (promise != null) {
                            promise.resolve(ReadableMapUtil.toWritableMap(result));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (promise != null) {
                            promise.reject(e);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Connection errors, timeouts and cancellation arrive here and reject the
                    // promise with the original Throwable.
                    if (promise != null) {
                        promise.reject(t);
                    }
                }
            });
        }
    }

    @ReactMethod
    public void info(com.facebook.react.bridge.Callback callback) {
        ZRNLog.d("RNNetwork, info");
        // This stays empty unless the type is WiFi. In that case the SSID is read, and it is added
        // to the result only when non-empty.
        String keyWifiName = "";
        String netType = NetworkUtil.getNetworkType();
        // unmatched types are passed through unchanged
        String network = netType;
        // A String switch matches exactly, including case, so each label must equal what
        // NetworkUtil.getNetworkType returns. The three cellular labels collapse to wwan.
        switch (netType) {
            case "2G":
            case "3G":
            case "4G":
                network = "wwan";
                break;
            case "WiFI":
                keyWifiName = NetworkUtil.getWIFISSID();
                network = "wifi";
                break;
            case "无网络":
                network = "notReachable";
                break;
            case "未知状态":
                network = "unknow";
                break;
            default:
                break;
        }
        WritableMap result = Arguments.createMap();
        result.putString("type", network);
        if (!TextUtils.isEmpty(keyWifiName)) {
            result.putString("wifiName", keyWifiName);
        }
        // The result always has type; wifiName appears only for a WiFi connection with a non-empty
        // SSID.
        if (callback != null) {
            callback.invoke(result);
        }
    }

    protected Map<String, String> toHashMap(ReadableMap readableMap) {
        Map<String, String> map = new HashMap<>();
        if (readableMap != null) {
            Iterator<Map.Entry<String, Object>> iterator = readableMap.getEntryIterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                // A null value is left out of the map.
                if (entry.getValue() == null) {
                    continue;
                }
                String entryValue = entry.getValue().toString();
                // Bridge numbers arrive as Double, whose toString sends 3 as "3.0" and
                // 1500000000000 as "1.5E12". Whole values are rewritten through long, giving "3"
                // and "1500000000000", while 2.5 stays "2.5".
                if (entry.getValue() instanceof Double) {
                    double douv = Double.parseDouble(entryValue);
                    if (douv == Math.rint(douv)) {
                        // The long cast keeps whole numbers such as millisecond timestamps intact.
                        entryValue = String.valueOf((long) douv);
                    }
                }
                map.put(entry.getKey(), entryValue);
            }
        }
        return map;
    }

    /**
     * Copies keys and raw values for the adapter, null values included; unlike toHashMap, nothing
     * is converted to a string.
     */
    protected Map<String, Object> toHashMapForObject(ReadableMap readableMap) {
        Map<String, Object> map = new HashMap<>();
        if (readableMap != null) {
            Iterator<Map.Entry<String, Object>> iterator = readableMap.getEntryIterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                map.put(entry.getKey(), entry.getValue());
            }
        }
        return map;
    }

    public interface ApiService {
        @GET
        Call<ResponseBody> get(@Url String url,
                               @QueryMap Map<String, String> params,
                               @HeaderMap Map<String, String> headers);

        @POST
        Call<ResponseBody> post(@Url String url,
                                @Body RequestBody body,
                                @HeaderMap Map<String, String> headers);

        @HTTP(method = "PUT", hasBody = true)
        Call<ResponseBody> put(@Url String url,
                               @Body RequestBody body,
                               @HeaderMap Map<String, String> headers);

        @HTTP(method = "PATCH", hasBody = true)
        Call<ResponseBody> patch(@Url String url,
                                 @Body RequestBody body,
                                 @HeaderMap Map<String, String> headers);

        @HTTP(method = "DELETE", hasBody = true)
        Call<ResponseBody> delete(@Url String url,
                                  @Body RequestBody body,
                                  @HeaderMap Map<String, String> headers);
    }

}
