/*
 * Carries one push notification's display text, icons, styles, ids and extras, and moves it
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor handle the
 * same nineteen fields in the same order, so neither can change without the other. The context
 * field is not written, so a copy rebuilt from a Parcel has a null context. getPushBrand reads the
 * JSON held in notificationExtras to name the channel a message came from, falling back to "mqtt".
 */
package com.brivitro.framework.push;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 通知栏消息实体类
 */
public class PushNotificationMessage implements Parcelable {

    /**
     * 推送渠道
     */
    public static final String BRAND_JPUSH = "1";
    /**
     * Channel codes that getPushBrand compares against the "legoChannel" value of the extras JSON.
     * Only the codes 2 to 5 have their own case there, so the first and last codes get the same
     * "mqtt" result as an unknown code.
     */
    public static final String BRAND_HUAWEI = "2";
    public static final String BRAND_XIAOMI = "3";
    public static final String BRAND_OPPO = "4";
    public static final String BRAND_VIVO = "5";
    public static final String BRAND_MQTT = "6";

    /**
     * 消息类型
     */
    public static final String TYPE_MESSAGE_ARRIVED = "1";
    /**
     * Message type codes are kept as strings while the notificationType field is an int, so
     * matching one against the other needs a conversion first.
     */
    public static final String TYPE_PASS_THROUGH_MESSAGE = "2";
    public static final String TYPE_MESSAGE_OPENED = "3";

    /**
     * 默认渠道 id
     */
    @Deprecated
    public static final String NOTIFICATION_DEFAULT_CHANNEL_ID = "zpush";

    /**
     * 消息 id
     */
    public String msgId;

    /**
     * 应用上下文
     */
    public Context context;

    /**
     * 通知栏内容
     */
    public String notificationContent;

    /**
     * 通知栏标题
     */
    public String notificationTitle;

    /**
     * 通知栏小图标
     */
    public String notificationSmallIcon;

    /**
     * 通知栏大图标
     */
    public String notificationLargeIcon;

    /**
     * 通知栏携带的参数
     */
    public String notificationExtras;

    /**
     * 通知栏样式
     */
    public int notificationBuilderId;

    /**
     * 文本样式文本内容
     */
    public String notificationBigText;

    /**
     * 图片样式大图标url
     */
    public String notificationBigPicPath;

    /**
     * 通知栏多行内容
     */
    public String notificationInbox;

    /**
     * 通知优先级
     */
    public int notificationPriority;

    /**
     * 通知分类
     */
    public String notificationCategory;

    /**
     * 通知 id
     */
    public int notificationId;

    /**
     * 消息类型
     */
    public int notificationType;

    /**
     * 适配8.0，创建的 {@link android.app.NotificationChannel}关联的 id
     */
    public String notificationChannelId;

    /**
     * 跳转的 H5 页面路径
     */
    public String webPagePath;

    /**
     * 描述
     */
    public String description;

    /**
     * 用户账号
     */
    public String userAccount;

    /**
     * 用户别名
     */
    public String alias;

