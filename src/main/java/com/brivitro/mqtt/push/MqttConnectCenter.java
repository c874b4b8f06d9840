/*
 * Owns a single Paho asynchronous MQTT client, connects it synchronously and reports the outcome
 * through PushConenctListener. connect rebuilds the client when none exists or when the URL,
 * client id, user name or password differ from those stored at the last build, and it tears down
 * the previous client first. One shared callback forwards incoming payloads to
 * MessageReceiveListener. It also turns a connection loss with a cause into a
 * PushReconnectListener.reconnect call. Automatic reconnect is off, so retrying depends on that
 * listener.
 */
package com.brivitro.mqtt.push;

import android.content.Context;
import android.text.TextUtils;

import com.brivitro.framework.push.PushLog;
import com.brivitro.framework.tools.NetworkUtil;
import com.brivitro.util.LogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MqttDefaultFilePersistence;

class MqttConnectCenter {

    private MqttAsyncClient mMqttAsyncClient;

    /**
     * Both values are in seconds; CONNECTION_TIMEOUT also bounds the blocking wait in connect,
     * converted there to 10,000 milliseconds.
     */
    private static final int KEEPALIVE_INTERVAL = 20;
    private static final int CONNECTION_TIMEOUT = 10;

    /**
     * These are the parameters the current client was built with, compared on each connect call to
     * decide whether the client must be recreated; they stay set after disconnect.
     */
    private String mUrl;
    private String mClientId;
    private String mUserName;
    private String mUserPassword;

    private PushReconnectListener mPushReconnectListener;
    private MessageReceiveListener mMessageReceiveListener;

    /**
     * 注册重连回调
     */
    public void setPushReconnectListener(PushReconnectListener pushReconnectListener) {
        mPushReconnectListener = pushReconnectListener;
    }

    /**
     * 注册消息回调
     */
    public void setMessageReceiveListener(MessageReceiveListener messageReceiveListener) {
        mMessageReceiveListener = messageReceiveListener;
    }

