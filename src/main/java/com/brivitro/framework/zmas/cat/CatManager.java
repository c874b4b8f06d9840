/*
 * Collects app, page and module metrics and turns each into a task object queued with
 * CatTaskManager, in most methods only while ZMASManager reports Cat as enabled. The timing
 * methods share one map of pending start times. Fixed string keys hold app-level times and page
 * instances hold page entry times. A matching end call computes the elapsed milliseconds, reports
 * it and removes the key, so each start call must come before its end call. Page-related calls
 * fill a missing module ID or page name from PageNameManager, and page args come from
 * PageArgManager; updateArgs fills both and clearArgs empties both.
 */
package com.brivitro.framework.zmas.cat;

import com.brivitro.router.util.GsonUtil;
import com.brivitro.framework.zmas.branch.event.ZTraceHelper;
import com.brivitro.framework.zmas.branch.event.data.ZMASEventMo;
import com.brivitro.framework.zmas.branch.event.utils.ZMASEventUtil;
import com.brivitro.framework.zmas.cat.constants.ErrorLevelEnum;
import com.brivitro.framework.zmas.cat.constants.WSCatModel;
import com.brivitro.framework.zmas.cat.page.PageArgManager;
import com.brivitro.framework.zmas.cat.page.PageNameManager;
import com.brivitro.framework.zmas.cat.page.PageRenderingTimeManager;
import com.brivitro.framework.zmas.cat.task.CatTaskManager;
import com.brivitro.framework.zmas.cat.task.CpuTask;
import com.brivitro.framework.zmas.cat.task.CrashTask;
import com.brivitro.framework.zmas.cat.task.CustomTask;
import com.brivitro.framework.zmas.cat.task.DurationModuleTask;
import com.brivitro.framework.zmas.cat.task.DurationTask;
import com.brivitro.framework.zmas.cat.task.EventTask;
import com.brivitro.framework.zmas.cat.task.FpsTask;
import com.brivitro.framework.zmas.cat.task.H5ErrorTask;
import com.brivitro.framework.zmas.cat.task.MemoryTask;
import com.brivitro.framework.zmas.cat.task.NetWorkTask;
import com.brivitro.framework.zmas.cat.task.PageTask;
import com.brivitro.framework.zmas.cat.task.PortalTask;
import com.brivitro.framework.zmas.cat.task.RNErrorTask;
import com.brivitro.framework.zmas.cat.task.StartTask;
import com.brivitro.framework.zmas.cat.task.StartUpModuleTask;
import com.brivitro.framework.zmas.cat.task.StartUpTask;
import com.brivitro.framework.zmas.cat.task.TrackTask;
import com.brivitro.framework.zmas.cat.task.WebSocketTask;
import com.brivitro.framework.zmas.config.ZMASConfigManager;
import com.brivitro.framework.zmas.manager.ZMASManager;

import java.util.HashMap;
import java.util.Map;

/**
 * @Describe Cat管理类
 */
public class CatManager {

    /**
     * Created lazily by getInstance when it is still null.
     */
    private static CatManager mInstance;
    /**
     * Epoch milliseconds captured by startUp; stays 0 until startUp runs.
     */
    private long mStartAppTime;
    private static final String APP_START = "APP_START";
    private static final String APP_ENTER = "APP_ENTER";
    /**
     * Pending start times: APP_START and APP_ENTER map to app-level timestamps, and each page
     * instance passed to enterPage maps to its entry time; every key holds at most one pending
     * time.
     */
    private final Map<Object, Long> timeMap = new HashMap<>();
    /**
     * Holds the caller's map by reference, so later changes the caller makes to that map are seen
     * through getExtraParams.
     */
    private Map<String, Object> extraParams;

    private CatManager() {

    }

    public static CatManager getInstance() {
        if (mInstance == null) {
            synchronized (CatManager.class) {
                mInstance = new CatManager();
            }
        }
        return mInstance;
    }

    /**
     * 初始化
     * 1.初始化页面名
     */
    public void init() {
        // Only page-name setup happens here; the Cat switch is not consulted.
        PageNameManager.getInstance().init();
    }

    /**
     * 额外的全局参数,每次上报数据时，都带上这个参数
     * 这部分数据需全局更新
     *
     * @param map 额外参数
     */
    public void setExtraParams(Map<String, Object> map) {
        this.extraParams = map;
    }

