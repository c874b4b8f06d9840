/*
 * An MQTT notification message that Gson can fill from JSON and Android can pass between
 * components as a Parcelable. Four fields take their JSON keys from @SerializedName: ZPUSH_MSG_ID,
 * title, content and BRAND_TRACE_ID; the rest use their field names. A Parcel stores no field
 * names, so the Parcel constructor and writeToParcel must handle the fields in the same order and
 * with the same types. CREATOR rebuilds objects through that constructor, and plain getters and
 * setters give access to each field.
 */
package com.brivitro.framework.push.base.bean.mqtt;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * <p>
 * mqtt消息<br/>
 * <br/>
 */

public class NotificationMessage implements Parcelable {
    /**
     * 消息ID
     */
    @SerializedName("ZPUSH_MSG_ID")
    private String msgId;
    /**
     * PUSH 通道
     */
    private int legoChannel;
    /**
     * 通知类型。通知和自定义消息
     */
    private int legoType;
    /**
     * 通知标题
     */
    @SerializedName("title")
    private String notificationTitle;
    /**
     * 通知内容
     */
    @SerializedName("content")
    private String notificationContent;

    /**
     * Raw string payload with no field comment; it travels through the Parcel like the other
     * strings.
     */
    private String data;
    /**
     * 通知声音路径
     */
    private String sound;
    /**
     * 渠道ID
     */
    private String channelId;

    @SerializedName("BRAND_TRACE_ID")
    private String brandTraceId;

    /**
     * Reads in exactly the order writeToParcel writes: msgId, two ints, then six strings. Adding
     * or moving a field here without the same change there would shift every later value, for
     * example sending the title into the content.
     */
    protected NotificationMessage(Parcel in) {

        msgId = in.readString();

        legoChannel = in.readInt();

        legoType = in.readInt();

        notificationTitle = in.readString();

        notificationContent = in.readString();

        data = in.readString();

        sound = in.readString();

        channelId = in.readString();

        brandTraceId = in.readString();

    }

    /**
     * Write order is msgId, legoChannel, legoType, title, content, data, sound, channelId,
     * brandTraceId; the flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(msgId);

        dest.writeInt(legoChannel);

        dest.writeInt(legoType);

        dest.writeString(notificationTitle);

        dest.writeString(notificationContent);

        dest.writeString(data);

        dest.writeString(sound);

        dest.writeString(channelId);

        dest.writeString(brandTraceId);

    }

    /**
     * Zero means the object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field to unparcel the class; newArray only allocates an empty
     * array of the given size.
     */
    public static final Creator<NotificationMessage> CREATOR = new Creator<NotificationMessage>() {
        @Override
        public NotificationMessage createFromParcel(Parcel in) {
            return new NotificationMessage(in);
        }

        @Override
        public NotificationMessage[] newArray(int size) {
            return new NotificationMessage[size];
        }
    };

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getLegoChannel() {
        return legoChannel;
    }

    public void setLegoChannel(int legoChannel) {
        this.legoChannel = legoChannel;
    }

    public int getLegoType() {
        return legoType;
    }

    public void setLegoType(int legoType) {
        this.legoType = legoType;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public String getNotificationContent() {
        return notificationContent;
    }

    public void setNotificationContent(String notificationContent) {
        this.notificationContent = notificationContent;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getBrandTraceId() {
        return brandTraceId;
    }

    public void setBrandTraceId(String brandTraceId) {
        this.brandTraceId = brandTraceId;
    }
}
