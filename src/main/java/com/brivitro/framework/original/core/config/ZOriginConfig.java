/*
 * Holds feature switches that all default to true, along with feedback categories, a language and
 * OPPO channel ID and name. Builder starts from the same defaults, collects values through chained
 * calls, and build() copies them through setters onto a new instance. Reading the feedback list
 * through its getter replaces a null or empty list with four default labels and stores that
 * replacement.
 */
package com.brivitro.framework.original.core.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ZOriginConfig {

    /**
     * Every switch starts true, so a config from the no-argument constructor has each feature on
     * until a setter turns it off.
     */
    private boolean networkMonitorEnable = true;
    private boolean catEnable = true;
    private boolean autoPageMonitorEnable = true;
    private boolean crashEnable = true;
    private boolean logEnable = true;
    private boolean feedBackEnable = true;
    /**
     * May be null or empty; getFeedBackList fills in defaults when it is read.
     */
    private List<String> feedBackList;
    /**
     * 更改语言
     */
    private String language;

    /**
     * 网络抓包
     */
    private boolean netCaptureEnable = true;


    /**
     * OPPO 渠道ID
     */
    private String oppoChannelID;

    /**
     * OPPO 渠道名
     */
    private String oppoChannelName;


    /**
     * Leaves every field at its declared default: switches true, and the list and strings null.
     */
    public ZOriginConfig() {

    }

    public boolean isNetworkMonitorEnable() {
        return networkMonitorEnable;
    }

    public void setNetworkMonitorEnable(boolean networkMonitorEnable) {
        this.networkMonitorEnable = networkMonitorEnable;
    }

    public boolean isCatEnable() {
        return catEnable;
    }

    public void setCatEnable(boolean catEnable) {
        this.catEnable = catEnable;
    }

    public boolean isAutoPageMonitorEnable() {
        return autoPageMonitorEnable;
    }

    public void setAutoPageMonitorEnable(boolean autoPageMonitorEnable) {
        this.autoPageMonitorEnable = autoPageMonitorEnable;
    }

    public boolean isCrashEnable() {
        return crashEnable;
    }

    public void setCrashEnable(boolean crashEnable) {
        this.crashEnable = crashEnable;
    }

    public boolean isLogEnable() {
        return logEnable;
    }

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }

    public boolean isFeedBackEnable() {
        return feedBackEnable;
    }

    public void setFeedBackEnable(boolean feedBackEnable) {
        this.feedBackEnable = feedBackEnable;
    }

    /**
     * A null or empty stored list is replaced by a new list of four default labels, which is kept.
     * Later calls then return that same list object. Example: after setFeedBackList(empty list),
     * this returns the four-entry list, not the empty one.
     */
    public List<String> getFeedBackList() {
        if (feedBackList == null || feedBackList.size() == 0) {
            String[] temp = {"功能故障", "信息有误", "产品建议", "其他"};
            // Wrapping Arrays.asList in a new ArrayList gives callers a list they can add to or
            // remove from; the Arrays.asList view alone is fixed-size.
            feedBackList = new ArrayList<>(Arrays.asList(temp));
        }
        return feedBackList;
    }

    public void setFeedBackList(List<String> feedBackList) {
        // Stores the reference as given; null or empty is accepted because the getter supplies
        // defaults.
        this.feedBackList = feedBackList;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public boolean isNetCaptureEnable() {
        return netCaptureEnable;
    }

    public void setNetCaptureEnable(boolean netCaptureEnable) {
        this.netCaptureEnable = netCaptureEnable;
    }

    public String getOppoChannelID() {
        return oppoChannelID;
    }

    public void setOppoChannelID(String oppoChannelID) {
        this.oppoChannelID = oppoChannelID;
    }

    public String getOppoChannelName() {
        return oppoChannelName;
    }

    public void setOppoChannelName(String oppoChannelName) {
        this.oppoChannelName = oppoChannelName;
    }

    @Override
    public String toString() {
        // Reads feedBackList directly, so it prints null here until getFeedBackList has filled it
        // in.
        return "ZOriginConfig{" +
                "networkMonitorEnable=" + networkMonitorEnable +
                ", catEnable=" + catEnable +
                ", autoPageMonitorEnable=" + autoPageMonitorEnable +
                ", crashEnable=" + crashEnable +
                ", logEnable=" + logEnable +
                ", feedBackEnable=" + feedBackEnable +
                ", feedBackList=" + feedBackList +
                ", language='" + language + '\'' +
                ", netCaptureEnable=" + netCaptureEnable +
                ", oppoChannelID='" + oppoChannelID + '\'' +
                ", oppoChannelName='" + oppoChannelName + '\'' +
                '}';
    }

    /**
     * Its defaults match the outer class, so an unconfigured builder yields the same switches as
     * new ZOriginConfig(). Each setter returns this so calls can be chained.
     */
    public static final class Builder {
        private boolean networkMonitorEnable = true;
        private boolean catEnable = true;
        private boolean autoPageMonitorEnable = true;
        private boolean crashEnable = true;
        private boolean logEnable = true;
        private boolean feedBackEnable = true;
        private boolean autoCheckUpdate = false;
        private boolean weakUpgrade = false;
        private String language;
        private String oppoChannelID;
        private String oppoChannelName;
        private boolean netCaptureEnable = true;

        private List<String> feedBackList;

        public Builder networkMonitorEnable(boolean networkMonitorEnable) {
            this.networkMonitorEnable = networkMonitorEnable;
            return this;
        }

        public Builder catEnable(boolean catEnable) {

            this.catEnable = catEnable;
            return this;
        }

        public Builder autoPageMonitorEnable(boolean autoPageMonitorEnable) {
            this.autoPageMonitorEnable = autoPageMonitorEnable;
            return this;
        }

        public Builder crashEnable(boolean crashEnable) {
            this.crashEnable = crashEnable;
            return this;
        }

        public Builder logEnable(boolean logEnable) {
            this.logEnable = logEnable;
            return this;
        }


        public Builder feedBackEnable(boolean feedBackEnable) {
            this.feedBackEnable = feedBackEnable;
            return this;
        }

        public Builder feedBackList(List<String> feedBackList) {
            this.feedBackList = feedBackList;
            return this;
        }

        public Builder autoCheckUpdate(boolean autoCheckUpdate) {
            this.autoCheckUpdate = autoCheckUpdate;
            return this;
        }

        public Builder weakUpgrade(boolean weakUpgrade) {
            this.weakUpgrade = weakUpgrade;
            return this;
        }

        public Builder language(String language) {
            this.language = language;
            return this;
        }


        /**
         * 网络抓包开关
         */
        public Builder netCaptureEnable(boolean netCaptureEnable){
            this.netCaptureEnable = netCaptureEnable;
            return this;
        }

        /**
         * 设置OPPO渠道id
         */
        public Builder oppoChannelID(String oppoChannelID){
            this.oppoChannelID = oppoChannelID;
            return this;
        }


        /**
         * 设置OPPO渠道名称
         */
        public Builder oppoChannelName(String oppoChannelName){
            this.oppoChannelName = oppoChannelName;
            return this;
        }





        /**
         * Each call creates a new config, so one builder can produce several of them. The feedback
         * list reference is handed over as is, so every config built from this builder shares that
         * list object.
         */
        public ZOriginConfig build() {
            ZOriginConfig originConfig = new ZOriginConfig();
            originConfig.setNetworkMonitorEnable(networkMonitorEnable);
            originConfig.setCatEnable(catEnable);
            originConfig.setAutoPageMonitorEnable(autoPageMonitorEnable);
            originConfig.setCrashEnable(crashEnable);
            originConfig.setLogEnable(logEnable);
            originConfig.setFeedBackEnable(feedBackEnable);
            // A null list passes through unchanged; defaults are applied on the first
            // getFeedBackList call.
            originConfig.setFeedBackList(feedBackList);
            originConfig.setLanguage(language);
            originConfig.setNetCaptureEnable(netCaptureEnable);
            originConfig.setOppoChannelID(oppoChannelID);
            originConfig.setOppoChannelName(oppoChannelName);
            return originConfig;
        }
    }

}
