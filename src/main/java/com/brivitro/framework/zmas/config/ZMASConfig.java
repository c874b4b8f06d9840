/*
 * Holds the SDK's start-up settings: app key, environment, module value, debug-log flag, channel,
 * network-report flag and a location string, with defaults 2, 7, false and true for environment,
 * modules, log flag and network reporting. The nested Builder keeps its own copy of the same
 * fields with the same defaults, and build() copies every one into a fresh config through the
 * setters. Neither the config nor the builder checks any value, so what the caller sets is what
 * the SDK reads.
 */
package com.brivitro.framework.zmas.config;

/**
 * <p>SDK配置类</p>
 **/
public class ZMASConfig {

    /**
     * 安全码
     */
    private String appKey;
    /**
     * 运行环境
     */
    @ZMASEnvironmentType
    private int environment = 2;
    /**
     * 监控模块
     */
    private int modules = 7;
    /**
     * 是否打开调试日志
     */
    private boolean enableLog = false;
    /**
     * 渠道
     */
    private String channel;

    /**
     * 是否上报网络请求
     */
    private boolean reportNetwork = true;

    /**
     * 上传地理坐标
     */
    private String clientLocation;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public int getEnvironment() {
        return environment;
    }

    /**
     * The value is stored as given; no range check is made here or in the builder.
     */
    public void setEnvironment(@ZMASEnvironmentType int environment) {
        this.environment = environment;
    }

    public int getModules() {
        return modules;
    }

    /**
     * Any int is accepted; when never set, the value stays at 7.
     */
    public void setModules(int modules) {
        this.modules = modules;
    }

    public boolean isEnableLog() {
        return enableLog;
    }

    public void setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setReportNetwork(boolean reportNetwork) {
        this.reportNetwork = reportNetwork;
    }

    public boolean isReportNetwork() {
        return reportNetwork;
    }

    public String getClientLocation() {
        return clientLocation;
    }

    /**
     * A null location is kept as null, and toString then prints it as 'null'.
     */
    public void setClientLocation(String _clientLocation) {
        this.clientLocation = _clientLocation;
    }

    /**
     * 文件事件开关
     */
    private boolean switchFileEvent = false;

    @Override
    public String toString() {
        // String concatenation turns null fields into the text null, so an unset app key shows as
        // appKey='null' rather than failing.
        return "ZMASConfig{" +
                "appKey='" + appKey + '\'' +
                ", environment=" + environment +
                ", modules=" + modules +
                ", enableLog=" + enableLog +
                ", channel='" + channel + '\'' +
                ", clientLocation='" + clientLocation + '\'' +
                ", reportNetwork=" + reportNetwork +
                '}';
    }

    /**
     * Builder
     */
    public static final class Builder {
        /**
         * 安全码
         */
        private String appKey;
        /**
         * 运行环境
         */
        @ZMASEnvironmentType
        private int environment = 2;
        /**
         * 监控模块
         */
        private int modules = 7;
        /**
         * 是否打开调试日志
         */
        private boolean enableLog;
        /**
         * 渠道
         */
        private String channel;
        /**
         * 是否上报网络请求
         */
        private boolean reportNetwork = true;
        /**
         * 地理坐标
         */
        private String clientLocation;

        /**
         * Each builder method returns the same builder so calls can be chained; setting a field
         * twice keeps only the last value.
         */
        public Builder appKey(String appKey){
            this.appKey = appKey;
            return this;
        }

        public Builder environment(@ZMASEnvironmentType int environment){
            this.environment = environment;
            return this;
        }

        public Builder modules(int modules){
            this.modules = modules;
            return this;
        }

        /**
         * Although deprecated, the flag is still copied into the built config, and it defaults to
         * false when not called.
         */
        @Deprecated
        public Builder enableLog(boolean enableLog){
            this.enableLog = enableLog;
            return this;
        }

        public Builder channel(String channel){
            this.channel = channel;
            return this;
        }

        public Builder reportNetwork(boolean reportNetwork){
            this.reportNetwork = reportNetwork;
            return this;
        }

        public Builder clientLocation(String location){
            this.clientLocation = location;
            return this;
        }

        /**
         * Builder fields start at the config's own defaults, so unset environment, modules and
         * reportNetwork keep 2, 7 and true.
         */
        public ZMASConfig build(){
            // Every call makes a new instance, so one builder can produce several independent
            // configs; later builder changes do not touch configs already built.
            ZMASConfig config = new ZMASConfig();
            config.setAppKey(appKey);
            config.setEnvironment(environment);
            config.setModules(modules);
            config.setEnableLog(enableLog);
            config.setChannel(channel);
            config.setReportNetwork(reportNetwork);
            config.setClientLocation(clientLocation);
            return config;
        }

    }
}
