package com.brivitro.framework.push.badge;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.brivitro.framework.push.PushLog;
import com.brivitro.framework.push.PushManager;
import com.brivitro.framework.push.base.ActionType;
import com.brivitro.framework.push.base.bean.mqtt.NotificationMessage;
import com.brivitro.framework.push.listener.SetBadgeListener;
import com.brivitro.mqtt.push.MqttMessageReceiver;
import com.brivitro.shortcutbadger.ShortcutBadger;

/**
 * Process-wide singleton that holds the unread count, caps it and shows it as a launcher badge,
 * choosing the method by device maker; init must run before any badge call.
 */
public class BadgeManager {
    private int notificationId = 100;
    private Context mContext;
    private NotificationManager mNotificationManager;
    private int mCurrentUnreadNum;
    private static String NOTIFICATION_CHANNEL;

    private static final BadgeManager mInstance = new BadgeManager();
    private int MAX_LIMIT;

    private int unRedBageNum;

    public int getUnRedBageNum() {

        return unRedBageNum;
    }

    public void init(Context context) {
        mContext = context;
        // The channel id is built from the package name, so each app using this library gets its
        // own badge channel.
        NOTIFICATION_CHANNEL = mContext.getPackageName() + "_badge";
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

    }

    public static BadgeManager getInstance() {
        return mInstance;
    }

    /**
     * 设置是否自动将未读数同步到服务器
     *
     */

    private boolean isAutoSync;

    public void autoSyncUnreadCount(boolean autoSyncUnreadCount) {

        isAutoSync = autoSyncUnreadCount;

    }


    /**
     * 设置本地角标
     * <p>
     * 小米手机不设置本地角标
     *
     * @param maxLimit     数字限制
     * @param unreadBadges 当前未读数量
     */
    public void setLocalBadgeNumber(int maxLimit, int unreadBadges) {
        // A maxLimit of zero or below means no cap is applied.
        this.MAX_LIMIT = maxLimit;
        this.unRedBageNum = unreadBadges;
        // On Xiaomi devices no local badge is drawn; the count is still stored for getUnRedBageNum
        // and server sync.
        boolean isSet = !isXiaoMI();
        Log.d("baged", "setLocalBadgeNumber: " + unreadBadges);
        setLocalBadgeAndSetServer(isSet, false);
    }

    public boolean isXiaoMI() {
        return Build.MANUFACTURER.equalsIgnoreCase("Xiaomi");
    }

    public void resetUnreadBadge() {
        unRedBageNum = 0;
    }

