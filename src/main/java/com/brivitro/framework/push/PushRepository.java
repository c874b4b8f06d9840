/*
 * Exposes the push server's HTTP endpoints as methods over a Retrofit PushService, built once per
 * instance. Most methods turn their request object into JSON, sign that exact string with getSign,
 * send both, and report the outcome to a ValueCallback when the call completes. getBadge signs a
 * query-style string instead, and receiptMessage sends an unsigned object to a separate host.
 * getToken is the only blocking call and reports failure by throwing. The API host and HTTP
 * logging are fixed by the constructor's isDebug flag, while receiptMessage reads PushManager's
 * debug mode on each call.
 */
package com.brivitro.framework.push;

import android.text.TextUtils;

import com.brivitro.framework.net.HttpResult;
import com.brivitro.framework.net.Networking;
import com.brivitro.framework.push.base.bean.GetMessage;
import com.brivitro.framework.push.base.bean.PushMessage;
import com.brivitro.framework.push.base.bean.PushRegister;
import com.brivitro.framework.push.base.bean.PushUnregister;
import com.brivitro.framework.push.base.bean.ReadMessage;
import com.brivitro.framework.push.base.bean.ReceiptMessage;
import com.brivitro.framework.push.base.bean.SetBadge;
import com.brivitro.framework.push.base.bean.mqtt.MqttTokenResp;
import com.brivitro.framework.push.base.bean.mqtt.RequestToken;
import com.brivitro.framework.push.base.service.PushService;
import com.brivitro.framework.push.base.utils.PushUtil;
import com.brivitro.util.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @description 推送服务仓库
 */
public class PushRepository {
    private final PushService mPushService;

    /**
     * isDebug picks the test or production API host and also turns on request logging. Every
     * request from the built service carries the appKey header.
     */
    public PushRepository(boolean isDebug) {
        String baseUrl;
        if (isDebug) {
            baseUrl = "http://push-api.test.example";
        } else {
            baseUrl = "https://push-api.example";
        }

        mPushService = new Networking(baseUrl)
                .setEnableLog(isDebug)
                .addHeader("appKey", PushManager.APP_KEY)
                .build(PushService.class);
    }

