// Stand-in for cn.jpush.android.api.NotificationMessage (JPush Android SDK, not on Maven Central): a notification the SDK showed.
package cn.jpush.android.api;

import android.content.Context;

public class NotificationMessage {
    public String msgId;
    public Context context;
    public String notificationContent;
    public String notificationTitle;
    public String notificationSmallIcon;
    public String notificationLargeIcon;
    public int notificationBuilderId;
    public String notificationBigText;
    public String notificationBigPicPath;
    public String notificationInbox;
    public int notificationPriority;
    public String notificationCategory;
    public int notificationId;
    public int notificationType;
    public String notificationChannelId;
    public String _webPagePath;
    public String notificationExtras;
}
