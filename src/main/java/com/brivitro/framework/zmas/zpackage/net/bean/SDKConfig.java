/*
 * Configuration bean for the SDK's feature switches, with nested groups for tracking, logging,
 * crash, feedback and Cat upload settings. The static constants hold fixed default values next to
 * the instance fields. The instance fields use boxed types, so each one can be null, which a
 * primitive cannot.
 */
package com.brivitro.framework.zmas.zpackage.net.bean;

import java.io.Serializable;
import java.util.List;

/**
 * SDK配置实体类
 */
public class SDKConfig implements Serializable {
    public static final boolean ENABLE = true;
    public static final boolean LOG_ENABLE = true;
    public static final boolean LOG_CAT_ENABLE = true;
    public static final boolean LOG_FILE_ENABLE = false;
    public static final boolean NETWORK_REPORTER = true;
    public static final boolean CRASH_ENABLE = true;
    public static final boolean FEEDBACK_ENABLE = true;
    public static final boolean CAT_ENABLE = true;

    /**
     * CAT_MAX_STORE_TIME_MIN and CAT_MAX_STORE_TIME_MAX bound a range around the
     * CAT_MAX_STORE_TIME default, and the maximum sits one below Long.MAX_VALUE.
     */
    public static final long CAT_MAX_STORE_TIME_MIN = 1000L;
    public static final long CAT_MAX_STORE_TIME_MAX = Long.MAX_VALUE - 1;
    public static final long CAT_MAX_STORE_TIME = 240000L;
    public static final long CAT_MAX_STORE_NUMBER = 2000;
    public static final long CAT_UPLOAD_NUMBER = 50L;
    public static final long CAT_UPLOAD_TIRGGER_NUMBER = 100L;
    /**
     * Written as a product, it evaluates to 20000.
     */
    public static final long CAT_MAX_START_TIME = 10000 * 2L;
    public static final long CAT_RETRY_COUNT = 5L;
    public static final long CAT_SERVICE_FAIL_COUNT = 5L;
    public static final long TIMER_PERIOD = 240000L;

    public Boolean enable;
    public Track track;//行为跟踪
    public Log log;//日志
    public Boolean networkReporter;
    public Crash crashv3;//crash配置
    public Feedback feedback;//意见反馈
    public Cat cat;//cat配置
    public Long timerPeriod;
    public List<String> networkDomainBlackList;
    public List<String> networkDomainMapList;

    public static class Track implements Serializable {
        public Boolean enable;
        public String origin;
        /**
         * A primitive with an initializer, so a new Track holds 24 rather than null.
         */
        public int maxAppUsageTime = 24;
    }

    public static class Log implements Serializable {
        public Boolean enable;
        public Boolean zcatLogEnable;
        public Boolean fileLogEnable;
    }

    public static class Crash implements Serializable {
        public Boolean enable;
    }

    public static class Feedback implements Serializable {
        public Boolean enable;
    }

    public static class Cat implements Serializable {
        public Boolean enable;
        /**
         * Starts as an empty string rather than null.
         */
        public String uploadHost = "";
        /**
         * Boxed like its siblings, so any field here that is never set stays null and does not
         * take the matching static default.
         */
        public Long uploadTirggerNumber ;
        // 最大存储时间
        public Long maxStoreTime;
        public Long uploadRetryCount;
        public Long serviceFailCount;
        public Long maxStoreNumber;
        public Long uploadNumber;
        public Long maxStartTime;
    }

}
