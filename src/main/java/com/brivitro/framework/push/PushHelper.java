/*
 * Dispatches the app's push features: it picks a phone-maker push channel from the device
 * manufacturer, starts an MQTT fallback, and registers the device with the push server through
 * PushRepository. Registration runs only after register() has been called. After that, JPush
 * readiness or the arrival of a brand token re-run registerInternal, and a failed attempt retries
 * one minute later on the UI thread. A success stores the user id and register id both in memory
 * and in DataManager. The message, badge and receipt calls read the register id back through
 * getRegisterId, and unregister clears it. Incoming messages from the shared listener are
 * rebroadcast as an intent bound to the app's own package.
 */
package com.brivitro.framework.push;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.brivitro.framework.push.badge.BadgeManager;
import com.brivitro.framework.push.base.BasePush;
import com.brivitro.framework.push.base.bean.GetMessage;
import com.brivitro.framework.push.base.bean.PushMessage;
import com.brivitro.framework.push.base.bean.PushRegister;
import com.brivitro.framework.push.base.bean.PushUnregister;
import com.brivitro.framework.push.base.bean.ReadMessage;
import com.brivitro.framework.push.base.bean.SetBadge;
import com.brivitro.framework.push.base.utils.DataManager;
import com.brivitro.framework.push.base.utils.PushUtil;
import com.brivitro.framework.push.listener.GetBadgeListener;
import com.brivitro.framework.push.listener.PushGetMessageListener;
import com.brivitro.framework.push.listener.PushListener;
import com.brivitro.framework.push.listener.PushReadMessageListener;
import com.brivitro.framework.push.listener.PushRegisterListener;
import com.brivitro.framework.push.listener.PushUnregisterListener;
import com.brivitro.framework.push.listener.SetBadgeListener;
import com.brivitro.framework.tools.UiThreadUtil;
import com.brivitro.huawei.push.HuaweiPush;
import com.brivitro.mqtt.push.MqttManager;
import com.brivitro.mqtt.push.MqttPush;
import com.brivitro.oppo.push.OppoPush;
import com.brivitro.util.AppUtils;
import com.brivitro.util.LogUtils;
import com.brivitro.vivo.push.VivoPush;
import com.brivitro.xiaomi.push.XiaomiPush;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推送相关功能分发并处理
 */
class PushHelper {

    /**
     * 用来保存当前设备推送服务register的userId
     */
    public static final String USER_ID = "ZPUSH_USER_ID";

    /**
     * 用来保存当前设备在推送服务的register标识
     */
    public static final String KEY_REGISTER_ID = "KEY_ZPUSH_REGISTER_ID";

    /**
     * Delay in milliseconds before a failed registration is retried: 60 * 1000 = 60000.
     */
    private static final int ONE_MIN = 60 * 1000;

    /**
     * User id of the last successful registration; getUserId reloads it from DataManager when it
     * is empty, and clearRegisterId nulls it.
     */
    private String mUserId;

    /**
     * Register id returned by the server on success; it stays empty until then, unless
     * getRegisterId reloads a stored value.
     */
    private String mZPushRegisterId;

    /**
     * Tags from the latest register call; every retry sends these same tags again.
     */
    private List<String> mTags;

    /**
     * Set by register and cleared by unregister; doActionAfterJpush and
     * registerAfterBrandRegSuccess do nothing while it is false.
     */
    private volatile boolean mRegisterCalled = false;

    /**
     * True while registration is still wanted. The first success sets it false, which stops
     * retryRegister and, unless the brand flag is set, registerInternal too.
     */
    private volatile Boolean mNeedRetryFlag = true;

    /**
     * Set when a brand token arrives after register was called, so registerInternal runs again
     * even after an earlier success and the server gets the new token; only unregister resets it.
     */
    private volatile boolean mNeedRetryRegAfterBrandReg = false;

    /**
     * 推送渠道实现
     */
    private final BasePush mChannelPush;

    /**
     * Performs all server requests; it is built first in the constructor with the same debug flag.
     */
    private final PushRepository mPushRepository;

    /**
     * PushRegisterListener
     */
    private PushRegisterListener mPushRegisterListener;