    /**
     * Caps the stored count, clears the previous badge notification, then redraws; the server is
     * updated only when updateServer is true, even if no badge was drawn. Any exception is caught
     * and printed.
     */
    public void setLocalBadgeAndSetServer(boolean canSetBadge, boolean updateServer) {
        try {
            int lastUnReadCount = unRedBageNum;
            if (canSetBadge) {
                Log.d("baged", "can set badge: " + canSetBadge);
                // Example: with MAX_LIMIT 99 and 150 unread, the badge shows 99.
                if (MAX_LIMIT > 0 && lastUnReadCount > MAX_LIMIT) {
                    mCurrentUnreadNum = MAX_LIMIT;
                }else {
                    mCurrentUnreadNum = lastUnReadCount;
                }
                Log.d("baged", "receiver:" + mCurrentUnreadNum);
                // The old badge notification is cancelled first, so a count of zero leaves no
                // notification behind.
                mNotificationManager.cancel(notificationId);
                if (mCurrentUnreadNum < 0) mCurrentUnreadNum = 0; //全部已读

                // On these makers ShortcutBadger sets the count directly, including zero, which
                // clears the badge.
                if (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")
                        || Build.MANUFACTURER.equalsIgnoreCase("VIVO") || Build.MANUFACTURER.equalsIgnoreCase("HONOR")) {
                    Log.d("baged", "HUAWEI-vivo-excute:" + mCurrentUnreadNum);
                    if (mCurrentUnreadNum >= 0) ShortcutBadger.applyCount(mContext, mCurrentUnreadNum);
                } else {
                    // On other makers the badge follows a notification, so nothing is posted for
                    // zero and the earlier cancel has already cleared it.
                    if (mCurrentUnreadNum > 0) {

                        Log.d("baged", "xiaomi-oppo-excute:" + mCurrentUnreadNum);
                        Notification notification;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            notification = new NotificationCompat.Builder(mContext, NOTIFICATION_CHANNEL)
                                    .setContentTitle(getAppName())
                                    .setContentText("您有" + mCurrentUnreadNum + "条未读消息")
                                    .setAutoCancel(true)
                                    .setNumber(mCurrentUnreadNum)
                                    .setSmallIcon(getAppIcon(mContext, mContext.getPackageName()))
                                    .build();
                            // The channel is created after the notification is built but before
                            // notify, so the channel exists when the notification is posted.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                setupNotificationChannel();
                            }
                        } else {
                            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
                            builder.setContentTitle(getAppName())
                                    .setContentText("您有" + mCurrentUnreadNum + "条未读消息")
                                    .setAutoCancel(true)
                                    .setVibrate(new long[]{0})
                                    .setSound(null)
                                    .setAutoCancel(true)
                                    .setSmallIcon(getAppIcon(mContext, mContext.getPackageName()));

                            notification = builder.build();
                        }
                        // Assigning the flags replaces every flag set by the builder with
                        // auto-cancel alone.
                        notification.flags = Notification.FLAG_AUTO_CANCEL;
                        ShortcutBadger.applyNotification(mContext, notification, mCurrentUnreadNum);
                        mNotificationManager.notify(notificationId, notification);
                    }
                }
            }
            if (updateServer) {
                syncServerBadge();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private int lastSyncUnreadNum;

    /**
     * Sends the count only when auto sync is enabled and it differs from the last count the server
     * accepted. On failure the cached value stays as it was, so the next call tries again.
     */
    public void syncServerBadge() {
        if (isAutoSync) {

            if (lastSyncUnreadNum != unRedBageNum) {
                PushLog.d("PushManager, begin_syncServerBadge:" + unRedBageNum);
                PushManager.getInstance().setServerBadge(unRedBageNum, new SetBadgeListener() {

                    @Override
                    public void onSetBadge() {
                        PushLog.d("PushManager, onSetBadgeSuccess");
                        // This stores the count current at callback time, which may differ from
                        // the one that was sent.
                        lastSyncUnreadNum = unRedBageNum;
                    }

                    @Override
                    public void onSetBadgeFail(String message) {
                        PushLog.d("PushManager, onSetBadgeFail");
                    }
                });
            }
        }
    }

    public static PendingIntent createPendingIntent(Context context, int code, NotificationMessage notifyMessage) {
        Intent intent = new Intent(context, MqttMessageReceiver.class);
        intent.setAction(ActionType.ON_NOTIFY_MESSAGE_OPENED);
        intent.putExtra("notifyMsg", notifyMessage);
        // FLAG_UPDATE_CURRENT replaces the extras of any pending intent with the same request
        // code. Android 12+ also wants the mutability stated: the intent is never filled in later.
        return PendingIntent.getBroadcast(context, code, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void setupNotificationChannel() {
        //定义一个NotificationChannel
        NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL, getAppName() + "应用通道", NotificationManager.IMPORTANCE_LOW);
        mChannel.setShowBadge(true);
        //创建渠道
        mNotificationManager.createNotificationChannel(mChannel);
    }

    /**
     * 获取应用的icon，返回0表示没有
     *
     * @param context
     * @param packageName
     * @return resid
     */
    private static int getAppIcon(Context context, String packageName) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return applicationInfo.icon;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    private String getAppName() {
        try {
            PackageManager packageManager = mContext.getPackageManager();
            // Concatenating with "" turns the CharSequence label into a String; null is returned
            // on any failure, giving a null title.
            return packageManager.getApplicationLabel(mContext.getApplicationInfo()) + "";
        } catch (Throwable e) {
            e.getStackTrace();
            return null;
        }
    }
}
