/*
 * Describes a notification channel with an ID, a name, a description, a sound resource ID and a
 * vibration pattern. The constructor is private, so objects come only from the nested Builder.
 * Each setter returns the same Builder so calls can chain, and create() passes the Builder's
 * current values to a new NotifyChannel. Setters may be called in any order, and any value left
 * unset keeps its default.
 */
package com.brivitro.framework.push.base.bean;

/**
 * <p>
 * 通知渠道<br/>
 * <br/>
 * channelId: 渠道ID<br/>
 * channelName:渠道名称<br/>
 * channelDescription:渠道描述<br/>
 * rawId:通知声音<br/>
 * vibrationPattern:通知震动效果，可有可无<br/>
 */

public class NotifyChannel {
    public String channelId;
    public String channelName;
    public String channelDescription;
    public int rawId;
    public long[] vibrationPattern;

    private NotifyChannel(String channelId, String channelName, String channelDescription, int rawId, long[] vibrationPattern) {
        this.channelId = channelId;
        this.channelName = channelName;
        this.channelDescription = channelDescription;
        this.rawId = rawId;
        this.vibrationPattern = vibrationPattern;
    }

    public static class Builder {
        private String channelId;
        private String channelName;
        private String channelDescription;
        private int rawId;
        /**
         * This is the default when setVibrationPattern is never called, and create() passes this
         * array reference, not a copy, so every channel built from one Builder shares it.
         */
        private long[] vibrationPattern = {300, 1200, 300, 1500, 200, 800, 300, 1800};

        public Builder setChannelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder setChannelName(String channelName) {
            this.channelName = channelName;
            return this;
        }

        public Builder setChannelDescription(String channelDescription) {
            this.channelDescription = channelDescription;
            return this;
        }

        public Builder setRawId(int rawId) {
            this.rawId = rawId;
            return this;
        }

        public Builder setVibrationPattern(long[] vibrationPattern) {
            this.vibrationPattern = vibrationPattern;
            return this;
        }

        public NotifyChannel create() {
            return new NotifyChannel(channelId, channelName, channelDescription, rawId, vibrationPattern);
        }
    }
}