    /**
     * Order matters: the repository is created first, then the brand channel is initialised if one
     * matches. The MQTT fallback is set up whether or not a brand channel was found.
     */
    public PushHelper(Application context, boolean isDebug) {
        mPushRepository = new PushRepository(isDebug);
        mChannelPush = getChannelPush(context, isDebug);
        if (mChannelPush != null) {
            mChannelPush.init();
        } else {
            PushLog.d("PushHelper, getChannelPush return null");
            LogUtils.reportLog("get_push_channel", LogUtils.getChannelMap("legoChannel", "未得到厂商渠道channel，不属于4大厂商"));
        }
        initDefaultPush(context, isDebug);
    }

    /**
     * 查看是否有相应的推送实现类（目前只支持4大厂商推送实现类）
     */
    private BasePush getChannelPush(Application app, boolean isDebug) {
        BasePush push = null;
        // Lower-cased so that values such as "HUAWEI" or "Xiaomi" match the lowercase case labels
        // below.
        String brand = Build.MANUFACTURER.toLowerCase();
        PushLog.d("PushHelper, getChannelPush called and manufacturer=" + brand);
        LogUtils.reportLog("get_push_channel", LogUtils.getChannelMap("legoChannel", "厂商手机品牌：" + brand));
        // An empty manufacturer yields no channel, the same result as an unknown brand.
        if (TextUtils.isEmpty(brand)) {
            return push;
        }
        // Honor shares the Huawei channel, OnePlus the Oppo one and Realme the Vivo one. Oppo and
        // Vivo also need their switch in PushManager, so a "oneplus" device with Oppo push
        // disabled gets null and depends on MQTT alone.
        switch (brand) {
            case "huawei":
            case "honor":
                push = new HuaweiPush(app, isDebug);
                break;
            case "xiaomi":
                push = new XiaomiPush(app, isDebug);
                break;
            case "oppo":
            case "oneplus":
                if (PushManager.getInstance().isOppoPushEnable()) {
                    push = new OppoPush(app, isDebug);
                }
                break;
            case "vivo":
            case "realme":
                if (PushManager.getInstance().isVivoPushEnable()) {
                    push = new VivoPush(app, isDebug);
                }
                break;
            default:
                break;
        }
        return push;
    }

