/*
 * Drives the MQTT push connection as a process-wide singleton. Public calls hop to the UI thread
 * to update flags and schedule work. The actual attempt runs in mConnectRunnable on a dedicated
 * work queue, where it fetches a token from PushManager's repository and calls
 * MqttConnectCenter.connect. Failures and connection losses go through reConnect, which reposts
 * the runnable after a configured delay until a retry limit is reached. init must be called before
 * connect or tryConnect do anything, and disconnect stops retries until connect is called again.
 */
package com.brivitro.mqtt.push;

import android.content.Context;

import com.brivitro.framework.push.PushLog;
import com.brivitro.framework.push.PushManager;
import com.brivitro.framework.push.base.bean.mqtt.MqttTokenResp;
import com.brivitro.framework.push.base.bean.mqtt.RequestToken;
import com.brivitro.framework.tools.NetworkUtil;
import com.brivitro.framework.tools.UiThreadUtil;
import com.brivitro.framework.tools.WorkQueueUtil;
import com.brivitro.util.LogUtils;

public class MqttManager {

    private static final MqttManager instance = new MqttManager();

    private Context context;
    private boolean isDebug;

    private MessageReceiveListener mMessageReceiveListener;
    /**
     * Worker queue for connect attempts, keeping the blocking token fetch and broker wait off the
     * UI thread.
     */
    private final WorkQueueUtil mMqttWorkQueue = WorkQueueUtil.create("lego_push_work_thread");
    private final MqttConnectCenter mMqttConnectCenter;
    private final MessageFilter mMessageFilter = new MessageFilter();

    /**
     * mNeedRetryFlag is cleared only by disconnect and stops every scheduling path;
     * mConnectingFlag marks an attempt in progress; mConectActionFlag records that the runnable
     * has run since the last disconnect.
     */
    private volatile Boolean mConnectingFlag = false;
    private volatile Boolean mNeedRetryFlag = true;
    private volatile Boolean mConectActionFlag = false;

    /**
     * Counts retries scheduled since the last success, explicit connect or tryConnect, or
     * exhausted limit.
     */
    private volatile int mRetryCount = 0;

    private final Runnable mConnectRunnable;

    private MqttManager() {
        mMqttConnectCenter = new MqttConnectCenter();
        // Connection losses with a cause from the connect center feed the same retry path as
        // failed attempts.
        mMqttConnectCenter.setPushReconnectListener(new PushReconnectListener() {

            @Override
            public void reconnect() {
                reConnect();
            }
        });
        mMqttConnectCenter.setMessageReceiveListener(new MessageReceiveListener() {

            @Override
            public void onReceive(String message) {
                // Reads the field on each message, so a listener set after construction still
                // receives messages.
                if (mMessageReceiveListener != null) {
                    mMessageReceiveListener.onReceive(message);
                }
            }
        });

        mConnectRunnable = new Runnable() {

            @Override
            public void run() {
                if (!mConectActionFlag) {
                    mConectActionFlag = true;
                }
                if (!mNeedRetryFlag) {
                    PushLog.d("MqttManager, run connect but not need retry");
                    return;
                }
                if (mConnectingFlag) {
                    PushLog.d("MqttManager, run connect but isConnecting");
                    return;
                }
                if (!NetworkUtil.isConnected()) {
                    PushLog.d("MqttManager, run connect but no network");
                    return;
                }
                PushLog.d("MqttManager, run connect");
                // Set before the token request so that reConnect and tryConnect skip scheduling
                // while this attempt runs.
                mConnectingFlag = true;
                try {
                    // Any throw from the token fetch or the call below, including one from a null
                    // response, lands in the catch and schedules a retry.
                    MqttTokenResp mqttTokenResp = PushManager.getInstance().getPushRepository().getToken(RequestToken.create());
                    mMqttConnectCenter.connect(context,
                            generateConnectUrl(mqttTokenResp), mqttTokenResp.getClientId(),
                            mqttTokenResp.getUserId(), mqttTokenResp.getToken(),
                            new PushConenctListener() {

                                @Override
                                public void onSuccess(boolean isConnected) {
                                    PushLog.d("MqttManager, connect success");
                                    // Drops any still-queued copy of the runnable so a delayed
                                    // retry does not reconnect again.
                                    mMqttWorkQueue.remove(mConnectRunnable);
                                    mConnectingFlag = false;
                                    mRetryCount = 0;
                                    LogUtils.reportLog("zpush_connect_mqtt_success", LogUtils.getChannelMap("mqtt", ""));
                                }

                                @Override
                                public void onFailure(String message) {
                                    PushLog.d("MqttManager, connect failure message=" + message);
                                    // When disconnect has already cleared the flag, the failure is
                                    // ignored so no retry is scheduled after a stop.
                                    if (!mConnectingFlag) {
                                        PushLog.d("MqttManager, connect failure but repeat callback");
                                        return;
                                    }
                                    mMqttWorkQueue.remove(mConnectRunnable);
                                    mConnectingFlag = false;
                                    reConnect();
                                    LogUtils.reportLog("zpush_connect_mqtt_failed", LogUtils.getChannelMap("mqtt", message));
                                }
                            });
                } catch (Throwable e) {
                    e.printStackTrace();
                    // Cleared before reConnect, whose guard would otherwise drop the retry as
                    // already connecting.
                    mConnectingFlag = false;
                    PushLog.d("MqttManager, connect failure message=" + e.getMessage());
                    reConnect();
                }
            }
        };
    }

