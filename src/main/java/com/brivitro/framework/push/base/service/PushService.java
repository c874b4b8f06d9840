/*
 * Declares the Retrofit calls for the push backend: device register and unregister, MQTT token
 * fetch, message list and read marking, badge set and get, and delivery receipts. Every call
 * except receiptMessage carries a prebuilt body or query map plus a "sign" header, and its "./"
 * path resolves against the base URL the Retrofit instance was built with.
 */
package com.brivitro.framework.push.base.service;

import com.brivitro.framework.net.HttpResult;
import com.brivitro.framework.push.base.bean.PushMessage;
import com.brivitro.framework.push.base.bean.ReceiptMessage;
import com.brivitro.framework.push.base.bean.mqtt.MqttTokenResp;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface PushService {

    /**
     * Production and QA API hosts, one of which is expected to become the Retrofit base URL.
     */
    String PRO_URL = "https://push-api.example";
    String QA_URL = "http://service.push-qa.example";

    String RECEIPT_PRO_URL = "https://push-callback.example";
    String RECEIPT_QA_URL = "http://callback.push-qa.example";

    @POST("./register")
    Call<HttpResult> register(@Body RequestBody body, @Header("sign") String sign);

    @POST("./unregister")
    Call<HttpResult> unregister(@Body RequestBody body, @Header("sign") String sign);

    @POST("./zpush/getToken")
    Call<MqttTokenResp> getToken(@Body RequestBody body, @Header("sign") String sign);

    @POST
    Call<HttpResult> receiptMessage(@Url String baseUrl, @Body ReceiptMessage data);

    @POST("./message")
    Call<HttpResult<List<PushMessage>>> getAllMessage(@Body RequestBody body, @Header("sign") String sign);

    @POST("./message/read")
    Call<HttpResult> readMessage(@Body RequestBody body, @Header("sign") String sign);

    @POST("./badge/setBadge")
    Call<HttpResult> setBadge(@Body RequestBody body, @Header("sign") String sign);

    /**
     * The only GET call, so its parameters travel as query pairs instead of a body.
     */
    @GET("./badge/getBadge")
    Call<HttpResult> getBadge(@QueryMap Map<String, String> params, @Header("sign") String sign);
}
