package com.brivitro.framework.zmas.manager;

import android.app.Application;
import android.text.TextUtils;

import com.brivitro.framework.zmas.ZMASAdapter;
import com.brivitro.framework.zmas.app.ApplicationManager;
import com.brivitro.framework.zmas.base.util.DeviceUtil;
import com.brivitro.framework.zmas.branch.screenshot.ZMASEmptyAdapter;
import com.brivitro.framework.zmas.config.ZMASConfig;
import com.brivitro.framework.zmas.config.ZMASConfigManager;
import com.brivitro.framework.zmas.config.ZMASEnvironmentType;
import com.brivitro.framework.zmas.core.log.IZMLogger;
import com.brivitro.framework.zmas.core.log.ZMLogger;
import com.brivitro.framework.zmas.logger.LoggerManager;
import com.brivitro.framework.zmas.manager.task.AppAccessPath;
import com.brivitro.framework.zmas.manager.task.AppActivityLifeCycleRegister;
import com.brivitro.framework.zmas.manager.task.AppRenderingTime;
import com.brivitro.framework.zmas.manager.task.Crash;
import com.brivitro.framework.zmas.manager.task.ForegroundListener;
import com.brivitro.framework.zmas.manager.task.ModuleInit;
import com.brivitro.framework.zmas.manager.task.PageRenderingTime;
import com.brivitro.framework.zmas.manager.task.RefreshConfig;
import com.brivitro.framework.zmas.manager.task.Timer;
import com.brivitro.framework.zmas.manager.task.ZMASScreenshotTake;
import com.brivitro.framework.zmas.task.ZMASTakeQueue;
import com.brivitro.framework.zmas.zpackage.PackageManager;

import java.util.HashMap;
import java.util.List;

/**
 * Monitoring ZMAS
 *
 */
public class ZMASManager {

    /**
     * @AppKey
     */
    private static volatile String appKey;

    /**
     * @UserId
     */
    private static volatile String userId;

    /**
     * @UserName
     */
    private static volatile String userName;

    /**
     * @UserCode
     */
    private static volatile String userCode;

    /**
     * @SiteCode
     */
    private static volatile String siteCode;

    /**
     * Channel name
     */
    private static volatile String channelName;
    /**
     * Log tool
     */
    public static IZMLogger logger = new ZMLogger();
    /**
     * ZMAS debug mode
     */
    private static volatile boolean debuggable = false;
    /**
     * Whether already initialized or not
     */
    private static volatile boolean hasInit = false;

    /**
     * Runtime environment
     *
     * @see ZMASEnvironmentType
     */
    @ZMASEnvironmentType
    private static volatile int environment;

    /**
     * Client location
     */
    private static volatile String clientLocation;
    /**
     * AppKey of the zgp RN middleware
     */
    private static volatile String zgpRnAppKey;
    /**
     * Whether to enable performance monitoring function or not,The default value is true
     */
    private static volatile boolean catEnable = true;
    /**
     * Whether to enable feedback function or not,The default value is true
     */
    private static volatile boolean feedbackEnable = true;
    /**
     * Whether to enable log function or not,The default value is true
     */
    private static volatile boolean logEnable = true;
    /**
     * Whether to enable network monitor function or not,The default value is true
     */
    private static volatile boolean networkReporterEnable = true;

    /**
     * the result callback
     */
    private static ZMASAdapter adapter;

    /**
     * Instance is stateless apart from the statics; every field below is shared through static
     * members.
     */
    private static ZMASManager manager;

    private ZMASManager() {
    }

    public static ZMASManager getInstance() {
        // Lazy creation without locking; concurrent first calls may create extra instances, which
        // is harmless as all state is static.
        if (manager == null) {
            manager = new ZMASManager();
        }
        return manager;
    }

