/*
 * String constants shared by the push code. Most are event tags passed as the first argument to
 * LogUtils.reportLog. The rest are keys under which LogUtils and VivoPush put values into the
 * report map. A tag and a key share one map, so each key must differ from every other key in that
 * map.
 */
package com.brivitro.util;

public class ConstantsUtils {

    /**
     * Event tags carrying the "zpush_" prefix; MQTT_CLIENT_ID and PUSH_CHANNEL_TYPE in this group
     * are used as map keys by LogUtils, not as tags.
     */
    public final static String REGISTER_PUSH = "zpush_register";
    public final static String UNREGISTER_PUSH = "zpush_unregister_push";
    public final static String DISCONNECT_MQTT_EVENT = "zpush_disconnect_mqtt_event";
    public final static String MQTT_RECONNECTION = "zpush_mqtt_reconnection";
    public final static String UNREGISTER_FAILED = "zpush_unregister_failed";
    public final static String PUSH_CHANNEL_TYPE = "zpush_channel_type";
    public final static String CONNECT_MQTT_SUCCESS = "zpush_connect_mqtt_success";
    public final static String CONNECT_MQTT_FAILED = "zpush_connect_mqtt_failed";
    public final static String MQTT_CLIENT_ID = "zpush_mqtt_clientId";
    public final static String REGISTER_MSG = "zpush_register_msg";
    public final static String REGISTER_PUSH_SUCCESS = "zpush_register_push_success";
    public final static String REGISTER_PUSH_FAILED = "zpush_register_push_failed";
    public final static String PUSH_RECEIVE_MSG = "zpush_receive_msg";
    public final static String MQTT_RECEIVE_MSG_DESERIALIZE_ERROR = "zpush_mqtt_receive_msg_deserialize_error";
    public final static String MQTT_CONNECTION_LOST = "zpush_mqtt_connection_lost";
    public final static String MQTT_CONNECT_COMPLETE = "zpush_mqtt_connect_complete";
    public final static String OPEN_MSG = "zpush_open_msg";
    /**
     * Event tags without the prefix; VivoPush reports BRAND_REGISTER_SUCCESS_CALLBACK and
     * BRAND_REGISTER_FAILED_CALLBACK from its registration callback.
     */
    public final static String PUSH_SDK_INIT = "push_sdk_init";
    public final static String PUSH_REPEAT_INIT = "push_repeat_init";
    public final static String REGISTER_AFTER_BRANDREGSUCCESS = "register_after_brandregsuccess";
    public final static String BEGIN_REQUEST_REGISTER_PUSH = "begin_request_register_push";
    public final static String GET_PUSH_CHANNEL = "get_push_channel";
    public final static String SET_BRNAD_REGISTRATIONID = "set_brand_registrationid";
    public final static String HUAWEI_PUSH_INIT = "huawei_push_init";
    public final static String HUAWEI_PUSH_INIT_FAILED = "huawei_push_init_failed";
    public final static String GET_TOKEN_FOR_MQTT = "get_token_for_mqtt";
    public final static String GET_TOKEN_FOR_MQTT_FAILED = "get_token_for_mqtt_failed";
    public final static String MQTT_ONMESSAGEARRIVED_CALLED = "mqtt_onmessagearrived_called";
    public final static String BRAND_REGISTER_SUCCESS_CALLBACK = "brand_register_success_callback";
    public final static String BRAND_REGISTER_FAILED_CALLBACK = "brand_register_failed_callback";
    public final static String BRAND_UNREGISTER_CALLBACK = "brand_unregister_callback";
    public final static String MQTT_CONNECT_PARAMS = "mqtt_connect_params";
    public final static String MQTT_CREATE_NOTIFICATION = "mqtt_create_notification";
    public final static String MQTT_CLICK_NOTIFICATION = "mqtt_click_notification";
    public final static String MQTT_CREATE_FAILED_NOTIFICATION = "mqtt_create_failed_notification";

    /**
     * Map keys for report fields; LogUtils.getChannelMap stores PushManager.pushBrandRegisterId
     * under BRAND_REGISTERID.
     */
    public final static String ACTION_NAME = "zpush_action_name";
    public final static String ACTION_RESULT = "zpush_action_result";
    public final static String BRAND_REGISTERID = "zpush_brand_registerid";
    public final static String REGISTER_BRAND_KEY = "zpush_brand";
    public final static String REGISTER_BRAND_REGISTERED = "zpush_brandRegisterId";
    /**
     * Key for the user id that setBaseParams reads from PushManager.
     */
    public final static String PUSH_USER_ID = "userId";

    /**
     * Key for the free-text detail string passed as "extra" to getChannelMap.
     */
    public final static String EXTRA_DATA = "extra";

    public final static String MESSAGE_TITLE = "message_title";
    public final static String MESSAGE_ID = "msg_id";
    /**
     * LogUtils.reportLog writes the event tag under this key just before serializing, so it
     * replaces any entry already stored under "tag".
     */
    public static final String LOG_TAG = "tag";
}
