/*
 * Sets up and coordinates push messaging for an Android app through one shared instance. init
 * reads configuration from manifest meta-data, creates the notification channels and a PushHelper,
 * and hooks app foreground/background and network-change events so the MQTT connection is
 * re-checked and the badge is synced. Vendor and third-party registration ids arrive through the
 * setters and are kept in static fields, which then trigger the helper's registration step. Most
 * public calls forward to PushHelper, MqttManager or BadgeManager, and the helper-backed ones
 * report "init not called" until init has succeeded.
 */
package com.brivitro.framework.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.brivitro.framework.push.badge.BadgeManager;
import com.brivitro.framework.push.base.bean.NotifyChannel;
import com.brivitro.framework.push.base.utils.ApplicationUtil;
import com.brivitro.framework.push.listener.GetBadgeListener;
import com.brivitro.framework.push.listener.PushGetMessageListener;
import com.brivitro.framework.push.listener.PushListener;
import com.brivitro.framework.push.listener.PushReadMessageListener;
import com.brivitro.framework.push.listener.PushRegisterListener;
import com.brivitro.framework.push.listener.PushUnregisterListener;
import com.brivitro.framework.push.listener.SetBadgeListener;
import com.brivitro.framework.tools.UiThreadUtil;
import com.brivitro.framework.tools.Util;
import com.brivitro.mqtt.push.MqttManager;
import com.brivitro.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds configuration in a mix of static fields, which are shared across the process and written
 * by init and the registration setters, and instance state reached through the single eager
 * instance from getInstance.
 */
public class PushManager {

    public static String pushBrand; //厂商标识,如oppo、huawei、vivo、xiaomi

    public static String pushBrandRegisterId; //各个厂商返回的registerId

    /**
     * Written only on the UI thread inside setRegistrationIdForJPush, just before the helper's
     * doActionAfterJpush runs, so that step can read the new value.
     */
    public static String jPushRegisterId;

    /**
     * 接受推送消息广播的Action名
     */
    public static final String RECEIVER_ACTION = "com.brivitro.lego.intent.RECEIVE_MESSAGE";
    /**
     * 推送消息对象
     */
    public static final String EXTRA_PUSH_MESSAGE = "pushNotificationMessage";

    public static final String EXTRA_ACTION_TYPE = "actionType";

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking; init
     * still has to run before the helper-backed calls do anything.
     */
    private static final PushManager mInstance = new PushManager();

    /**
     * mqtt重连间隔
     */
    private int mMqttReconnectInterval = 10;

    /**
     * Kept at zero or above by setMaxRetryCount; this class only stores and returns it.
     */
    private int mMaxRetryCount = 5;

    /**
     * Stays null until init reaches the PushHelper constructor, and every helper-backed method
     * checks for null before using it.
     */
    private PushHelper mPushHelper;

    private boolean mDebugMode;
    //应用名称
    public static String APP_NAME;
    //keyId
    public static String APP_KEY;
    //secretKey
    public static String SECRET_KEY;
    /**
     * 默认的通知渠道
     */
    public static String DEFAULT_CHANNEL_ID = "zpush";
    public static String DEFAULT_CHANNEL_NAME = "默认通知";
    /**
     * 私有的通知渠道:由调用方传入构建
     */
    public static String OPPO_CHANNEL_ID = "", OPPO_CHANNEL_NAME = "";
    /**
     * 通知渠道map,key为rawId,value为channleID
     */
    private final HashMap<Integer, String> mChannelMap = new HashMap<>();

    /**
     * 通知渠道
     */
    private final List<NotifyChannel> mNotifyChannels = new ArrayList<>();

    /**
     * The three enable flags hold their defaults (true, true, false) until init overwrites them;
     * the shorter init overloads pass these current values through as their defaults.
     */
    private boolean isOppoPushEnable = true;

    private boolean isVivoPushEnable = true;

    private boolean isMqttPushEnable = false;

    public static PushManager getInstance() {
        return mInstance;
    }

    private Application mContext;

    private NetworkWatcherReceiver mNetworkWatcherReceiver;

    /**
     * Sets a static flag on PushLog, so it affects logging process-wide and can be called before
     * init.
     */
    public PushManager enableLog(boolean enable) {
        PushLog.debug = enable;
        return this;
    }