    /**
     * 初始化兜底推送
     */
    private void initDefaultPush(Application app, boolean isDebug) {
        // When MQTT is off, any existing connection is dropped; an exception from disconnect is
        // only printed, so construction still completes.
        if(PushManager.getInstance().isMqttPushEnable()) {
            new MqttPush(app, isDebug).init();
        } else{
            try {
                MqttManager.getInstance().disconnect();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * setPackage binds the intent to this app, and the package name is also added as a category,
     * so a receiver must declare both the action and that category. The eventKey goes into
     * "actionType" so that one receiver can tell the three callbacks apart.
     */
    private void sendBroadcast(PushNotificationMessage pushNotificationMessage,String eventKey){
        final Context context = PushManager.getInstance().getContext();
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction("com.brivitro.lego.intent.RECEIVE_MESSAGE");
        intent.addCategory(context.getPackageName());
        intent.putExtra("actionType", eventKey);
        intent.putExtra("pushNotificationMessage", pushNotificationMessage);
        context.sendBroadcast(intent);
    }

    /**
     * Handed out through getPushListener; each callback produces one broadcast whose action type
     * is the callback's own method name.
     */
    private final PushListener mPushListener = new PushListener() {
        @Override
        public void onMessage(Context context, PushNotificationMessage pushNotificationMessage) {
            sendBroadcast(pushNotificationMessage,"onMessage");
        }

        @Override
        public void onNotifyMessageOpened(Context context, PushNotificationMessage pushNotificationMessage) {
            sendBroadcast(pushNotificationMessage,"onNotifyMessageOpened");
        }

        @Override
        public void onNotifyMessageArrived(Context context, PushNotificationMessage pushNotificationMessage) {
            sendBroadcast(pushNotificationMessage,"onNotifyMessageArrived");
        }
    };

    public PushRepository getPushRepository() {
        return mPushRepository;
    }

    /**
     * Re-runs registration once JPush is ready, because registerInternal reads
     * PushManager.jPushRegisterId at call time. It is skipped before register() and when JPush is
     * disabled.
     */
    public void doActionAfterJpush() {
        if (!mRegisterCalled) {
            PushLog.d("PushHelper, doActionAfterJpush called but ZPush register not called");
            return;
        }
        if (!PushManager.getInstance().isEnableJPush()) {
            PushLog.d("PushHelper, doActionAfterJpush called but jpush disable");
            return;
        }
        registerInternal();
    }

    /**
     * Setting mNeedRetryFlag back to true lets a fresh register run even after an earlier success.
     * The new tags and callback replace any earlier ones.
     */
    public void register(List<String> tags, PushRegisterListener callback) {
        PushLog.d("PushHelper, register called");
        mRegisterCalled = true;
        mNeedRetryFlag = true;
        mTags = tags;
        mPushRegisterListener = callback;
        registerInternal();
    }

    /**
     * 拿到厂商token后，若已调用过注册则重新注册推送
     */
    public void registerAfterBrandRegSuccess(){
        LogUtils.reportLog("brand_register_success_callback", LogUtils.getChannelMap(PushManager.pushBrand,"拿到厂商token，brandregistrationId:" + PushManager.pushBrandRegisterId + ",时间:" + System.currentTimeMillis()));
        // Before register is called the token is only logged; it is read from PushManager later,
        // when register itself runs.
        if (mRegisterCalled) {
            mNeedRetryRegAfterBrandReg = true;
            LogUtils.reportLog("register_after_brandregsuccess", LogUtils.getChannelMap(PushManager.pushBrand,"拿到厂商token，准备注册推送 brandregistrationId:" + PushManager.pushBrandRegisterId + ",时间:" + System.currentTimeMillis()));
            registerInternal();
        }

    }

    /**
     * Schedules one registerInternal call ONE_MIN later. The delayed run passes through
     * registerInternal's own flag check, so an unregister in the meantime makes it return early.
     */
    private void retryRegister() {
        if (!mNeedRetryFlag) {
            PushLog.d("PushHelper, retryRegister called but not need retry");
            return;
        }
        PushLog.d("PushHelper, retryRegister called");
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                registerInternal();
            }
        },ONE_MIN);
    }

    private void registerInternal() {
        // Proceeds when either flag is set. For example, after a success mNeedRetryFlag is false,
        // yet a brand token that arrives later still registers because
        // registerAfterBrandRegSuccess set the other flag.
        if (!mNeedRetryFlag && !mNeedRetryRegAfterBrandReg) {
            PushLog.d("PushHelper, registerInternal called but not need retry");
            LogUtils.reportLog("zpush_register", LogUtils.getChannelMap(PushManager.pushBrand,"无需重复注册推送 brandregistrationId:" + PushManager.pushBrandRegisterId));
            return;
        }
        LogUtils.reportLog("begin_request_register_push", LogUtils.getChannelMap(PushManager.pushBrand,"开始注册推送 brandregistrationId:" + PushManager.pushBrandRegisterId + ",时间:" + System.currentTimeMillis()));
        PushLog.d("PushHelper, registerInternal called");
        // The user id is asked from the caller's listener on every attempt, so a retry picks up
        // the current login; it is null when no listener was given.
        String userId = null;
        if (mPushRegisterListener != null) {
            userId = mPushRegisterListener.getUserId();
        }
        // Captured as final so the wrapper's getUserId returns the id used for this attempt.
        final String zUserId = userId;
        Log.d("PushHelper", "手机厂商注册:---->" + PushManager.pushBrandRegisterId);
        // Brand, brand token and JPush id are static PushManager fields read now, so each retry
        // sends the values current at that moment.
        registerInternal(userId, PushManager.pushBrand, PushManager.pushBrandRegisterId,PushManager.jPushRegisterId, mTags, new PushRegisterListener() {
            @Override
            public void onRegisterSuccess(String registerId) {
                // The retry flag is cleared before the caller is notified. MQTT connects only
                // after the server registration has succeeded.
                mNeedRetryFlag = false;
                if (mPushRegisterListener != null) {
                    mPushRegisterListener.onRegisterSuccess(registerId);
                }
                if (PushManager.getInstance().isMqttPushEnable()) {
                    MqttManager.getInstance().connect();
                }
            }

            @Override
            public void onRegisterFail(String msg) {
                if (mPushRegisterListener != null) {
                    mPushRegisterListener.onRegisterFail(msg);
                }
                // Every failure schedules another attempt, so failures repeat once a minute while
                // mNeedRetryFlag stays true.
                retryRegister();
            }

            @Override
            public String getUserId() {
                return zUserId;
            }
        });
    }