    public static MqttManager getInstance() {
        return instance;
    }

    public void setMessageReceiveListener(MessageReceiveListener messageReceiveListener) {
        mMessageReceiveListener = messageReceiveListener;
    }

    public synchronized void init(Context context, boolean isDebug) {
        // Keeps only the application context, which outlives any calling activity; isInitialized
        // depends on this field.
        this.context = context.getApplicationContext();
        this.isDebug = isDebug;
    }

    public boolean isInitialized() {
        return context != null;
    }

    /**
     * Example with a limit of 3: three consecutive failures post retries counted 1, 2 and 3, each
     * delayed by the interval; the fourth call finds the count at 3, resets it to 0 and schedules
     * nothing, so a later loss starts a fresh round.
     */
    private void reConnect() {
        UiThreadUtil.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (!mNeedRetryFlag) {
                    PushLog.d("MqttManager, reConnect called but not need retry");
                    LogUtils.reportLog("zpush_mqtt_reconnection", LogUtils.getChannelMap("mqtt", "MQTT-reConnect called but not need retry"));
                    return;
                }
                if (mConnectingFlag) {
                    PushLog.d("MqttManager, reConnect called but isConnecting");
                    LogUtils.reportLog("zpush_mqtt_reconnection", LogUtils.getChannelMap("mqtt", "MQTT-reConnect called but isConnecting"));
                    return;
                }
                int maxRetryCount = PushManager.getInstance().getMaxRetryCount();
                if (mRetryCount >= maxRetryCount) {
                    PushLog.d("MqttManager, reConnect called but retryCount>" + maxRetryCount);
                    LogUtils.reportLog("zpush_mqtt_reconnection", LogUtils.getChannelMap("mqtt", "MQTT-reConnect called but retryCount>" + maxRetryCount));
                    mRetryCount = 0;
                    return;
                }
                mRetryCount++;
                int reconnectInterval = PushManager.getInstance().getMqttReconnectInterval();
                PushLog.d("MqttManager, reConnect called reconnectInterval="
                        + reconnectInterval + " seconds retryCount=" + mRetryCount);
                LogUtils.reportLog("zpush_mqtt_reconnection", LogUtils.getChannelMap("mqtt", ""));
                // The interval is configured in seconds and the queue takes milliseconds.
                mMqttWorkQueue.post(mConnectRunnable, reconnectInterval * 1000);
            }
        });
    }

    public void connect() {
        UiThreadUtil.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (!isInitialized()) {
                    PushLog.d("MqttManager, connect called but not initialized");
                    return;
                }
                PushLog.d("MqttManager, connect called");
                // Re-enables retries after a disconnect and posts the runnable at once without
                // delay.
                mNeedRetryFlag = true;
                mRetryCount = 0;
                mMqttWorkQueue.post(mConnectRunnable);
            }
        });
    }

    public void tryConnect() {
        UiThreadUtil.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (!isInitialized()) {
                    PushLog.d("MqttManager, tryConnect called but not initialized");
                    return;
                }
                // Unlike connect, respects a prior disconnect and skips when a client is already
                // connected.
                if (!mNeedRetryFlag) {
                    PushLog.d("MqttManager, tryConnect called but not need retry");
                    return;
                }
                if (mConnectingFlag) {
                    PushLog.d("MqttManager, tryConnect called but isConnecting");
                    return;
                }
                if (isConnected()) {
                    PushLog.d("MqttManager, tryConnect called but isConnected");
                    return;
                }
                PushLog.d("MqttManager, tryConnect called");
                mRetryCount = 0;
                mMqttWorkQueue.post(mConnectRunnable);
            }
        });
    }

    public void disconnect() {
        UiThreadUtil.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                PushLog.d("MqttManager, disconnect called");
                // Flags are cleared before the queued runnable is removed, so an attempt already
                // running ignores a failure callback and a late reConnect stops at the retry
                // guard.
                mNeedRetryFlag = false;
                mConnectingFlag = false;
                mConectActionFlag = false;
                mMqttWorkQueue.remove(mConnectRunnable);
                mMqttConnectCenter.disconnect();
            }
        });
    }

    public boolean isConnected() {
        return mMqttConnectCenter.isConnected();
    }

    /**
     * True once a connect attempt has run since the last disconnect, even if it failed.
     */
    public boolean isDoConenctAction() {
        return mConectActionFlag;
    }

    private String generateConnectUrl(MqttTokenResp mqttTokenResp) {
        // Secure WebSocket URL built from the token's host and port plus the app key query.
        return "wss://" + mqttTokenResp.getIp() + ":" + mqttTokenResp.getPort() + "/mqtt?appKey="
                + PushManager.APP_KEY + "&isPush=true";
    }

    /**
     * Checking and recording are separate calls, so a caller checks with repeatMessage and then
     * records with recordMessage.
     */
    public boolean repeatMessage(String messageId) {
        return mMessageFilter.contains(messageId);
    }

    public void recordMessage(String messageId) {
        mMessageFilter.add(messageId);
    }
}
