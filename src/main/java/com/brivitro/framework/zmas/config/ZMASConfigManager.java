/*
 * Serves the SDK's remote switch settings from a lazily created singleton that keeps one parsed
 * config in a static field. The constructor seeds that field from JSON cached under a fixed key,
 * and refreshSwitchConfig asks the package service for new content, writes it back to the same
 * cache and replaces the in-memory config. Every accessor goes through getConfig, which re-reads
 * the cache or falls back to an empty config when nothing is loaded. Each accessor then returns
 * its field, or a built-in default when the section or value is null.
 */
package com.brivitro.framework.zmas.config;

import com.brivitro.framework.zmas.base.util.DeviceUtil;
import com.brivitro.router.util.GsonUtil;
import com.brivitro.framework.zmas.manager.ZMASManager;
import com.brivitro.framework.zmas.zpackage.net.PackageCallBack;
import com.brivitro.framework.zmas.zpackage.net.PackageNetHelper;
import com.brivitro.framework.zmas.zpackage.net.bean.AppInfo;
import com.brivitro.framework.zmas.zpackage.net.bean.SDKConfig;
import com.brivitro.framework.zmas.zpackage.sp.PackageVersionsManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZMASConfigManager {
    /**
     * This single key is both the package name sent to the query and the cache key for the raw
     * JSON.
     */
    public static final String ZMAS_SDK_APP_KEY = "com.brivitro.framework.zmas.config";

    private volatile static ZMASConfigManager mInstance;

    /**
     * Static and volatile so a config swapped in by the refresh callback is seen by readers on
     * other threads.
     */
    private volatile static SDKConfig sdkConfig;

    private ZMASConfigManager() {
        // If the cache holds nothing usable this may leave the field null; getConfig retries and
        // then falls back.
        sdkConfig = GsonUtil.parseObject(PackageVersionsManager.getInstance().get(ZMAS_SDK_APP_KEY), SDKConfig.class);
    }

    public static ZMASConfigManager getInstance() {
        // Double-checked locking: the volatile instance field keeps other threads from seeing a
        // half-built object, and the inner check stops two threads that both saw null from
        // creating two instances.
        if(mInstance == null) {
            synchronized (ZMASConfigManager.class) {
                if(mInstance == null) {
                    mInstance = new ZMASConfigManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * The outcome arrives only through the callback, so callers reading switches right after this
     * still get the old values.
     */
    public void refreshSwitchConfig() {
        Map<String, Object> params = new HashMap<>();
        params.put("platform", "Android");
        params.put("appKey", ZMASManager.getInstance().getAppKey());
        params.put("osVersion", DeviceUtil.getSystemVersion());
        PackageNetHelper.getInstance().queryPackageVersion(ZMAS_SDK_APP_KEY, params, new PackageCallBack() {
            @Override
            public void onResult(Map<String, Object> packageData) {
                ZMASManager.logger.info("SDK配置刷新成功", packageData);
                // The map is serialized and parsed again to turn it into the AppInfo type.
                AppInfo appInfo = GsonUtil.parseObject(GsonUtil.toJson(packageData), AppInfo.class);
                // Without a version entry, both the cache and the in-memory config stay unchanged.
                if(appInfo == null || appInfo.version == null){
                    return;
                }
                String packageContent = appInfo.version.content;
                // The cache is written before the in-memory swap, so a later start-up reads this
                // content. If the content parses to null, sdkConfig becomes null and the next
                // getConfig re-parses the cache, then uses an empty config.
                PackageVersionsManager.getInstance().put(ZMAS_SDK_APP_KEY, packageContent);
                updateConfig(GsonUtil.parseObject(packageContent, SDKConfig.class));
            }

            @Override
            public void onFail(String errorStr) {
                // On failure the current config is kept and only an error is logged.
                ZMASManager.logger.error("SDK配置刷新异常");
            }
        });
    }


    private SDKConfig getConfig() {
        // Fallback order: the parsed in-memory config, then the cached JSON, then a fresh
        // SDKConfig. This ensures callers below never get null.
        if (sdkConfig == null) {
            updateConfig(GsonUtil.parseObject(PackageVersionsManager.getInstance().get(ZMAS_SDK_APP_KEY), SDKConfig.class));
            if (sdkConfig == null) {
                updateConfig(new SDKConfig());
            }
        }
        return sdkConfig;
    }

    private void updateConfig(SDKConfig sdkConfig) {
        ZMASConfigManager.sdkConfig = sdkConfig;
    }

    /**
     * SDK总开关
     */
    public boolean enable() {
        SDKConfig config = getConfig();
        // A missing value means on, so the SDK stays enabled when no config was ever fetched.
        return config.enable != null ? config.enable : true;
    }

    /**
     * 采集间隔
     */
    public long timerPeriod() {
        SDKConfig config = getConfig();
        // The default is 240 * 1000 = 240000.
        return config.timerPeriod != null ? config.timerPeriod : 240 * 1000L;
    }

    /**
     * 网络上报开关
     */
    public boolean networkReporterEnable() {
        SDKConfig config = getConfig();
        return config.networkReporter != null ? config.networkReporter : true;
    }

    public List<String> domainBlackList() {
        SDKConfig config = getConfig();
        // No default here: null is returned when the list was not configured.
        return config.networkDomainBlackList;
    }

    public List<String> domainMapList() {
        SDKConfig config = getConfig();
        return config.networkDomainMapList;
    }

    /**
     * 性能监控开关
     */
    public boolean catEnable() {
        SDKConfig config = getConfig();
        // The && is evaluated before ?:, so the configured value is used only when both the cat
        // section and its enable field are non-null.
        return config.cat != null && config.cat.enable != null ? config.cat.enable : true;
    }

    /**
     * 允许统计的最大APP启动时间
     */
    public long catMaxStartTime() {
        SDKConfig config = getConfig();
        return config.cat != null && config.cat.maxStartTime != null ? config.cat.maxStartTime : 20 * 1000L;
    }

    /**
     * 允许缓存的最大数据条数
     */
    public long catMaxStoreNumber() {
        SDKConfig config = getConfig();
        return config.cat != null && config.cat.maxStoreNumber != null ? config.cat.maxStoreNumber : 2000L;
    }

    /**
     * 数据最大缓存时间，超出范围时取默认值
     */
    public long catMaxStoreTime() {
        SDKConfig config = getConfig();
        long maxStoreTime = (config.cat != null && config.cat.maxStoreTime != null ? config.cat.maxStoreTime : 240 * 1000L);
        // Out-of-range values are replaced. For example, 500 becomes 240000 while 1000 is kept.
        // The upper bound rejects only Long.MAX_VALUE itself.
        if (maxStoreTime < 1000L || maxStoreTime > Long.MAX_VALUE - 1) {
            maxStoreTime = 240 * 1000L;
        }
        return maxStoreTime;
    }

    /**
     * 数据上报 Host
     */
    public String catUploadHost() {
        SDKConfig config = getConfig();
        // An absent cat section gives an empty string, but a present section with no host gives
        // null.
        return config.cat != null ? config.cat.uploadHost : "";
    }

    /**
     * 单次上报 Number
     */
    public long catUploadNumber() {
        SDKConfig config = getConfig();
        return config.cat != null && config.cat.uploadNumber != null ? config.cat.uploadNumber : 50L;
    }

    /**
     * 触发数据上报时，当数据Number达到了 N 时， 自动触发上报
     */
    public long catUploadTirggerNumber() {
        SDKConfig config = getConfig();
        return config.cat != null && config.cat.uploadTirggerNumber != null ? config.cat.uploadTirggerNumber : 100L;
    }

    /**
     * 一次上报任务，最大失败重试次数，
     */
    public long catUploadRetryCount() {
        SDKConfig config = getConfig();
        return config.cat != null && config.cat.uploadRetryCount != null ? config.cat.uploadRetryCount : 5L;
    }

    /**
     * 当接口累计失败 N 次数，放弃全部任务
     */
    public long catServiceFailCount() {
        SDKConfig config = getConfig();
        return config.cat != null && config.cat.serviceFailCount != null ? config.cat.serviceFailCount : 5L;
    }

    public boolean feedbackEnable() {
        SDKConfig config = getConfig();
        return config.feedback != null && config.feedback.enable != null ? config.feedback.enable : true;
    }

    /**
     * 总日志开关
     */
    public boolean logEnable() {
        SDKConfig config = getConfig();

        return config.log != null && config.log.enable != null ? config.log.enable : true;
    }

    /**
     * CAT日志开关
     */
    public boolean logCatEnable() {
        SDKConfig config = getConfig();
        // Unlike the other log switches, this one defaults to off.
        return config.log != null && config.log.zcatLogEnable != null ? config.log.zcatLogEnable : false;
    }

    /**
     * 文件日志开关
     */
    public boolean logFileEnable() {
        SDKConfig config = getConfig();
        return config.log != null && config.log.fileLogEnable != null ? config.log.fileLogEnable : true;
    }

    /**
     * crash开关
     */
    public boolean crash() {
        SDKConfig config = getConfig();
        return config.crashv3 != null && config.crashv3.enable != null ? config.crashv3.enable : true;
    }

    /**
     * 文件事件开关
     */

    public boolean fileEventEnabled() {
        SDKConfig config = getConfig();
        // Opt-in: true only when track and its enable flag are both present and true.
        return config.track != null && config.track.enable != null && config.track.enable;
    }

    /**
     * 文件事件上报地址
     */
    public String fileEventUrl() {
        SDKConfig config = getConfig();
        if (config.track == null) {
            // Null when no track section exists, so callers must handle a missing URL.
            return null;
        }
        return config.track.origin;
    }

    public int maxAppUsageTime() {
        SDKConfig config = getConfig();
        if (config.track == null) {
            // 24 applies only when the whole track section is absent; otherwise the track value is
            // returned as it stands.
            return 24;
        }
        return config.track.maxAppUsageTime;
    }
}
