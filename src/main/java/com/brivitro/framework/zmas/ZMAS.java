package com.brivitro.framework.zmas;

import android.app.Application;

import com.brivitro.framework.zmas.branch.ZMASFileLogHelper;
import com.brivitro.framework.zmas.branch.ZMASLogTaskManager;
import com.brivitro.framework.zmas.branch.common.LogConfig;
import com.brivitro.framework.zmas.branch.event.ZMASEventConfig;
import com.brivitro.framework.zmas.branch.event.ZTraceHelper;
import com.brivitro.framework.zmas.branch.event.data.ZMASEventParams;
import com.brivitro.framework.zmas.config.ZMASConfig;
import com.brivitro.framework.zmas.core.log.IZMLogger;
import com.brivitro.framework.zmas.manager.ZMASManager;

/**
 * Static facade over the SDK managers; it holds no state itself and every call forwards to
 * ZMASManager, ZTraceHelper, ZMASFileLogHelper or ZMASLogTaskManager.
 */
public final class ZMAS {

    private static ZMAS instance;

    private ZMAS() {

    }

    @Deprecated
    public static ZMAS getInstance() {
        // The check and assignment are not synchronized, so two threads calling this at once can
        // each create an instance; the instance carries no state either way.
        if (instance == null) {
            instance = new ZMAS();
        }
        return instance;
    }

    /**
     * 初始化
     *
     * @param application {@link Application}
     * @param config      {@link ZMASConfig}
     */
    public static synchronized void init(Application application, ZMASConfig config) {
        ZMASManager.init(application, config);
    }

    /**
     * 设置适配器
     *
     * @param adapter {@link ZMASAdapter}
     */
    public static void setAdapter(ZMASAdapter adapter) {
        ZMASManager.setAdapter(adapter);
    }

    /**
     * 开启 ZMAS 内部日志
     */
    public static synchronized void openLog() {
        ZMASManager.openLog();
    }

    /**
     * 打开内部调试工具
     */
    public static synchronized void openDebugger() {
        ZMASManager.openDebugger();
    }

    /**
     * 登录
     *
     * @param userId   UserId
     * @param userName UserName
     * @param userCode UserCode
     * @param siteCode SiteCode
     */
    public static synchronized void login(String userId, String userName, String userCode, String siteCode) {
        ZMASManager.login(userId, userName, userCode, siteCode);
    }

    /**
     * 登出
     */
    public static synchronized void logout() {
        ZMASManager.logout();
    }

    /**
     * 配置模块
     *
     * @param modules 模块合集
     */
    public static synchronized void configModules(int modules) {
        ZMASManager.configModules(modules);
    }

    /**
     * 设置日志输出
     *
     * @param zmLogger 输出日志
     */
    public static void setLogger(IZMLogger zmLogger) {
        ZMASManager.setLogger(zmLogger);
    }

    /**
     * 清除本地缓存
     */
    public static synchronized void clearCache() {
        ZMASManager.clearCache();
    }

    /**
     * 设置设备唯一识别 ID
     *
     * @param deviceId 设备唯一识别 ID
     */
    public static synchronized void setDeviceId(String deviceId) {
        ZMASManager.setDeviceId(deviceId);
    }

    /**
     * 预初始化监控文件模块，建议在 application#onCreate 中调用
     * @param application application
     * @param eventConfig ZMASEventConfig
     */
    public static void preInitFileEvent(Application application, ZMASEventConfig eventConfig) {
        ZTraceHelper.INSTANCE.init(application, eventConfig);
    }

    /**
     * 预存监控文件登录数据，建议在登录完成后调用
     * @param params params
     */
    public static void preLoginFileEvent(ZMASEventParams params) {
        ZTraceHelper.INSTANCE.login(params);
    }

    /**
     * 释放监控文件模块数据，建议在登出后调用
     */
    public static void releasePreFileEvent() {
        ZTraceHelper.INSTANCE.logout();
    }

    /**
     * 预初始化文件日志模块，建议在 application#onCreate 中调用
     * @param application application
     * @param config LogConfig
     */
    public static void preInitFileLog(Application application, LogConfig config) {
        ZMASFileLogHelper.Companion.getInstance().init(application, config);
    }

    /**
     * 切换zmas日志成文件日志
     * @param switchFileLog switchFileLog
     */
    public static void switchZmasLog2FileLog(boolean switchFileLog) {
        ZMASFileLogHelper.Companion.getInstance().initLoggerManager(switchFileLog);
    }

    /**
     * 释放文件日志模块
     */
    public static void releasePreFileLog() {
        ZMASFileLogHelper.Companion.getInstance().release();
    }

    /**
     * 执行预初始化任务
     */
    public static void executePreInitTask() {
        ZMASLogTaskManager.INSTANCE.execute();
    }

    /**
     * 更新来源
     * @param source source
     */
    public static void updateSource(String source) {
        ZTraceHelper.INSTANCE.updateSource(source);
    }
}