    /**
     * 推送注册
     *
     * @param pushRegister 推送注册入参实体类
     * @param callback     响应回调
     */
    public void register(PushRegister pushRegister, ValueCallback<String> callback) {
        // The one JSON string is used for both the signature and the request body, so the body
        // sent is exactly the text that was signed.
        String json = PushUtil.toJson(pushRegister);
        PushLog.d("PushRepository, register called and json=" + json);

        // 签名
        String sign = getSign(json);
        PushLog.d("PushRepository, register called and sign=" + sign);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Call<HttpResult> call = mPushService.register(requestBody, sign);

        call.enqueue(new Callback<HttpResult>() {
            @Override
            public void onResponse(Call<HttpResult> call, Response<HttpResult> response) {
                try {
                    HttpResult result = response.body();
                    if (result != null && result.isStatus()) {
                        // The result is cast to String. A non-string value throws
                        // ClassCastException, which the catch below turns into onFailure with that
                        // exception's message.
                        String registrationId = (String) result.getResult();
                        PushLog.d("PushRepository, register success and registerId=" + registrationId);
                        if (callback != null) {
                            callback.onSuccess(registrationId);
                        }
                    } else {
                        PushLog.d("PushRepository, register error");
                        if (callback != null) {
                            // A null body, which Retrofit gives for non-2xx responses, becomes a
                            // generic message. A body with a false status passes the server's
                            // message on with a prefix.
                            if (result == null)
                                callback.onFailure("Unknown exception");
                            else
                                callback.onFailure("register onFailure:" + result.getMessage());
                        }
                    }
                } catch (Throwable throwable) {
                    // Catching Throwable also covers exceptions thrown inside callback.onSuccess,
                    // so a callback that throws receives onFailure after onSuccess.
                    PushLog.d("PushRepository, register throwable and message=" + throwable.getMessage());
                    if (callback != null) {
                        callback.onFailure(throwable.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<HttpResult> call, Throwable throwable) {
                // Reached when no HTTP response arrived at all, such as on a network error or a
                // cancelled call. The message passed on may be null.
                PushLog.d("PushRepository, register onFailure and message=" + throwable.getMessage());
                if (callback != null) {
                    callback.onFailure(throwable.getMessage());
                }
            }
        });
    }

    /**
     * 推送反注册
     *
     * @param pushUnregister 推送反注册入参实体类
     * @param callback       响应回调
     */
    public void unregister(PushUnregister pushUnregister, ValueCallback<Boolean> callback) {
        // Same sign-and-send flow as register. Success carries only true, and a false status
        // reports the server's message with an "unregister onFailure:" prefix.
        String json = PushUtil.toJson(pushUnregister);
        String sign = getSign(json);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Call<HttpResult> call = mPushService.unregister(requestBody, sign);

        call.enqueue(new Callback<HttpResult>() {
            @Override
            public void onResponse(Call<HttpResult> call, Response<HttpResult> response) {
                try {
                    HttpResult result = response.body();
                    if (result != null && result.isStatus()) {
                        if (callback != null) callback.onSuccess(true);
                    } else {
                        if (callback != null) {
                            if (result == null)
                                callback.onFailure("Unknown exception");
                            else
                                callback.onFailure("unregister onFailure:" + result.getMessage());
                        }
                    }
                } catch (Throwable throwable) {
                    if (callback != null) {
                        callback.onFailure(throwable.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<HttpResult> call, Throwable throwable) {
                if (callback != null) {
                    callback.onFailure(throwable.getMessage());
                }
            }
        });
    }

    /**
     * 已读消息
     *
     * @param readMessage 已读消息入参实体类
     * @param callback    响应回调
     */
    public void readMessage(ReadMessage readMessage, ValueCallback<Boolean> callback) {
        String json = PushUtil.toJson(readMessage);

        String sign = getSign(json);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Call<HttpResult> call = mPushService.readMessage(requestBody, sign);

        call.enqueue(new Callback<HttpResult>() {
            @Override
            public void onResponse(Call<HttpResult> call, Response<HttpResult> response) {
                try {
                    HttpResult result = response.body();
                    if (result != null && result.isStatus()) {
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                    } else {
                        if (callback != null) {
                            // Unlike register, a null body and a false status both report the same
                            // generic text, so the server's message is not passed on.
                            callback.onFailure("Unknown exception");
                        }
                    }
                } catch (Throwable throwable) {
                    if (callback != null) {
                        callback.onFailure(throwable.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<HttpResult> call, Throwable throwable) {
                if (callback != null) {
                    callback.onFailure(throwable.getMessage());
                }
            }
        });
    }

    /**
     * 获取用户所有离线消息
     *
     * @param getMessage 获取消息入参实体类
     * @param callback   响应回调
     */
    public void getMessage(GetMessage getMessage, ValueCallback<List<PushMessage>> callback) {
        String json = PushUtil.toJson(getMessage);
        String sign = getSign(json);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Call<HttpResult<List<PushMessage>>> call = mPushService.getAllMessage(requestBody, sign);
        // This call is typed with a list of PushMessage, so the body is parsed into that list
        // instead of an untyped result.
        call.enqueue(new Callback<HttpResult<List<PushMessage>>>() {
            @Override
            public void onResponse(Call<HttpResult<List<PushMessage>>> call, Response<HttpResult<List<PushMessage>>> response) {
                try {
                    HttpResult<List<PushMessage>> result = response.body();
                    if (result != null && result.isStatus()) {
                        if (callback != null) {
                            // The list is passed on as parsed; a missing list reaches onSuccess as
                            // null rather than as a failure.
                            callback.onSuccess(result.getResult());
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure("Unknown exception");
                        }
                    }
                } catch (Throwable throwable) {
                    if (callback != null) {
                        callback.onFailure(throwable.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<HttpResult<List<PushMessage>>> call, Throwable throwable) {
                if (callback != null) {
                    callback.onFailure(throwable.getMessage());
                }
            }
        });
    }

    /**
     * 设置角标
     *
     * @param setBadge 设置角标入参实体类
     * @param callback 响应回调
     */
    public void setBadge(SetBadge setBadge, ValueCallback<Boolean> callback) {
        String json = PushUtil.toJson(setBadge);
        String sign = getSign(json);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Call<HttpResult> call = mPushService.setBadge(requestBody, sign);

        call.enqueue(new Callback<HttpResult>() {
            @Override
            public void onResponse(Call<HttpResult> call, Response<HttpResult> response) {
                try {
                    HttpResult result = response.body();
                    // Success depends only on the status flag; the response's result value is
                    // ignored.
                    if (result != null && result.isStatus()) {
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure("Unknown exception");
                        }
                    }
                } catch (Throwable throwable) {
                    if (callback != null) {
                        callback.onFailure(throwable.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<HttpResult> call, Throwable throwable) {
                if (callback != null) {
                    callback.onFailure(throwable.getMessage());
                }
            }
        });
    }

    /**
     * 查询角标
     *
     * @param registerId 推送注册 id
     * @param callback   响应回调
     */
    public void getBadge(String registerId, ValueCallback<Integer> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("registrationId", registerId);
        // The signed text is the form "registrationId=<id>" rather than JSON, because this request
        // sends the id through the params map instead of a body.
        String param = "registrationId=" + registerId;
        String sign = getSign(param);
        Call<HttpResult> call = mPushService.getBadge(params, sign);
        call.enqueue(new Callback<HttpResult>() {
            @Override
            public void onResponse(Call<HttpResult> call, Response<HttpResult> response) {
                try {
                    HttpResult result = response.body();
                    if (result != null && result.isStatus()) {
                        // The untyped result is cast to Double and truncated by intValue, so 3.0
                        // yields 3. A result of another type, or a null result reaching intValue,
                        // throws and is reported through onFailure by the catch below.
                        Double value = (Double) result.getResult();
                        if (callback != null) {
                            callback.onSuccess(value.intValue());
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure("Unknown exception");
                        }
                    }
                } catch (Throwable throwable) {
                    if (callback != null) {
                        callback.onFailure(throwable.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<HttpResult> call, Throwable throwable) {
                if (callback != null) {
                    callback.onFailure(throwable.getMessage());
                }
            }
        });
    }

    /**
     * 消息回执（消息送达事件回调）
     *
     * @param msgId    消息唯一标识
     * @param traceId  唯一追踪 id（仅 MQTT 消息回执接口使用）
     * @param type     消息类型
     * @param instance 推送品牌
     * @param callback 响应回调
     */
    public void receiptMessage(String msgId, String traceId, int type, String instance, ValueCallback<Boolean> callback) {
        // A null or empty msgId ends the call silently, without calling either callback method.
        if (TextUtils.isEmpty(msgId)) {
            return;
        }
        String host = "";
        // The callback host comes from PushManager's debug mode at call time, not from the isDebug
        // passed to the constructor, so the two can differ.
        if (PushManager.getInstance().isDebugMode()) {
            host = "http://push-callback.test.example";
        } else {
            host = "https://push-callback.example";
        }
        // The brand name picks the path: for example, instance "mqtt" gives <host>/callback/mqtt.
        // This full URL is handed to the service method together with the receipt body.
        String url = host + "/callback/" + instance;
        ReceiptMessage receiptMessage = new ReceiptMessage();
        receiptMessage.appKey = PushManager.APP_KEY;
        // The registration id is read from PushManager when the receipt is built, so it is
        // whatever that manager holds at this moment.
        receiptMessage.registrationId = PushManager.getInstance().getRegisterId();
        receiptMessage.msgId = msgId;
        receiptMessage.type = type;
        // Only MQTT receipts carry the trace id; for other brands traceId stays unset. A null
        // instance throws NullPointerException here, synchronously to the caller.
        if (instance.equals("mqtt")) {
            receiptMessage.traceId = traceId;
        }

        // No signature is computed for receipts, and the object itself is passed to the service
        // instead of a pre-serialised JSON body.
        Call<HttpResult> call = mPushService.receiptMessage(url, receiptMessage);

        call.enqueue(new Callback<HttpResult>() {
            @Override
            public void onResponse(Call<HttpResult> call, Response<HttpResult> response) {
                // Any HTTP response counts as success, whatever its status code or body; only
                // transport failures reach onFailure.
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFailure(Call<HttpResult> call, Throwable t) {
                if (callback != null) {
                    callback.onFailure(t.getMessage());
                }
            }
        });
    }

    /**
     * 获取 mqtt 连接 token
     *
     * @param requestToken 获取 token 入参实体类
     */
    public MqttTokenResp getToken(RequestToken requestToken) throws Exception {
        // The request runs with execute on the calling thread, so callers must stay off Android's
        // main thread, where network calls are refused.
        String json = PushUtil.toJson(requestToken);
        LogUtils.reportLog("get_token_for_mqtt",
                LogUtils.getChannelMap("mqtt", "mqtt getToken params:" + json));
        String sign = getSign(json);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        PushLog.d("PushRepository, getToken called and json=" + json + " sign=" + sign);
        Call<MqttTokenResp> tokenCall = mPushService.getToken(requestBody, sign);
        // execute can throw IOException on network errors, which reaches the caller through the
        // throws clause.
        Response<MqttTokenResp> mqttTokenResponse = tokenCall.execute();
        MqttTokenResp mqttTokenResp = mqttTokenResponse.body();
        PushLog.d("PushRepository, getToken onResponse and result=" + (mqttTokenResp != null ? mqttTokenResp.toString() : null));
        // A null body, as for a non-2xx reply, and a false status both throw, each after reporting
        // a failure log. Only a body with a true status is returned.
        if (mqttTokenResp == null) {
            LogUtils.reportLog("get_token_for_mqtt_failed",
                    LogUtils.getChannelMap("mqtt", "getToken failed:Unknown exception[result==null]"));
            throw new Exception("Unknown exception");
        } else if (!mqttTokenResp.isStatus()) {
            LogUtils.reportLog("get_token_for_mqtt_failed",
                    LogUtils.getChannelMap("mqtt", "getToken failed:" + mqttTokenResp.getErrorMsg()));
            throw new Exception(mqttTokenResp.getErrorMsg());
        } else {
            return mqttTokenResp;
        }
    }

    /**
     * Outcome listener for the asynchronous methods. The failure message is a plain string that
     * can be null when the underlying throwable has none.
     */
    public interface ValueCallback<T> {

        void onSuccess(T value);

        void onFailure(String msg);
    }

    /**
     * 签名
     *
     * @param param json 字符串
     * @return 返回 sign
     */
    private String getSign(String param) {
        // The HMAC input wraps the payload between the app key and the secret, and the secret is
        // also the HMAC key. For example, APP_KEY "K", payload "{}" and SECRET_KEY "S" give the
        // input "K{}S" keyed by "S", and the result is upper-cased.
        String data = PushManager.APP_KEY + param + PushManager.SECRET_KEY;
        return PushUtil.hmacSha(PushManager.SECRET_KEY, data, "HmacSHA256").toUpperCase();

    }
}