    /**
     * Builds the report payload for register results; the result message is added only when it is
     * non-empty.
     */
    private Map<String, Object> getRegisterBrandMap(String uid, String requestJson, String resultMsg) {
        Map<String, Object> logBrandMap = new HashMap<>();
        logBrandMap.put("userId", uid);
        logBrandMap.put("zpush_brand", PushManager.pushBrand);
        logBrandMap.put("zpush_brandRegisterId", PushManager.pushBrandRegisterId);
        logBrandMap.put("extra", requestJson);
        if (!TextUtils.isEmpty(resultMsg)) {
            logBrandMap.put("zpush_register_msg", resultMsg);
        }
        return logBrandMap;
    }

    /**
     * Builds the request and sends it. On success the ids are stored before the callback runs, so
     * getRegisterId already returns the new id inside onRegisterSuccess.
     */
    private void registerInternal(final String userId, String pushBrand, String pushBrandRegId, String jPushRegisterId, List<String> tags, final PushRegisterListener callback) {
        final PushRegister pushRegister = createPushRegister(userId, pushBrand, pushBrandRegId,jPushRegisterId, tags);
        mPushRepository.register(pushRegister, new PushRepository.ValueCallback<String>() {
            @Override
            public void onSuccess(String registerId) {
                // userId始终保存为某个时刻保存下来的，不能使用成员变量mUserId，该变量在退出或失败时可能变为null
                mUserId = userId;
                mZPushRegisterId = registerId;
                // Persisted so that getUserId and getRegisterId can recover them after a process
                // restart, when the fields start out empty.
                DataManager.getInstance().putString(USER_ID, mUserId);
                DataManager.getInstance().putString(KEY_REGISTER_ID, mZPushRegisterId);
                if (callback != null) {
                    callback.onRegisterSuccess(registerId);
                }
                LogUtils.reportLog("zpush_register_push_success", getRegisterBrandMap(userId, PushUtil.toJson(pushRegister),"注册id:" + mZPushRegisterId));
            }

            @Override
            public void onFailure(String msg) {
                if (callback != null) {
                    callback.onRegisterFail(msg);
                }
                LogUtils.reportLog("zpush_register_push_failed", getRegisterBrandMap(userId, PushUtil.toJson(pushRegister),msg));
            }
        });

    }