    /**
     * Initialization
     *
     * @param application   the application
     * @param configuration configuration
     */
    public static synchronized void init(Application application, final ZMASConfig configuration) {
        // Second and later init calls, or a null configuration, are rejected and only logged, so
        // configuration cannot be changed after init.
        if (configuration == null || hasInit) {
            logger.error("init error");
            return;
        }
        logger.debug("init");
        //Initialize the application in zmas  an instance of the class
        ApplicationManager.getInstance().initApplication(application);
        //Initialize log
        if (!logger.isShowLog()) {
            // Only switches logging on from config if it is not already showing, so an earlier
            // openLog() is not undone by init.
            logger.showLog(configuration.isEnableLog());
        }
        //Initialize debugging status: environments 0 and 1 are debuggable
        debuggable = configuration.getEnvironment() == 0 || configuration.getEnvironment() == 1;
        //Initialize AppKey
        appKey = configuration.getAppKey();
        //Initialize channelName
        channelName = configuration.getChannel();
        //Initialize environment type
        environment = configuration.getEnvironment();
        //Initialization task
        ZMASTakeQueue.getInstance()
                .addTask(new ModuleInit(configuration))
                .addTask(new AppActivityLifeCycleRegister(application))
                .addTask(new AppRenderingTime())
                .addTask(new ForegroundListener())
                .addTask(new RefreshConfig())
                .addTask(new AppAccessPath())
                .addTask(new PageRenderingTime())
                .addTask(new Timer())
                .addTask(new Crash(application, configuration.getEnvironment()))
                .addTask(new ZMASScreenshotTake())
                .run();
        //ZMAS initialization is complete
        hasInit = true;
    }

    /**
     * Set result callback
     */
    public static void setAdapter(ZMASAdapter adapter) {
        ZMASManager.adapter = adapter;
    }

    public static ZMASAdapter getAdapter() {
        ZMASAdapter adapter = ZMASManager.adapter;
        // Never returns null: callers get an empty adapter when none was set.
        return adapter == null ? new ZMASEmptyAdapter() : adapter;
    }

    /**
     * Set user information
     *
     * @param userId   ID
     * @param userName The user name
     * @param userCode Employee  number
     * @param siteCode Site code
     */
    public static synchronized void login(String userId, String userName, String userCode, String siteCode) {
        //Information recording
        logger.info("login", new HashMap<String, String>() {{
            put("userId", userId);
            put("userName", userName);
            put("userCode", userCode);
            put("siteCode", siteCode);
        }});
        //Flush cached logs
        LoggerManager.getInstance().flush();
        // Set user Id
        ZMASManager.userId = userId;
        // Set user name
        ZMASManager.userName = userName;
        // Set user employee number
        ZMASManager.userCode = userCode;
        // Setting website code
        ZMASManager.siteCode = siteCode;
    }

    /**
     * Set user logout and clear the user information
     */
    public static synchronized void logout() {
        logger.debug("logout");
        // Flush happens before clearing, so buffered logs are written while the old user is still
        // set.
        LoggerManager.getInstance().flush();
        userId = null;
        userName = null;
        userCode = null;
        siteCode = null;
    }

    /**
     * Whether to disable other modules or not
     *
     * @param modules bit flags: 1 feedback, 2 log, 4 cat, 8 network reporter. Default behavior is all enabled
     */
    public static synchronized void configModules(int modules) {
        // Each module is enabled only if its bit is set. Example: 6 (2|4) enables log and cat and
        // disables feedback and network reporter; 15 enables all, 0 disables all.
        catEnable = (modules & 4) == 4;
        feedbackEnable = (modules & 1) == 1;
        logEnable = (modules & 2) == 2;
        networkReporterEnable = (modules & 8) == 8;
        logger.info("configModules", new HashMap<String, Boolean>() {{
            put("cat", catEnable);
            put("feedback", feedbackEnable);
            put("log", logEnable);
            put("networkReporter", networkReporterEnable);
        }});
    }

    /**
     * Custom logger tool
     */
    public static void setLogger(IZMLogger zmLogger) {
        // A null logger is ignored so the static logger field is never null.
        if (zmLogger != null) {
            logger = zmLogger;
        }
    }

    /**
     * Empty the system offline package
     */
    public static synchronized void clearCache() {
        // Requires completed init and remote enable; otherwise only logs and leaves the cache
        // untouched.
        if (!getInstance().isEnable()) {
            logger.error("ZMAS不可用");
            return;
        }
        logger.debug("clearCache");
        //Clear the offline package cache
        PackageManager.getInstance().clearCache();
    }

    /**
     * Open the log output!!
     */
    public static synchronized void openLog() {
        logger.showLog(true);
        logger.info("openLog");
    }

    /**
     * Open the debugging
     */
    public static synchronized void openDebugger() {
        debuggable = true;
        logger.info("openDebugger");
    }


    /**
     * Return the ZMAS debugging model
     */
    public boolean isDebuggable() {
        return debuggable;
    }

    /**
     * Return the current environment,true for the production environment (2),false otherwise
     */
    @Deprecated
    public boolean isRelease() {
        return environment == 2;
    }

    /**
     * Set the AppKey of the zgp RN middleware
     */
    public void setZgpRnAppKey(String zgpRnAppKey) {
        ZMASManager.zgpRnAppKey = zgpRnAppKey;
    }