    /**
     * Stores client state under a MqttConnection folder, preferring external app storage and
     * falling back to internal storage; returns null when neither directory exists or creation
     * throws, which connect reports as no storage.
     */
    protected MqttClientPersistence getMqttClientPersistence(Context context) {
        MqttClientPersistence result = null;
        try {
            File baseDir = context.getExternalFilesDir(null);
            if (baseDir == null) {
                baseDir = context.getFilesDir();
            }
            if (baseDir == null) {
                return null;
            }
            File dataDir = new File(baseDir, "MqttConnection");
            result = new MqttDefaultFilePersistence(dataDir.getAbsolutePath());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    protected MqttConnectOptions getMqttConnectOptions() {
        MqttConnectOptions connectOptions = new MqttConnectOptions();
        connectOptions.setAutomaticReconnect(false);
        connectOptions.setConnectionTimeout(CONNECTION_TIMEOUT);
        connectOptions.setKeepAliveInterval(KEEPALIVE_INTERVAL);
        connectOptions.setUserName(mUserName);
        // Reads the password stored by storeConnectInfo, so this must run after the client has
        // been built; a null password throws here inside connect's try block and ends in
        // onFailure.
        connectOptions.setPassword(mUserPassword.toCharArray());
        // A persistent session lets the broker keep subscriptions and queued QoS 1 and 2 messages
        // for this client id across reconnects.
        connectOptions.setCleanSession(false);

        // 遗嘱消息
        String topic = "push/status";
        String payload = "client_dead";
        // Registered as a retained QoS 1 message, which the broker publishes if the client drops
        // without a clean disconnect.
        connectOptions.setWill(topic, payload.getBytes(), 1, true);

        return connectOptions;
    }

    /**
     * Up to 100 outgoing messages are held in memory while offline; with deleteOldestMessages
     * false, a full buffer refuses new messages instead of discarding old ones.
     */
    protected DisconnectedBufferOptions getDisconnectedBufferOptions() {
        DisconnectedBufferOptions options = new DisconnectedBufferOptions();
        options.setBufferEnabled(true);
        options.setBufferSize(100);
        options.setPersistBuffer(false);
        options.setDeleteOldestMessages(false);
        return options;
    }

    /**
     * TextUtils.equals treats two nulls as equal, so before any client is built every non-null
     * argument counts as a change.
     */
    private boolean checkConnectChange(String url, String clientId, String userName,
                                       String userPassword) {
        return !TextUtils.equals(url, mUrl) || !TextUtils.equals(clientId, mClientId)
                || !TextUtils.equals(userName, mUserName) || !TextUtils.equals(userPassword, mUserPassword);
    }

    private void storeConnectInfo(String url, String clientId, String userName,
                                  String userPassword) {
        mUrl = url;
        mClientId = clientId;
        mUserName = userName;
        mUserPassword = userPassword;
    }

    private final MqttCallback mMqttCallback = new MqttCallbackExtended() {
        @Override
        public void connectComplete(boolean reconnect, String serverURI) {
            PushLog.d("MqttConnectCenter, connectComplete and reconnect=" + reconnect
                    + " serverURI=" + serverURI);
            // Buffer options are reapplied after every successful connect, whether first connect
            // or reconnect.
            if (mMqttAsyncClient != null) {
                DisconnectedBufferOptions disconnectedBufferOptions = getDisconnectedBufferOptions();
                mMqttAsyncClient.setBufferOpts(disconnectedBufferOptions);
            }
        }

        @Override
        public void connectionLost(Throwable cause) {
            PushLog.d("MqttConnectCenter, connectionLost and cause=" + (cause != null ? cause.getMessage() : null));
            // Only a loss with a cause asks for a reconnect; the loss is reported to the log in
            // either case.
            if (cause != null) {
                cause.printStackTrace();
                if (mPushReconnectListener != null) {
                    mPushReconnectListener.reconnect();
                }
            }
            LogUtils.reportLog("zpush_mqtt_connection_lost",
                    LogUtils.getChannelMap("mqtt", cause != null ? cause.getMessage() : null));
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) {
            // Decodes with the platform default charset.
            String messageContent = new String(message.getPayload());
            PushLog.d("MqttConnectCenter, messageArrived and topic=" + topic + " messageContent="
                    + messageContent);
            if (mMessageReceiveListener != null) {
                mMessageReceiveListener.onReceive(messageContent);
            }
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
            PushLog.d("MqttConnectCenter, deliveryComplete");
        }
    };

    public void connect(Context context, String serverURI, String clientId, String userName,
                        String password, PushConenctListener pushConenctListener) {
        LogUtils.reportLog("mqtt_connect_params", LogUtils.getChannelMap("mqtt", "serverURI:" + serverURI + ",userName:" + userName + ",clientId:" + clientId));
        PushLog.d("MqttConnectCenter, connect called and serverURI=" + serverURI + " clientId="
                + clientId + " userName=" + userName);
        if (!NetworkUtil.isConnected()) {
            PushLog.d("MqttConnectCenter, connect called but no network");
            if (pushConenctListener != null) {
                pushConenctListener.onFailure("no network");
            }
            return;
        }
        // The existing client is reused only when the same parameters are passed again.
        if (mMqttAsyncClient == null || checkConnectChange(serverURI, clientId, userName, password)) {
            if (mMqttAsyncClient != null) {
                PushLog.d("MqttConnectCenter, connect called but previous mqttClient existed");
                // The old client's callback is detached so its late events cannot trigger a
                // reconnect or deliver messages. The old client is then disconnected and closed.
                mMqttAsyncClient.setCallback(null);
                try {
                    mMqttAsyncClient.disconnectForcibly();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    mMqttAsyncClient.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mMqttAsyncClient = null;
            }
            // No client is held at this point, so returning on failure makes the next call rebuild
            // from scratch.
            MqttClientPersistence mqttClientPersistence = getMqttClientPersistence(context);
            if (mqttClientPersistence == null) {
                PushLog.d("MqttConnectCenter, connect called but create persistence failure");
                if (pushConenctListener != null) {
                    pushConenctListener.onFailure("No storage available");
                }
                return;
            }
            try {
                mMqttAsyncClient = new MqttAsyncClient(serverURI, clientId, mqttClientPersistence);
            } catch (MqttException e) {
                e.printStackTrace();
                PushLog.d("MqttConnectCenter, connect called but create mqttClient failure");
                if (pushConenctListener != null) {
                    pushConenctListener.onFailure(e.getMessage());
                }
                return;
            }
            // The callback and stored parameters are set only after construction succeeds, so a
            // failed build leaves no client and the next call retries the whole build.
            mMqttAsyncClient.setCallback(mMqttCallback);
            storeConnectInfo(serverURI, clientId, userName, password);
        }
        // A reused client that is still connected reports onSuccess(true); a fresh connection
        // below reports onSuccess(false).
        if (isConnected()) {
            PushLog.d("MqttConnectCenter, connect called but isConnected");
            if (pushConenctListener != null) {
                pushConenctListener.onSuccess(true);
            }
            return;
        }
        try {
            MqttConnectOptions connectOptions = getMqttConnectOptions();
            IMqttToken token = mMqttAsyncClient.connect(connectOptions);
            // Blocks the calling thread for up to 10 seconds; a failure shows either as the
            // token's exception or as a throw caught below, and both end in onFailure.
            token.waitForCompletion(CONNECTION_TIMEOUT * 1000L);
            if (token.getException() == null) {
                PushLog.d("MqttConnectCenter, connect success");
                if (pushConenctListener != null) {
                    pushConenctListener.onSuccess(false);
                }
            } else {
                MqttException exception = token.getException();
                PushLog.d("MqttConnectCenter, connect failure message=" + exception.getMessage());
                if (pushConenctListener != null) {
                    pushConenctListener.onFailure(exception.getMessage());
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            PushLog.d("MqttConnectCenter, connect throws exception message=" + e.getMessage());
            if (pushConenctListener != null) {
                pushConenctListener.onFailure(e.getMessage());
            }
        }
    }

    /**
     * Requests a normal disconnect, then drops the client so the next connect builds a new one;
     * the stored parameters are kept.
     */
    public void disconnect() {
        if (mMqttAsyncClient != null) {
            PushLog.d("MqttConnectCenter, disconnect called");
            try {
                mMqttAsyncClient.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Detaching the callback stops later events from this client reaching the reconnect
            // and message listeners.
            mMqttAsyncClient.setCallback(null);
            mMqttAsyncClient = null;
            LogUtils.reportLog("zpush_disconnect_mqtt_event", getLogMap(""));
        }
    }

    public boolean isConnected() {
        return mMqttAsyncClient != null && mMqttAsyncClient.isConnected();
    }

    /**
     * Builds the disconnect report from the stored user name and client id.
     */
    private Map<String, Object> getLogMap(String message) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", mUserName);
        map.put("zpush_mqtt_clientId", mClientId);
        map.put("zpush_action_name", "断开连接");
        return map;
    }
}