    /**
     * All three flags are cleared first, so pending retries and later JPush or brand triggers
     * stop. MQTT is disconnected even when there is no register id.
     */
    public void unregister(final PushUnregisterListener listener) {
        mRegisterCalled = false;
        mNeedRetryFlag = false;
        mNeedRetryRegAfterBrandReg = false;
        MqttManager.getInstance().disconnect();
        String registerId = getRegisterId();
        // With no register id, the device counts as already unregistered: success is reported and
        // no server call is made.
        if (TextUtils.isEmpty(registerId)) {
            PushLog.d("PushHelper, unregister called but registerId is empty");
            if (listener != null) {
                listener.onUnRegisterSuccess();
            }
            return;
        }
        LogUtils.reportLog("zpush_unregister_push", getLogMap("开始注销操作", true,""));
        PushLog.d("PushHelper, unregister called registerId=" + registerId);
        PushUnregister model = new PushUnregister(registerId);
        mPushRepository.unregister(model, new PushRepository.ValueCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                PushLog.d("PushHelper, unregister success");
                if (listener != null) {
                    listener.onUnRegisterSuccess();
                }
                //注销成功，将角标置为0
                BadgeManager.getInstance().resetUnreadBadge();
                LogUtils.reportLog("zpush_unregister_push", getLogMap("", true,""));
            }

            @Override
            public void onFailure(String msg) {
                PushLog.d("PushHelper, unregister failure");
                if (listener != null) {
                    listener.onUnRegisterFail();
                }
                LogUtils.reportLog("zpush_unregister_push", getLogMap("", false, msg));
            }
        });
        // Runs right after the request is issued, not inside the callbacks, so the local ids are
        // gone whether the server succeeds or fails; the request already holds registerId.
        clearRegisterId();
    }

    public void readMessage(List<String> msgIds, final PushReadMessageListener listener) {
        PushLog.d("PushHelper, readMessage called");
        // A null or empty list fails with a message and no server call.
        if (msgIds == null || msgIds.size() == 0) {
            if (listener != null) {
                listener.onReadMessageFail("msgId is empty");
            }
            return;
        }
        try {
            List<Long> tempIds = new ArrayList<>();
            // Each id is trimmed and parsed as a long, so " 42 " becomes 42. A non-numeric entry
            // throws, which is caught below, so no request is sent for the whole batch.
            for (String msgId : msgIds) {
                tempIds.add(Long.parseLong(msgId.trim()));
            }
            // getRegisterId falls back to the stored value when the field is empty, for example
            // after a restart.
            ReadMessage readMessage = new ReadMessage(tempIds,getRegisterId());
            mPushRepository.readMessage(readMessage, new PushRepository.ValueCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    if (listener != null) {
                        listener.onReadMessage();
                    }
                }

                @Override
                public void onFailure(String msg) {
                    if (listener != null) {
                        listener.onReadMessageFail(msg);
                    }
                }
            });
        } catch (Throwable e) {
            // Catching Throwable also turns a null entry in msgIds and any exception thrown by the
            // repository call into onReadMessageFail.
            e.printStackTrace();
            if (listener != null) {
                listener.onReadMessageFail(e.getMessage());
            }
        }
    }

    /**
     * No input is checked here. hasRead and messageId go into the request as given, and the
     * failure text is dropped because onGetMessageFail takes no argument.
     */
    public void getAllMessage(boolean hasRead, Long messageId, final PushGetMessageListener listener) {
        PushLog.d("PushHelper, getAllMessage called history=" + hasRead + " messageId=" + messageId);
        // Same as readMessage: getRegisterId falls back to DataManager when the field is empty.
        GetMessage messageModel = new GetMessage(hasRead, getRegisterId(), messageId);
        mPushRepository.getMessage(messageModel, new PushRepository.ValueCallback<List<PushMessage>>() {
            @Override
            public void onSuccess(List<PushMessage> data) {
                if (listener != null) {
                    listener.onGetAllMessage(data);
                }
            }

            @Override
            public void onFailure(String msg) {
                if (listener != null) {
                    listener.onGetMessageFail();
                }
            }
        });
    }

    public void setServerBadge(int badge, SetBadgeListener listener) {
        PushLog.d("PushHelper, setServerBadge called badge=" + badge);
        // Negative counts are rejected locally; zero passes and is sent to the server.
        if (badge < 0) {
            if (listener != null) {
                listener.onSetBadgeFail("请输入合法数字");
            }
            return;
        }
        SetBadge model = new SetBadge(getRegisterId(), badge);
        mPushRepository.setBadge(model, new PushRepository.ValueCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (listener != null) {
                    listener.onSetBadge();
                }
            }

            @Override
            public void onFailure(String msg) {
                if (listener != null) {
                    listener.onSetBadgeFail(msg);
                }
            }
        });
    }

    public void getServerBadge(final GetBadgeListener listener) {
        PushLog.d("PushHelper, getServerBadge called");
        // The register id comes through getRegisterId, so after a restart it may be the value
        // stored in DataManager.
        mPushRepository.getBadge(getRegisterId(), new PushRepository.ValueCallback<Integer>() {
            @Override
            public void onSuccess(Integer badge) {
                if (listener != null) {
                    listener.onGetBadge(badge);
                }
            }

            @Override
            public void onFailure(String msg) {
                if (listener != null) {
                    listener.onGetBadgeFail(msg);
                }
            }
        });
    }

    public void receiptMessage(String pushMsgId, String mPushMessageId, int receiptType, String brand) {
        PushLog.d("PushHelper, receiptMessage called msgId=" + pushMsgId + " brandTraceId=" + mPushMessageId + " receiptType=" + receiptType + " brand=" + brand);
        // Passes null as the callback, so this method reports no result to its caller.
        mPushRepository.receiptMessage(pushMsgId, mPushMessageId, receiptType, brand, null);
    }

    /**
     * A null or empty field triggers one DataManager read, and the result is cached in the field
     * for later calls.
     */
    public String getRegisterId() {
        if (TextUtils.isEmpty(mZPushRegisterId)) {
            mZPushRegisterId = DataManager.getInstance().getString(KEY_REGISTER_ID);
        }
        return mZPushRegisterId;
    }

    public String getUserId() {
        // Same lazy reload as getRegisterId, using the USER_ID key.
        if (TextUtils.isEmpty(mUserId)) {
            mUserId = DataManager.getInstance().getString(USER_ID);
        }
        return mUserId;
    }

    public PushListener getPushListener() {
        return mPushListener;
    }

    public void requestOppoNotificationPermission() {
        // Acts only when the brand channel is Oppo; on other devices, or when Oppo push was
        // disabled at construction, it does nothing.
        if (mChannelPush != null && mChannelPush instanceof OppoPush) {
            PushLog.d("PushHelper, requestOppoNotificationPermission called");
            OppoPush oppoPush = (OppoPush) mChannelPush;
            oppoPush.requestOppoNotificationPermission();
        }
    }

    /**
     * Clears both memory and DataManager, so the getters cannot reload the old values.
     */
    private void clearRegisterId() {
        mUserId = null;
        mZPushRegisterId = null;
        DataManager.getInstance().remove(USER_ID);
        DataManager.getInstance().remove(KEY_REGISTER_ID);
    }

    /**
     * Example: with brand "xiaomi", token "t1" and MQTT on, pushBrand is "xiaomi", pushRegId is
     * "t1" and brandRegId is {xiaomi=t1, mqtt=""}. Without a token but with MQTT on, pushBrand is
     * "mqtt", pushRegId is "" and the map is {mqtt=""}. With neither, both stay unset and the map
     * is empty.
     */
    private PushRegister createPushRegister(String userId, String brand, String brandRegId, String jRegId, List<String> tags) {

        PushRegister pushRegisterModel = new PushRegister();
        pushRegisterModel.userId = userId;
        pushRegisterModel.tags = tags;
        Map<String, String> brandRegIds = new HashMap<>();

        if (!TextUtils.isEmpty(brand) && !TextUtils.isEmpty(brandRegId)) {
            pushRegisterModel.pushBrand = brand;
            pushRegisterModel.pushRegId = brandRegId;
            brandRegIds.put(brand, brandRegId);
        } else if (PushManager.getInstance().isMqttPushEnable()) {
            pushRegisterModel.pushBrand = "mqtt";
            pushRegisterModel.pushRegId = "";
        }

        if (PushManager.getInstance().isMqttPushEnable()) {
            brandRegIds.put("mqtt", "");
        }
        pushRegisterModel.brandRegId = brandRegIds;
        Map<String, Object> extraParamMap = new HashMap<>();
        // Phone details for the app context are sent under the "tag" key of extraParams.
        extraParamMap.put("tag", AppUtils.getPhoneInfoToCrash(PushManager.getInstance().getContext()));
        pushRegisterModel.extraParams = extraParamMap;
        return pushRegisterModel;
    }

    /**
     * Reads the current mUserId and mZPushRegisterId. A non-empty operateName is logged as the
     * action name; otherwise the result text is chosen from isSuccess. msg is added only when it
     * is non-empty.
     */
    private Map<String,Object> getLogMap(String operateName, boolean isSuccess, String msg){
        Map<String,Object> logMap = new HashMap<>();
        //业务层userId
        logMap.put("userId",mUserId);
        //ZPush的registerId
        logMap.put("zpush_brand_registerid",mZPushRegisterId);
        if(TextUtils.isEmpty(operateName)){
            logMap.put("zpush_action_result", isSuccess ? "注销成功" : "注销失败");
        } else {
            logMap.put("zpush_action_name",operateName);
        }
        if(!TextUtils.isEmpty(msg)){
            logMap.put("zpush_unregister_failed",msg);
        }
        return logMap;
    }

}