    /**
     * 设置获取额外的全局参数
     */
    public Map<String, Object> getExtraParams() {
        return this.extraParams;
    }

    /**
     * 获取启动时间
     *
     * @return 启动时间
     */
    public long getStartAppTime() {
        // A negative or unset value reads as 0, so callers never get a negative start time.
        return mStartAppTime <= 0 ? 0 : mStartAppTime;
    }

    /**
     * 记录启动时间
     */
    @Deprecated
    public void startUp() {
        // Calling startUp again overwrites the earlier start time.
        timeMap.put(APP_START, System.currentTimeMillis());
        // Mirrors the stored value so getStartAppTime keeps it after startEnd removes the map
        // entry.
        mStartAppTime = timeMap.get(APP_START);
    }

    /**
     * 记录启动完成
     */
    @Deprecated
    public void startEnd() {
        if (timeMap.containsKey(APP_START)) {
            Long startTime = timeMap.get(APP_START);
            if (startTime != null && startTime > 0) {
                long endTime = System.currentTimeMillis();
                long time = endTime - startTime;
                // Reported only if positive, no longer than catMaxStartTime and Cat is on; for
                // example startUp at 1000 and startEnd at 3500 give 2500, which is sent when the
                // maximum is at least 2500.
                if (time > 0 && time <= ZMASConfigManager.getInstance().catMaxStartTime() && ZMASManager.getInstance().isEnableCat()) {
                    CatTaskManager.getInstance().addTask(new StartUpTask(time));
                }
            }
            // The key is dropped even when the duration was rejected, so a second startEnd without
            // a new startUp does nothing, while mStartAppTime keeps its value.
            timeMap.remove(APP_START);
        }
    }

    /**
     * 应用启动时长
     */
    public void appStartDuration(long time) {
        //判断是否开启Cat
        if (!ZMASManager.getInstance().isEnableCat()) {
            return;
        }
        // Unlike startEnd, the given time is queued without any range check.
        CatTaskManager.getInstance().addTask(new StartUpTask(time));
    }

    /**
     * 记录app启动时间
     */
    public void appEnter() {
        // Overwrites any earlier enter time, so only the last appEnter before appExit is measured.
        timeMap.put(APP_ENTER, System.currentTimeMillis());
    }

    /**
     * 记录app退出时间
     */
    public void appExit() {
        if (timeMap.containsKey(APP_ENTER)) {
            Long startTime = timeMap.get(APP_ENTER);
            if (startTime != null && startTime > 0) {
                long endTime = System.currentTimeMillis();
                long time = endTime - startTime;
                // The upper bound is strict and comes from ZTraceHelper rather than
                // ZMASConfigManager; a zero or negative elapsed time is dropped.
                if (time > 0 && time < ZTraceHelper.INSTANCE.getPageExceTime()) {
                    //埋点
                    ZTraceHelper.INSTANCE.custom(new ZMASEventMo("duration", null, "Duration", time));
                    ZMASEventUtil.INSTANCE.logI("duration = " + time);

                    //cat
                    if (ZMASManager.getInstance().isEnableCat()) {
                        CatTaskManager.getInstance().addTask(new DurationTask(time));
                    }
                }
            }
            // Removed whether or not the duration was in range, so each appEnter yields at most
            // one report.
            timeMap.remove(APP_ENTER);
        }
    }

    /**
     * 进入某个页面
     *
     * @param object 页面实例
     */
    @Deprecated
    public void enterPage(Object object) {
        // Nothing is recorded while Cat is disabled, so a later leavePage for that page finds no
        // entry and reports nothing.
        if (ZMASManager.getInstance().isEnableCat() && object != null) {
            // A second enterPage for the same instance before leavePage keeps the first entry
            // time.
            if (timeMap.containsKey(object)) return;
            long time = System.currentTimeMillis();
            timeMap.put(object, time);
        }
    }