    /**
     * 设置oppo私有通知渠道,id和名称都不为空时才生效
     */
    public PushManager setOppoPrivateChannel(String channelId, String channelName) {
        // Both values must be non-empty or the call is ignored and any earlier pair stays; the
        // channel itself is created later by createOppoChannel, when that vendor's registration id
        // arrives.
        if (!TextUtils.isEmpty(channelId) && !TextUtils.isEmpty(channelName)) {
            PushLog.d("PushManager, setPrivateChannel-- channel_id:" + channelId + ",channel_name=" + channelName);
            OPPO_CHANNEL_ID = channelId;
            OPPO_CHANNEL_NAME = channelName;
        }
        return this;
    }

    /**
     * Stored without a range check and only read back through getMqttReconnectInterval.
     */
    public PushManager setMqttReconnectInterval(int reconnectInterval) {
        this.mMqttReconnectInterval = reconnectInterval;
        return this;
    }

    /**
     * Forwards straight to BadgeManager, so it works whether or not init has run.
     */
    public PushManager setAutoSyncUnreadCount(boolean syncUnreadCount) {
        autoSyncUnreadCount(syncUnreadCount);
        return this;
    }

    public int getMqttReconnectInterval() {
        return this.mMqttReconnectInterval;
    }

    public void setMaxRetryCount(int maxRetryCount) {
        // Negative input is clamped, for example -3 becomes 0, while 7 is kept as 7.
        this.mMaxRetryCount = Math.max(maxRetryCount, 0);
    }

    public int getMaxRetryCount() {
        return this.mMaxRetryCount;
    }

