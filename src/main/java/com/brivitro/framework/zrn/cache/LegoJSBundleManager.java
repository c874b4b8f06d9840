/*
 * Singleton that configures the React Native bundle-update layer and hands work to the
 * ZRNBundleManager and ZRN singletons. It holds the update-check interval, the stellarKey, the
 * user code and an RNTag that collects site, user id and extra key/value pairs. The setters return
 * this so they can be chained. init is the only place here that gives ZRNBundleManager its base
 * URL and log flag, so it belongs before batchQueryVersion, which sends the current stellarKey.
 */
package com.brivitro.framework.zrn.cache;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.brivitro.framework.tools.Util;
import com.brivitro.framework.zrn.ZRN;
import com.brivitro.framework.zrn.ZRNLog;
import com.brivitro.framework.zrn.cache.bean.RNCachePolicy;
import com.brivitro.framework.zrn.cache.bean.RNTag;
import com.brivitro.framework.zrn.cache.bean.RNVersion;

import java.util.Map;

public class LegoJSBundleManager {
    /**
     * Environment selectors read by getBaseUrlByEnv; values outside these four fall back to the
     * production gateway.
     */
    public static final int ENV_DEV = 0;
    public static final int ENV_QA = 1;
    public static final int ENV_SITE = 2;
    public static final int ENV_PRO = 3;

    public static final String RN_STANDARD_URL_PREFIX = "https://portal.example/rn/index.htm?url=";
    public static final String RN_ZGP_URL_PREFIX = "https://bundles.example/";
    /**
     * Created eagerly when the class loads; the private constructor leaves getInstance as the only
     * way to reach it.
     */
    private static final LegoJSBundleManager instance = new LegoJSBundleManager();

    /**
     * The default is 5 * 60 * 1000 = 300000 ms, which is five minutes; this class only stores it
     * and returns it through getIntervalTime.
     */
    private long requestIntervalTime = 5 * 60 * 1000L;
    /**
     * Defaults to the package name, so batchQueryVersion still has a key if init is never called;
     * the four-argument init overwrites it.
     */
    private String stellarKey = Util.getPackageName();
    private String userCode;
    /**
     * Final and shared by every tag setter, which mutate it in place.
     */
    private final RNTag rnTag = new RNTag();

    private LegoJSBundleManager() {
    }

    public static LegoJSBundleManager getInstance() {
        return instance;
    }

    /**
     * 应用标识
     */
    public LegoJSBundleManager setPackageName(String pkName) {
        // Writes a static field, so only RNVersion objects constructed after this call get the new
        // bundleId.
        RNVersion.pkName = pkName;
        return this;
    }

    /**
     * RN检测更新请求的时间间隔
     */
    public LegoJSBundleManager setIntervalTime(long requestIntervalTime) {
        this.requestIntervalTime = requestIntervalTime;
        return this;
    }

    public long getIntervalTime() {
        return requestIntervalTime;
    }

    /**
     * 重置批量查询版本信息的时间
     */
    public void resetBatchQueryTime() {
        ZRNBundleManager.INSTANCE.resetBatchQueryTime();
    }

    /**
     * 设置用户标识
     */
    public LegoJSBundleManager setUserCode(String userCode) {
        this.userCode = userCode;
        return this;
    }

    public String getUserCode() {
        return userCode;
    }

    /**
     * 设置部署节点，将作为tag信息的一部分
     */
    public LegoJSBundleManager setSite(String site) {
        this.rnTag.site = site;
        return this;
    }

    /**
     * 设置用户Id，将作为tag信息的一部分
     */
    public LegoJSBundleManager setUserId(String userId) {
        this.rnTag.userId = userId;
        return this;
    }

    /**
     * 添加扩展的tag信息，key 或 value 为空时忽略
     */
    public LegoJSBundleManager addTag(String key, String value) {
        // Null or empty keys and values are dropped; a repeated key replaces the earlier value.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            rnTag.map.put(key, value);
        }
        return this;
    }

    /**
     * 获取tag信息
     */
    public Map<String, Object> getTag() {
        // Builds a fresh map on each call, so changes to the returned map do not reach rnTag.
        return rnTag.toTag();
    }

    /**
     * 添加RN页面缓存策略
     */
    @Deprecated
    public void addCachePolicy(String bundleName, RNCachePolicy policy, String localPath) {
        ZRN.INSTANCE.addCachePolicy(bundleName, policy, localPath);
    }

    /**
     * 插件初始化入口, stellarKey 使用包名<br/>
     */
    public LegoJSBundleManager init(Context context, int env, boolean enableLog) {
        // Uses the same package name as the field default for stellarKey.
        return init(context, Util.getPackageName(), env, enableLog);
    }

    /**
     * 插件初始化入口<br/>
     */
    public LegoJSBundleManager init(Context context, String stellarKey, int env, boolean enableLog) {
        ZRNLog.d("LegoJSBundleManager, init called");
        this.stellarKey = stellarKey;
        // Stores the application context rather than the given context; context must be non-null.
        Util.setApplication((Application) context.getApplicationContext());
        ZRNBundleManager.INSTANCE.setBaseUrl(getBaseUrlByEnv(env));
        ZRNBundleManager.INSTANCE.setEnableHttpLog(enableLog);
        return this;
    }

    /**
     * 批量查询RN版本信息<br/>
     */
    public void batchQueryVersion(boolean netWorkStringent) {
        // The netWorkStringent flag is passed through unchanged.
        ZRNBundleManager.INSTANCE.batchQueryVersion(stellarKey, netWorkStringent);
    }

    /**
     * For example, ENV_QA (1) selects the test gateway, while ENV_PRO or an unknown value such as
     * 7 falls to the production gateway.
     */
    private static String getBaseUrlByEnv(int env) {
        switch (env) {
            case ENV_DEV:
                return "http://10.9.22.36:8081";
            case ENV_QA:
                return "https://gateway-test.example";
            case ENV_SITE:
                return "http://10.9.26.142:8081";
            case ENV_PRO:
            default:
                return "https://gateway.example";
        }
    }

    /**
     * 是否允许执行日志收集 无效，直接删除即可
     */
    @Deprecated
    public LegoJSBundleManager enableLog(boolean enableLog) {
        return this;
    }

    /**
     * 添加 logcat 错误日志监听 无效，直接删除即可
     */
    @Deprecated
    public LegoJSBundleManager setLogEventListener(RN.LogEventListener logEventListener) {
        return this;
    }
}