    /**
     * 离开某个页面
     *
     * @param object 页面实例
     */
    @Deprecated
    public void leavePage(Object object) {
        if (ZMASManager.getInstance().isEnableCat() && object != null) {
            // A page with no recorded entry is ignored.
            if (!timeMap.containsKey(object)) return;
            Long enterTime = timeMap.get(object);
            if (enterTime != null && enterTime > 0) {
                // Name, data type, rendering time and args are looked up by the same instance at
                // leave time, so values set through updateArgs after enterPage are still included.
                String moduleId = PageNameManager.getInstance().getModuleId(object);
                String pageName = PageNameManager.getInstance().getPageName(object);
                String pageType = PageNameManager.getInstance().getPageDateType(object);

                long exitTime = System.currentTimeMillis();
                long time = exitTime - enterTime;
                // Rendering time is reported alongside the stay time rather than subtracted from
                // it.
                long loadingTime = PageRenderingTimeManager.getInstance().get(object);//渲染耗时
                CatTaskManager.getInstance().addTask(new PageTask(moduleId, pageName, time, loadingTime, pageType, PageArgManager.getInstance().get(object)));
            }
            // Removing the entry lets the next enterPage for this instance start a fresh
            // measurement.
            timeMap.remove(object);
        }
    }

    /**
     * 新增页面停留事件
     *
     * @param object   页面实例
     * @param moduleId 模块ID,可传空
     * @param pageName 页面名称,可传空
     * @param stayTime 停留时间
     * @param map      内容
     */
    public void addPageEvent(Object object, String moduleId, String pageName, long stayTime, Map<String, Object> map) {
        if (ZMASManager.getInstance().isEnableCat()) {
            // Only null triggers the lookup from the page instance; any non-null value is used as
            // given.
            String moduleName = moduleId == null ? PageNameManager.getInstance().getModuleId(object) : moduleId;
            String pageNameStr = pageName == null ? PageNameManager.getInstance().getPageName(object) : pageName;
            // The caller supplies the stay time directly, so no entry in timeMap is needed or
            // touched.
            CatTaskManager.getInstance().addTask(new PageTask(moduleName, pageNameStr, stayTime, map));
        }
    }

    /**
     * 新增页面事件
     *
     * @param object    页面/view实例
     * @param eventName 事件名
     * @param args      内容
     */
    @Deprecated
    public void addEvent(Object object, String eventName, Map<String, Object> args) {
        // Delegates with null module ID and page name so both are resolved from the object.
        addEvent(object, eventName, null, null, args);
    }

    /**
     * 新增页面事件
     *
     * @param object    页面/view实例
     * @param eventName 事件名
     * @param moduleId  模块ID,可传空
     * @param pageName  页面名称,可传空
     * @param args      内容
     */
    public void addEvent(Object object, String eventName, String moduleId, String pageName, Map<String, Object> args) {
        if (ZMASManager.getInstance().isEnableCat()) {
            String moduleIdStr = moduleId == null ? PageNameManager.getInstance().getModuleId(object) : moduleId;
            String pageNameStr = pageName == null ? PageNameManager.getInstance().getPageName(object) : pageName;
            // Same fallback rule as addPageEvent: null module ID or page name is resolved through
            // PageNameManager by the object.
            CatTaskManager.getInstance().addTask(new EventTask(eventName, moduleIdStr, pageNameStr, args));
        }
    }

    /**
     * 新增自定义page事件
     *
     * @param object    页面/view实例
     * @param eventName 事件名
     * @param args      内容
     */
    @Deprecated
    public void addCustomEvent(Object object, String eventName, Map<String, Object> args) {
        addCustomEvent(object, eventName, null, null, args);
    }

    /**
     * 新增自定义page事件
     *
     * @param object    页面/view实例
     * @param eventName 事件名
     * @param moduleId  模块ID,可传空
     * @param pageName  页面名称,可传空
     * @param args      内容
     */
    public void addCustomEvent(Object object, String eventName, String moduleId, String pageName, Map<String, Object> args) {
        if (ZMASManager.getInstance().isEnableCat()) {
            String moduleIdStr = moduleId == null ? PageNameManager.getInstance().getModuleId(object) : moduleId;
            String pageNameStr = pageName == null ? PageNameManager.getInstance().getPageName(object) : pageName;
            // CustomTask takes the module ID before the event name, unlike this method's parameter
            // order.
            CatTaskManager.getInstance().addTask(new CustomTask(moduleIdStr, eventName, pageNameStr, args));
        }
    }

