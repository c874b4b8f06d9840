/*
 * One JSBridge message, plus its conversion to and from the page's JSON: toJson builds the object
 * that native code sends, and toArrayList parses the array the page returns from _fetchQueue. The
 * same class carries both calls (handlerName, data, optional callbackId) and replies (responseId,
 * responseData). Which fields are set decides how the receiver routes the message.
 */
package com.brivitro.framework.webapp.bridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * JSBridge 消息：
 * 调用方消息带 handlerName、data，需要回调时带 callbackId；
 * 回复消息带 responseId（即调用方的 callbackId）和 responseData。
 */
public class Message {

    private static final String CALLBACK_ID = "callbackId";
    private static final String RESPONSE_ID = "responseId";
    private static final String RESPONSE_DATA = "responseData";
    private static final String DATA = "data";
    private static final String HANDLER_NAME = "handlerName";

    private String callbackId;
    private String responseId;
    private String responseData;
    private String data;
    private String handlerName;

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    /**
     * 转为JSON，值为空的字段不输出
     */
    public String toJson() {
        // Example: a reply that has only responseId and responseData set serializes to
        // {"responseId":"...","responseData":"..."} with no other keys.
        JSONObject json = new JSONObject();
        try {
            json.putOpt(CALLBACK_ID, callbackId);
            json.putOpt(RESPONSE_ID, responseId);
            json.putOpt(RESPONSE_DATA, responseData);
            json.putOpt(DATA, data);
            json.putOpt(HANDLER_NAME, handlerName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 解析页面 _fetchQueue 交回的消息数组；页面传的对象型 data/responseData 以JSON文本保存
     *
     * @throws JSONException 内容为空或不是JSON数组
     */
    public static List<Message> toArrayList(String jsonStr) throws JSONException {
        // A null queue fails with the same JSONException as malformed text, which the caller
        // already handles.
        if (jsonStr == null) {
            throw new JSONException("message queue is null");
        }
        JSONArray array = new JSONArray(jsonStr);
        List<Message> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // Any element that is not an object makes getJSONObject throw, and that aborts the
            // whole list.
            JSONObject json = array.getJSONObject(i);
            Message m = new Message();
            m.setCallbackId(optString(json, CALLBACK_ID));
            m.setResponseId(optString(json, RESPONSE_ID));
            m.setResponseData(optString(json, RESPONSE_DATA));
            m.setData(optString(json, DATA));
            m.setHandlerName(optString(json, HANDLER_NAME));
            list.add(m);
        }
        return list;
    }

    private static String optString(JSONObject json, String key) {
        // isNull is true both for a missing key and for JSON null, so both become Java null
        // instead of "" or the text "null". For a nested object, optString returns its JSON text;
        // for example, {"data":{"a":1}} gives data = {"a":1}.
        return json.isNull(key) ? null : json.optString(key);
    }
}