    public String getZgpRnAppKey() {
        return zgpRnAppKey;
    }

    /**
     * Getting the app key
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     * Getting a channel name
     */
    public String getChannelName() {
        return channelName;
    }

    /**
     * Getting a user ID
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Getting a employee number
     */
    public String getUserCode() {
        return userCode;
    }

    /**
     * Getting a user name
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Getting a branch code
     */
    public String getSiteCode() {
        return siteCode;
    }

    /**
     * Set client location
     */
    public void setClientLocation(String _clientLocation) {
        clientLocation = _clientLocation;
    }

    /**
     * Getting a client location
     */
    public String getClientLocation() {
        return clientLocation;
    }


    /**
     * Whether it can be used or not
     *
     * @return true Available, false disabled
     *
     */
    public synchronized boolean isEnable() {
        // Every feature check goes through this: nothing is enabled before init finishes or when
        // remote config disables ZMAS.
        return hasInit && ZMASConfigManager.getInstance().enable();
    }

    /**
     * Whether to activate the file periodic report function or not
     *
     * @return true：Available false：Disabled
     */
    public synchronized boolean isEnableFileEvent() {
        // Unlike the other checks this does not require hasInit, so it depends only on remote
        // config.
        return ZMASConfigManager.getInstance().enable() && ZMASConfigManager.getInstance().fileEventEnabled();
    }

    /**
     * Whether the performance monitoring function is allowed or not
     *
     * @return true:Available false:Disabled
     *
     */
    public synchronized boolean isEnableCat() {
        return isEnable() && ZMASConfigManager.getInstance().catEnable() && catEnable;
    }

    /**
     * Whether feedback function
     *
     * @return true:Available false:Disabled
     *
     */
    public synchronized boolean isEnableFeedback() {
        return isEnable() && ZMASConfigManager.getInstance().feedbackEnable() && feedbackEnable;
    }

    /**
     * Whether to enable log function or not
     *
     * @return true:Available false:Disabled
     *
     */
    public synchronized boolean isEnableLog() {
        return isEnable() && ZMASConfigManager.getInstance().logEnable() && logEnable;
    }


    /**
     * true:The file log function is allowed to be used，false：The reporting function is disabled
     *
     * @return true:Available false:Disabled
     */
    public synchronized boolean isEnableFileLog() {
        // File log and cat log share the local log bit with isEnableLog, so clearing bit 2 turns
        // off all three.
        return isEnable() && ZMASConfigManager.getInstance().logFileEnable() && logEnable;
    }


    /**
     * true：The buried point report function is allowed to be used，false：The reporting function is disabled
     *
     * @return true:Available false:Disabled
     *
     */
    public synchronized boolean isEnableCatLog() {
        return isEnable() && ZMASConfigManager.getInstance().logCatEnable() && logEnable;
    }

    /**
     * Whether the network monitoring function is enabled
     *
     * @return true:Available false:Disabled
     */
    public synchronized boolean isEnableNetworkReporter() {
        return isEnable() && ZMASConfigManager.getInstance().networkReporterEnable() && networkReporterEnable;
    }

    /**
     * Monitor link blacklist validation
     */
    public synchronized boolean networkDomainBlack(String domain) {
        // An empty domain or unavailable ZMAS counts as blacklisted, so nothing is monitored then.
        if (TextUtils.isEmpty(domain) || !isEnable()) {
            return true;
        }
        return compareDomain(ZMASConfigManager.getInstance().domainBlackList(), domain);
    }

    /**
     * Monitoring link whitelist validation
     */
    public synchronized boolean networkDomainMap(String domain) {
        // Same fallback as the blacklist: an empty domain or unavailable ZMAS returns true.
        if (TextUtils.isEmpty(domain) || !isEnable()) {
            return true;
        }
        return compareDomain(ZMASConfigManager.getInstance().domainMapList(), domain);
    }

    private boolean compareDomain(List<String> domains, String domain) {
        if (TextUtils.isEmpty(domain)) {
            return true;
        }
        // Matching is exact apart from letter case; subdomains do not match. A null or empty list
        // matches nothing.
        if (domains != null && domains.size() > 0) {
            for (int i = 0; i < domains.size(); i++) {
                if (domain.equalsIgnoreCase(domains.get(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * ZMAS custom device ID
     *
     * @param deviceId Device ID
     */
    public static void setDeviceId(String deviceId) {
        DeviceUtil.setDeviceId(deviceId);
    }

}