    /**
     * 页面事件
     *
     * @param object          页面/view实例
     * @param trackEventEnums 事件类型
     * @param eventName       事件名称
     * @param moduleId        模块ID,可传空
     * @param pageName        页面名称,可传空
     * @param args            内容
     */
    public void addTrackEvent(Object object, String trackEventEnums, String eventName, String moduleId, String pageName, Map<String, Object> args) {
        if (ZMASManager.getInstance().isEnableCat()) {
            String moduleIdStr = moduleId == null ? PageNameManager.getInstance().getModuleId(object) : moduleId;
            String pageNameStr = pageName == null ? PageNameManager.getInstance().getPageName(object) : pageName;
            // TrackTask receives module ID, event name and then the event type, in a different
            // order from this method's parameters.
            CatTaskManager.getInstance().addTask(new TrackTask(moduleIdStr, eventName, trackEventEnums, pageNameStr, args));
        }
    }

    /**
     * 新增网络日志
     *
     * @param path   请求路径
     * @param netMap 请求数据
     */
    public void addNetWorkEvent(String path, Map<String, Object> netMap) {
        if (ZMASManager.getInstance().isEnableCat()) {
            // No module ID is passed; the task gets null in that position.
            CatTaskManager.getInstance().addTask(new NetWorkTask(null, path, netMap));
        }
    }

    /**
     * 新增Crash日志
     *
     * @param moduleId 模块ID
     * @param name     模块
     * @param map      数据
     */
    public void addCrashEvent(String moduleId, String name, Map<String, Object> map) {
        if (ZMASManager.getInstance().isEnableCat()) {
            CatTaskManager.getInstance().addTask(new CrashTask(moduleId, name, map));
        }
    }

    /**
     * 新增CPU日志
     *
     * @param moduleId 模块ID
     * @param cpu      CPU数值
     * @param args     其他参数
     */
    public void addCpuEvent(String moduleId, float cpu, Map<String, Object> args) {
        if (ZMASManager.getInstance().isEnableCat()) {
            CatTaskManager.getInstance().addTask(new CpuTask(moduleId, cpu, args));
        }
    }

    /**
     * 新增FPS日志
     *
     * @param moduleId 模块ID
     * @param fps      FPS数值
     * @param args     其他参数
     */
    public void addFpsEvent(String moduleId, float fps, Map<String, Object> args) {
        if (ZMASManager.getInstance().isEnableCat()) {
            CatTaskManager.getInstance().addTask(new FpsTask(moduleId, fps, args));
        }
    }

    /**
     * 新增Memory日志
     *
     * @param moduleId     模块ID
     * @param memoryString 内存数值
     * @param args         其他参数
     */
    public void addMemoryEvent(String moduleId, float memoryString, Map<String, Object> args) {
        if (ZMASManager.getInstance().isEnableCat()) {
            CatTaskManager.getInstance().addTask(new MemoryTask(moduleId, memoryString, args));
        }
    }

    /**
     * websocket日志收集
     *
     * @param name        日志标题
     * @param moduleId    模块ID
     * @param wsCatModel  webSocket 数据
     */
    public void addWebSocketEvent(String moduleId, String name, WSCatModel wsCatModel) {
        if (ZMASManager.getInstance().isEnableCat() && wsCatModel != null) {
            // Round-trips the model through JSON to get its fields as a Map; if parsing yields
            // null, nothing is queued.
            Map map = GsonUtil.parse(GsonUtil.toJson(wsCatModel), Map.class);
            if (map != null) {
                CatTaskManager.getInstance().addTask(new WebSocketTask(moduleId, name, map));
            }
        }
    }

    /**
     * H5错误记录
     *
     * @param moduleId       模块ID
     * @param name           原始消息
     * @param errorLevelEnum 错误等级
     * @param h5Map          H5检测出的数据
     */
    public void addH5ErrorEvent(String moduleId, String name, ErrorLevelEnum errorLevelEnum, Map<String, Object> h5Map) {
        if (ZMASManager.getInstance().isEnableCat()) {
            CatTaskManager.getInstance().addTask(new H5ErrorTask(moduleId, name, errorLevelEnum, h5Map));
        }
    }

    /**
     * H5错误记录
     *
     * @param name           原始消息
     * @param errorLevelEnum 错误等级
     * @param h5Map          H5检测出的数据
     */
    public void addH5ErrorEvent(String name, ErrorLevelEnum errorLevelEnum, Map<String, Object> h5Map) {
        // Delegates with a null module ID; the Cat check happens in the four-argument form.
        addH5ErrorEvent(null, name, errorLevelEnum, h5Map);
    }