    /**
     * 获取消息品牌，无法识别时为 mqtt
     */
    public String getPushBrand() {
        // Start from the fallback, which is returned when the extras are null, are not a JSON
        // object, lack the key, or carry a code outside 2 to 5.
        String brand = "mqtt";
        if (null != notificationExtras) {
            try {
                JSONObject jsonObject = new JSONObject(notificationExtras);
                // A missing key yields the empty default and drops to the default branch. For
                // example, extras of {"legoChannel":"4"} hit the fourth code's case and return its
                // lowercase brand name, while {} or {"legoChannel":"1"} keep "mqtt".
                switch (jsonObject.optString("legoChannel", "")) {
                    case BRAND_HUAWEI:
                        brand = "huawei";
                        break;
                    case BRAND_XIAOMI:
                        brand = "xiaomi";
                        break;
                    case BRAND_OPPO:
                        brand = "oppo";
                        break;
                    case BRAND_VIVO:
                        brand = "vivo";
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                // Unparsable extras are only printed, and the method still returns the fallback
                // rather than failing.
                e.printStackTrace();
            }
        }
        return brand;
    }

    /**
     * Empty constructor for callers that fill the public fields directly; context can only be set
     * this way, since no Parcel carries it.
     */
    public PushNotificationMessage() {
    }

    /**
     * Each read must match the type and position of its write in writeToParcel. One read out of
     * step shifts every later field and can mix strings with ints.
     */
    protected PushNotificationMessage(Parcel in) {
        msgId = in.readString();
        notificationContent = in.readString();
        notificationTitle = in.readString();
        notificationSmallIcon = in.readString();
        notificationLargeIcon = in.readString();
        notificationExtras = in.readString();
        notificationBuilderId = in.readInt();
        notificationBigText = in.readString();
        notificationBigPicPath = in.readString();
        notificationInbox = in.readString();
        notificationPriority = in.readInt();
        notificationCategory = in.readString();
        notificationId = in.readInt();
        notificationType = in.readInt();
        notificationChannelId = in.readString();
        webPagePath = in.readString();
        description = in.readString();
        userAccount = in.readString();
        alias = in.readString();
    }

    /**
     * Android calls this factory to rebuild instances from a Parcel, using the protected
     * constructor above.
     */
    public static final Creator<PushNotificationMessage> CREATOR = new Creator<PushNotificationMessage>() {
        @Override
        public PushNotificationMessage createFromParcel(Parcel in) {
            return new PushNotificationMessage(in);
        }

        @Override
        public PushNotificationMessage[] newArray(int size) {
            return new PushNotificationMessage[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero flags that the parcelled data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order defines the layout that the Parcel constructor reads back. Context is
        // skipped because it does not implement Parcelable.
        parcel.writeString(msgId);
        parcel.writeString(notificationContent);
        parcel.writeString(notificationTitle);
        parcel.writeString(notificationSmallIcon);
        parcel.writeString(notificationLargeIcon);
        parcel.writeString(notificationExtras);
        parcel.writeInt(notificationBuilderId);
        parcel.writeString(notificationBigText);
        parcel.writeString(notificationBigPicPath);
        parcel.writeString(notificationInbox);
        parcel.writeInt(notificationPriority);
        parcel.writeString(notificationCategory);
        parcel.writeInt(notificationId);
        parcel.writeInt(notificationType);
        parcel.writeString(notificationChannelId);
        parcel.writeString(webPagePath);
        parcel.writeString(description);
        parcel.writeString(userAccount);
        parcel.writeString(alias);
    }

    @Override
    public String toString() {
        // Includes context even though it is not parcelled, so when context was set, the text
        // differs between an original and a copy rebuilt from a Parcel.
        return "PushNotificationMessage{" +
                "msgId='" + msgId + '\'' +
                ", context=" + context +
                ", notificationContent='" + notificationContent + '\'' +
                ", notificationTitle='" + notificationTitle + '\'' +
                ", notificationSmallIcon='" + notificationSmallIcon + '\'' +
                ", notificationLargeIcon='" + notificationLargeIcon + '\'' +
                ", notificationExtras='" + notificationExtras + '\'' +
                ", notificationBuilderId=" + notificationBuilderId +
                ", notificationBigText='" + notificationBigText + '\'' +
                ", notificationBigPicPath='" + notificationBigPicPath + '\'' +
                ", notificationInbox='" + notificationInbox + '\'' +
                ", notificationPriority=" + notificationPriority +
                ", notificationCategory='" + notificationCategory + '\'' +
                ", notificationId=" + notificationId +
                ", notificationType=" + notificationType +
                ", notificationChannelId='" + notificationChannelId + '\'' +
                ", webPagePath='" + webPagePath + '\'' +
                ", description='" + description + '\'' +
                ", userAccount='" + userAccount + '\'' +
                ", alias='" + alias + '\'' +
                '}';
    }
}