    // 添加push通道
    public void addPushChannel(NotifyChannel channel) {
        // mContext is only set by init, so a call before init throws inside this block; the catch
        // prints the error and the channel is neither created nor listed.
        try {
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from API 26, so on older devices the system channel and the
            // rawId map entry are skipped but the channel is still added to mNotifyChannels below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel =
                        new NotificationChannel(channel.channelId, channel.channelName, NotificationManager.IMPORTANCE_HIGH);
                //设置锁屏也可显示
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                //设置震动
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(channel.vibrationPattern);
                //自定义提示音
                Uri uri = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + channel.rawId);
                notificationChannel.setSound(uri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                notificationManager.createNotificationChannel(notificationChannel);
                // A second channel with the same rawId replaces the earlier map entry, while
                // mNotifyChannels keeps both.
                mChannelMap.put(channel.rawId, channel.channelId);
            }
            mNotifyChannels.add(channel);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the current field values for the vendor and MQTT flags, so MQTT stays off unless
     * enabled through the longer overloads.
     */
    public void init(Application context, boolean isDebug) {
        init(context, isDebug, isOppoPushEnable, isVivoPushEnable, isMqttPushEnable);
    }

    public void init(Application context, boolean isDebug, boolean enableMqtt) {
        init(context, isDebug, isOppoPushEnable, isVivoPushEnable, enableMqtt);
    }

    /**
     * @param context    ApplicationContext
     * @param isDebug    是否是debug状态
     * @param enableOppo 是否开启Oppo推送前提:app需要申请oppo密钥
     * @param enableVivo 是否开启Vivo推送前提:app需要申请vivo密钥
     * @param enableMqtt 是否开启mqtt推送前提:app需要申请appKey等
     */
    public synchronized void init(Application context, boolean isDebug, boolean enableOppo, boolean enableVivo, boolean enableMqtt) {
        // hasInit is set only at the end of a successful run, so an init that threw partway leaves
        // it false and a later call runs again from the start.
        if (hasInit) {
            Log.d("PushManager", "init error");
            LogUtils.reportLog("push_repeat_init", LogUtils.getChannelMap("legoChannel","重复初始化了,时间:" + System.currentTimeMillis()));
            return;
        }else{
            LogUtils.reportLog("push_sdk_init", LogUtils.getChannelMap("legoChannel","pushManager 初始化了,时间:" + System.currentTimeMillis()));
        }
        PushLog.d("PushManager, init called" + " isDebug=" + isDebug
                + " enableOppo=" + enableOppo + " enableVivo=" + enableVivo + " enableMqtt=" + enableMqtt);
        try {
            // mContext must be set first, since BadgeManager, PushHelper and createDefaultChannel
            // below all use it.
            mContext = context;
            Util.setApplication(context);
            BadgeManager.getInstance().init(mContext);
            mDebugMode = isDebug;
            isOppoPushEnable = enableOppo;
            isVivoPushEnable = enableVivo;
            isMqttPushEnable = enableMqtt;
            APP_NAME = ApplicationUtil.getMetaData(context, "zto_push_app_name");
            // isDebug selects which pair of meta-data keys supplies APP_KEY and SECRET_KEY, so
            // debug and release builds can carry different credentials.
            APP_KEY = ApplicationUtil.getMetaData(context, isDebug ? "zto_push_appId_debug" : "zto_push_appId_release");
            SECRET_KEY = ApplicationUtil.getMetaData(context, isDebug ? "zto_push_secretKey_debug" : "zto_push_secretKey_release");
            // The helper is created after the keys and flags are set and before the lifecycle and
            // network hooks, whose callbacks rely on getUserId and getRegisterId reading from it.
            mPushHelper = new PushHelper(mContext, mDebugMode);
            createDefaultChannel();
            // On each return to the foreground the MQTT connection is re-checked; on going to the
            // background the local badge is pushed to the server, with the first argument false
            // only when BadgeManager reports isXiaoMI.
            ProcessLifecycle.getInstance().registerActivityLifecycleCallbacks(mContext, new ProcessLifecycle.AppCallback() {
                @Override
                public void onAppForeground() {
                    //appForeground,app进入前台
                    PushLog.d("PushManager, onAppForeground");
                    checkPushConnectStatus();
                }

                @Override
                public void onAppBackground() {
                    //appBackground,app进入后台
                    PushLog.d("PushManager, onAppBackground");
                    boolean isXiaoMI = BadgeManager.getInstance().isXiaoMI();
                    BadgeManager.getInstance().setLocalBadgeAndSetServer(!isXiaoMI, true);
                }
            });
            // The null check keeps a retried init after a partial failure from registering a
            // second network receiver.
            if (mNetworkWatcherReceiver == null) {
                mNetworkWatcherReceiver = new NetworkWatcherReceiver();
                mNetworkWatcherReceiver.register(mContext, new NetworkWatcherReceiver.NetworkChangedListener() {
                    @Override
                    public void onChanged(String networkType) {
                        checkPushConnectStatus();
                    }
                });
            }
            // Set last so that only a run that finished every step blocks later init calls.
            hasInit = true;
        } catch (Throwable throwable) {
            // Any failure is logged and swallowed, so the caller gets no exception and must rely
            // on later "init not called" replies or log output.
            throwable.printStackTrace();
            PushLog.e("PushManager, init called but error=" + throwable.getMessage());
        }
    }

    /**
     * 获取Application上下文
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * Does nothing before init; register calls it after every successful registration.
     */
    public void requestOppoNotificationPermission() {
        if (mPushHelper != null) {
            mPushHelper.requestOppoNotificationPermission();
        }
    }

    public boolean isPushConencted() {
        return MqttManager.getInstance().isConnected();
    }

    /**
     * The checks run in order: MQTT enabled, MqttManager initialized, both ids present, not
     * already connected; only when all pass is connect() called.
     */
    public void tryStartPushConnect() {
        if (!isMqttPushEnable()) {
            PushLog.d("PushManager, tryStartPushConnect called but mqtt disable");
            return;
        }
        if (!MqttManager.getInstance().isInitialized()) {
            PushLog.d("PushManager, tryStartPushConnect called but mqtt not initialized");
            return;
        }
        // Before init both getters return an empty string rather than null, so this check also
        // stops the connect when init has not run.
        if (TextUtils.isEmpty(getUserId()) || TextUtils.isEmpty(getRegisterId())) {
            PushLog.d("PushManager, tryStartPushConnect called but userId or registerId is empty");
            return;
        }
        if (MqttManager.getInstance().isConnected()) {
            PushLog.d("PushManager, tryStartPushConnect called but mqtt connected");
            return;
        }
        PushLog.d("PushManager, tryStartPushConnect called");
        MqttManager.getInstance().connect();
    }

    /**
     * Called from the foreground and network-change hooks; unlike tryStartPushConnect it requires
     * that a connect action has already been performed, and then calls tryConnect instead of
     * connect.
     */
    private void checkPushConnectStatus() {
        if (!isMqttPushEnable()) {
            PushLog.d("PushManager, checkPushConnectStatus called but mqtt disable");
            return;
        }
        if (TextUtils.isEmpty(getUserId()) || TextUtils.isEmpty(getRegisterId())) {
            PushLog.d("PushManager, checkPushConnectStatus called but userId or registerId is empty");
            return;
        }
        if (!MqttManager.getInstance().isDoConenctAction()) {
            PushLog.d("PushManager, checkPushConnectStatus called but not perform connect action");
            return;
        }
        PushLog.d("PushManager, checkPushConnectStatus called");
        MqttManager.getInstance().tryConnect();

    }

    /**
     * 设置极光的registrationId
     *
     * @param registrationId
     */

    public void setRegistrationIdForJPush(String registrationId) {
        PushLog.d("PushManager, setRegistrationIdForJPush called registrationId=" + registrationId);
        // Both the field write and doActionAfterJpush run on the UI thread, so the id is set
        // before the helper reads it, whatever thread delivered it.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                jPushRegisterId = registrationId;
                mPushHelper.doActionAfterJpush();
            }
        });
    }

    /**
     * 设置华为的registrationId
     *
     * @param registrationId
     */
    public void setRegistrationIdForHuawei(String registrationId) {
        LogUtils.reportLog("set_brand_registrationid", LogUtils.getChannelMap("huawei","华为 brandregistrationId=" + registrationId));
        PushLog.d("PushManager, setRegistrationIdForHuawei called registrationId=" + registrationId);
        // Each vendor setter overwrites the same two static fields, so the last one called decides
        // the brand and id the helper registers with.
        pushBrandRegisterId = registrationId;
        pushBrand = "huawei";
        // Before init the id is still stored, but the helper's registration step is skipped and
        // nothing retries it here.
        if (mPushHelper != null) {
            LogUtils.reportLog("register_after_brandregsuccess", LogUtils.getChannelMap("huawei","华为 brandregistrationId=" + registrationId + ",时间:" + System.currentTimeMillis()));
            mPushHelper.registerAfterBrandRegSuccess();
        }
    }

    /**
     * 设置OPPO的registrationId
     *
     * @param registrationId
     */
    public void setRegistrationIdForOppo(String registrationId) {
        PushLog.d("PushManager, setRegistrationIdForOppo called registrationId=" + registrationId);
        LogUtils.reportLog("set_brand_registrationid", LogUtils.getChannelMap("oppo",  "OPPO brandregistrationId=" + registrationId));
        // The private channel is created first, and only when setOppoPrivateChannel already
        // supplied both id and name.
        createOppoChannel();
        pushBrandRegisterId = registrationId;
        pushBrand = "oppo";
        if (mPushHelper != null) {
            LogUtils.reportLog("register_after_brandregsuccess", LogUtils.getChannelMap("oppo",  "OPPO brandregistrationId=" + registrationId));
            mPushHelper.registerAfterBrandRegSuccess();
        }
    }

    /**
     * 设置VIVO的registrationId
     *
     * @param registrationId
     */
    public void setRegistrationIdForVivo(String registrationId) {
        PushLog.d("PushManager, setRegistrationIdForVivo called registrationId=" + registrationId);
        LogUtils.reportLog("set_brand_registrationid", LogUtils.getChannelMap("vivo",  "VIVO brandregistrationId=" + registrationId));
        pushBrandRegisterId = registrationId;
        pushBrand = "vivo";
        if (mPushHelper != null) {
            LogUtils.reportLog("register_after_brandregsuccess", LogUtils.getChannelMap("vivo",  "VIVO brandregistrationId=" + registrationId));
            mPushHelper.registerAfterBrandRegSuccess();
        }
    }

    /**
     * 设置XIAOMI的registrationId
     *
     * @param registrationId
     */
    public void setRegistrationIdForXiaomi(String registrationId) {
        PushLog.d("PushManager, setRegistrationIdForXiaomi called registrationId=" + registrationId);
        LogUtils.reportLog("set_brand_registrationid", LogUtils.getChannelMap("xiaomi",  "XIAOMI brandregistrationId=" + registrationId));
        pushBrandRegisterId = registrationId;
        pushBrand = "xiaomi";
        if (mPushHelper != null) {
            LogUtils.reportLog("register_after_brandregsuccess", LogUtils.getChannelMap("xiaomi",  "XIAOMI brandregistrationId=" + registrationId));
            mPushHelper.registerAfterBrandRegSuccess();
        }
    }

    /**
     * 新注册推送，注册结果
     *
     * @param tags     标签
     * @param listener 注册结果回调
     */
    public void register(List<String> tags, PushRegisterListener listener) {
        // Fails at once through the listener with "init not called" if init has not created the
        // helper; a null listener is allowed throughout.
        PushLog.d("PushManager, register called");
        if (mPushHelper == null) {
            if (listener != null) {
                listener.onRegisterFail("init not called");
            }
            return;
        }
        mPushHelper.register(tags, new PushRegisterListener() {

            @Override
            public void onRegisterSuccess(String registerId) {
                // The notification permission request runs before the caller's success callback,
                // on every successful registration.
                requestOppoNotificationPermission();
                if (listener != null) {
                    listener.onRegisterSuccess(registerId);
                }
            }

            @Override
            public void onRegisterFail(String errorMsg) {
                if (listener != null) {
                    listener.onRegisterFail(errorMsg);
                }
            }

            // The helper asks the wrapper for the user id, which comes from the caller's listener,
            // or null when no listener was given.
            @Override
            public String getUserId() {
                if (listener != null) {
                    return listener.getUserId();
                }
                return null;
            }
        });
    }

    /**
     * 解绑uid，取消推送
     */
    public void unregister() {
        unregister(null);
    }

    /**
     * 解绑uid，取消推送
     */
    public void unregister(PushUnregisterListener listener) {
        PushLog.d("PushManager, unregister called");
        // Before init the failure callback fires without a message, since onUnRegisterFail takes
        // none.
        if (mPushHelper == null) {
            if (listener != null) {
                listener.onUnRegisterFail();
            }
            return;
        }
        mPushHelper.unregister(listener);
    }

    /**
     * 设置服务器角标值
     *
     * @param badge    角标值
     * @param listener 结果回调
     */
    public void setServerBadge(int badge, SetBadgeListener listener) {
        // Same guard as the other helper-backed calls: the listener gets "init not called" and the
        // badge is not sent.
        if(mPushHelper == null){
            if(listener != null){
                listener.onSetBadgeFail("init not called");
            }
            return;
        }
        mPushHelper.setServerBadge(badge, listener);
    }

    /**
     * 设置服务器角标值
     *
     * @param badge    角标值
     * @param listener 结果回调
     */
    @Deprecated
    public void setServerBadge(Integer badge, SetBadgeListener listener) {
        // A null Integer is rejected through the listener; otherwise it is unboxed and sent
        // through the int overload.
        if (badge == null) {
            if (listener != null) {
                listener.onSetBadgeFail("请输入合法数字");
            }
        } else {
            setServerBadge(badge.intValue(), listener);
        }
    }

    /**
     * 获取服务器设置的角标值
     *
     * @param listener
     */
    public void getServerBadge(GetBadgeListener listener) {
        if (mPushHelper == null) {
            if (listener != null) {
                listener.onGetBadgeFail("init not called");
            }
            return;
        }
        mPushHelper.getServerBadge(listener);
    }

    //设置本地应用角标显示数量
    public void setLocalApplicationBadgeNumber(int applicationBadgeNumber, int redUnreadSize) {
        // Forwards straight to BadgeManager, which init initialized, so it does not go through the
        // helper guard.
        BadgeManager.getInstance().setLocalBadgeNumber(applicationBadgeNumber, redUnreadSize);
    }

    private void autoSyncUnreadCount(boolean autoSyncUnreadCount) {
        BadgeManager.getInstance().autoSyncUnreadCount(autoSyncUnreadCount);
    }

    /**
     * 获取本地角标值
     */
    public int getLocalBadgeNumber() {
        // Reads from BadgeManager rather than from the server value that getServerBadge returns.
        return BadgeManager.getInstance().getUnRedBageNum();
    }

    /**
     * 空实现,不做任何处理
     *
     * @param redUnreadSize 红点数
     * @deprecated 请使用setLocalApplicationBadgeNumber方法
     */
    @Deprecated
    public void setLocalBadgeNumber(Context context, int redUnreadSize) {

    }

    /**
     * 拉取所有消息
     *
     * @param isFetchUnread 是否请求未读数据
     * @param lastId        上次拉取标识(最后一条消息的id)
     */
    public void getAllMessage(boolean isFetchUnread, Long lastId, PushGetMessageListener listener) {
        // Before init the listener's failure callback fires with no message; lastId is passed on
        // as given, including null.
        if (mPushHelper == null) {
            if (listener != null) {
                listener.onGetMessageFail();
            }
            return;
        }
        mPushHelper.getAllMessage(isFetchUnread, lastId, listener);
    }


    /**
     * 批量确定消息已读
     *
     * @param messageList 消息id列表
     * @param listener
     */
    public void readMessage(List<String> messageList, PushReadMessageListener listener) {
        if (mPushHelper == null) {
            if (listener != null) {
                listener.onReadMessageFail("init not called");
            }
            return;
        }
        mPushHelper.readMessage(messageList, listener);
    }

    /**
     * 消息回执
     *
     * @param messageId
     * @param userStatus 消息状态
     * @param messageSource 消息来源
     * @param taskId     任务id
     */
    public void receiptMessage(String messageId, String userStatus, int messageSource, String taskId) {
        // Before init the receipt is dropped without any callback.
        if (mPushHelper != null) {
            mPushHelper.receiptMessage(messageId, userStatus, messageSource, taskId);
        }
    }

    /**
     * @return 是否启用Oppo开关
     */
    public boolean isOppoPushEnable() {
        return isOppoPushEnable;
    }

    /**
     * @return 是否启用Vivo开关
     */
    public boolean isVivoPushEnable() {
        return isVivoPushEnable;
    }

    /**
     * @return 是否启用mqtt推送
     */
    public boolean isMqttPushEnable() {
        return isMqttPushEnable;
    }

    /**
     * @return 是否启用jPush推送
     */
    public boolean isEnableJPush() {
        // Returns the opposite of the MQTT flag, so exactly one of the two paths counts as enabled
        // at any time.
        return !isMqttPushEnable();
    }

    public boolean isDebugMode() {
        return this.mDebugMode;
    }

    /**
     * Returns an empty string rather than null before init, which the connection checks treat as
     * missing.
     */
    public String getRegisterId() {
        return mPushHelper != null ? mPushHelper.getRegisterId() : "";
    }

    public String getUserId() {
        return mPushHelper != null ? mPushHelper.getUserId() : "";
    }

    public PushRepository getPushRepository() {
        return mPushHelper != null ? mPushHelper.getPushRepository() : null;
    }

    public PushListener getPushListener() {
        return mPushHelper != null ? mPushHelper.getPushListener() : null;
    }

    /**
     * 获取通知渠道id
     */
    public HashMap<Integer, String> getChannelMap() {
        // Returns the internal map itself, filled only on API 26 and above, so changes made by a
        // caller change this instance's state.
        return mChannelMap;
    }

    /**
     * 获取申请的所有通知渠道
     */
    public List<NotifyChannel> getNotifyChannels() {
        return mNotifyChannels;
    }

    /**
     * 创建默认的通知渠道
     */
    private void createDefaultChannel() {
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The default channel is created on every init on API 26 and above; below that no channel
        // is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(DEFAULT_CHANNEL_ID, DEFAULT_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH));
            PushLog.d("PushManager, createDefaultChannel-- channel_id:" + DEFAULT_CHANNEL_ID + ",channel_name=" + DEFAULT_CHANNEL_NAME);
        }
    }

    /**
     * 创建私有通知渠道
     */
    private void createOppoChannel() {
        // Returns unless setOppoPrivateChannel stored both values; the default empty strings skip
        // it.
        if (TextUtils.isEmpty(OPPO_CHANNEL_ID) || TextUtils.isEmpty(OPPO_CHANNEL_NAME)) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(OPPO_CHANNEL_ID, OPPO_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH));
            PushLog.d("PushManager, createOppoChannel-- channel_id:" + OPPO_CHANNEL_ID + ",channel_name=" + OPPO_CHANNEL_NAME);
        }
    }

    /**
     * 清除所有通知
     */
    public void clearAllNotifications(){
        // Returns quietly before init because there is no context to get the NotificationManager
        // from.
        if(mContext == null){
            return;
        }
        try{
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 清除指定通知
     * @param notifyId
     */
    public void clearNotificationById(int notifyId){
        if(mContext == null){
            return;
        }
        try{
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notifyId);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Declared volatile and written inside the synchronized init, so a second or concurrent init
     * sees the completed first run and returns early.
     */
    private static volatile boolean hasInit = false;

}