    /**
     * RN 错误上报
     *
     * @param moduleId       模块ID
     * @param name           原始消息
     * @param errorLevelEnum 错误等级
     * @param rnMap          RN检测出的数据
     */
    public void addRNErrorEvent(String moduleId, String name, ErrorLevelEnum errorLevelEnum, Map<String, Object> rnMap) {
        if (ZMASManager.getInstance().isEnableCat()) {
            CatTaskManager.getInstance().addTask(new RNErrorTask(moduleId, name, errorLevelEnum, rnMap));
        }
    }

    /**
     * RN 错误上报
     *
     * @param name           原始消息
     * @param errorLevelEnum 错误等级
     * @param rnMap          RN检测出的数据
     */
    public void addRNErrorEvent(String name, ErrorLevelEnum errorLevelEnum, Map<String, Object> rnMap) {
        // Delegates with a null module ID; the Cat check happens in the four-argument form.
        addRNErrorEvent(null, name, errorLevelEnum, rnMap);
    }

    /**
     * 门户埋点
     *
     * @param name     名称
     * @param source   来源
     * @param dataType 数据类型
     * @param args     原始数据
     */
    public void addPortalEvent(String name, String source, String dataType, Map<String, Object> args) {
        if (ZMASManager.getInstance().isEnableCat()) {
            CatTaskManager.getInstance().addTask(new PortalTask(name, source, dataType, args));
        }
    }

    /**
     * 应用启动 - 埋点
     */
    public void start() {
        if (ZMASManager.getInstance().isEnableCat()) {
            // Records the launch itself as an event without a duration, independent of startUp and
            // appEnter.
            CatTaskManager.getInstance().addTask(new StartTask());
        }
    }

    /**
     * 模块启动时长
     *
     * @param moduleId 模块ID
     * @param duration 时长
     */
    public void startDuration(String moduleId, long duration) {
        if (ZMASManager.getInstance().isEnableCat()) {
            CatTaskManager.getInstance().addTask(new StartUpModuleTask(moduleId, duration));
        }
    }

    /**
     * Same as the two-argument form, but also hands the extra map to the task.
     */
    public void startDuration(String moduleId, long duration, Map<String, Object> objectMap) {
        if (ZMASManager.getInstance().isEnableCat()) {
            CatTaskManager.getInstance().addTask(new StartUpModuleTask(moduleId, duration, objectMap));
        }
    }

    /**
     * 使用时长
     *
     * @param moduleId 模块ID
     * @param duration 时长
     */
    public void usageDuration(String moduleId, long duration) {
        if (ZMASManager.getInstance().isEnableCat()) {
            // The duration is supplied by the caller; no timing is kept here.
            CatTaskManager.getInstance().addTask(new DurationModuleTask(moduleId, duration));
        }
    }

    /**
     * 更新页面参数
     *
     * @param object     页面实例
     * @param pageName   页面名称
     * @param moduleId   模块ID
     * @param stringObjectMap 数据源
     */
    public void updateArgs(Object object, String pageName, String moduleId, Map<String, Object> stringObjectMap) {
        // Runs regardless of the Cat switch, so page data is kept ready even while reporting is
        // off; the page data type is passed as an empty string.
        PageNameManager.getInstance().updatePage(object, pageName, moduleId, "");
        PageArgManager.getInstance().put(object, stringObjectMap);
    }

    /**
     * 更新页面参数
     *
     * @param object          页面实例
     * @param pageName        页面名称
     * @param moduleId        模块ID
     * @param pageDataType    页面数据类型
     * @param stringObjectMap 数据源
     */
    public void updateArgs(Object object, String pageName, String moduleId, String pageDataType, Map<String, Object> stringObjectMap) {
        // Overwrites whatever name, module and args were stored for this instance.
        PageNameManager.getInstance().updatePage(object, pageName, moduleId, pageDataType);
        PageArgManager.getInstance().put(object, stringObjectMap);
    }

    /**
     * 清理参数
     *
     * @param object 页面实例
     */
    public void clearArgs(Object object) {
        // Only name and arg data are cleared; a pending entry time in timeMap stays until
        // leavePage.
        PageNameManager.getInstance().remove(object);
        PageArgManager.getInstance().remove(object);
    }

}
