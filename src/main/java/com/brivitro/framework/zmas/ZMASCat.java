package com.brivitro.framework.zmas;

import com.brivitro.framework.zmas.cat.CatManager;
import com.brivitro.framework.zmas.cat.constants.ErrorLevelEnum;
import com.brivitro.framework.zmas.cat.constants.WSCatModel;

import java.util.Map;

/**
 * Static entry points for reporting; each overload fills missing referenceObj, moduleId, pageName
 * or args with null and forwards to the CatManager singleton.
 */
public class ZMASCat {
    //******************************页面******************************//

    /**
     * 进入页面
     *
     * @param obj 页面引用对象
     */
    public static void enterPage(Object obj) {
        CatManager.getInstance().enterPage(obj);
    }

    /**
     * 离开页面，需要和 enterPage 成对使用
     *
     * @param obj 页面引用对象
     */
    public static void leavePage(Object obj) {
        CatManager.getInstance().leavePage(obj);
    }

    /**
     * 添加页面上报
     *
     * @param obj      referenceObj
     * @param moduleId 模块 Id
     * @param pageName 页面名
     * @param portTime 页面时间
     * @param args     参数
     */
    public static void page(Object obj, String moduleId, String pageName, long portTime, Map<String, Object> args) {
        CatManager.getInstance().addPageEvent(obj, moduleId, pageName, portTime, args);
    }



    //******************************事件******************************//

    public static void event(String name) {
        CatManager.getInstance().addEvent(null, name, null, null, null);
    }

    public static void event(String name, Map<String, Object> args) {
        CatManager.getInstance().addEvent(null, name, null, null, args);
    }


    public static void event(Object referenceObj, String name) {
        CatManager.getInstance().addEvent(referenceObj, name, null, null, null);
    }

    public static void event(Object referenceObj, String name, Map<String, Object> args) {
        CatManager.getInstance().addEvent(referenceObj, name, null, null, args);
    }


    /**
     * Full form that every other event overload reduces to, with nulls for the parts it leaves
     * out.
     */
    public static void event(Object referenceObj, String eventName, String moduleId, String pageName, Map<String, Object> args) {
        CatManager.getInstance().addEvent(referenceObj, eventName, moduleId, pageName, args);
    }

    //******************************自定义******************************//

    public static void custom(String name) {
        CatManager.getInstance().addCustomEvent(null, name, null, null, null);
    }

    public static void custom(String name, Map<String, Object> args) {
        CatManager.getInstance().addCustomEvent(null, name, null, null, args);
    }


    public static void custom(Object referenceObj, String name) {
        CatManager.getInstance().addCustomEvent(referenceObj, name, null, null, null);
    }

    public static void custom(Object referenceObj, String name, Map<String, Object> args) {
        CatManager.getInstance().addCustomEvent(referenceObj, name, null, null, args);
    }


    public static void custom(Object referenceObj, String eventName, String moduleId, String pageName, Map<String, Object> args) {
        CatManager.getInstance().addCustomEvent(referenceObj, eventName, moduleId, pageName, args);
    }

    //******************************埋点******************************//

    /**
     * @param referenceObj referenceObj
     * @param type         类型
     * @param eventName    事件名
     * @param moduleId     模块 Id
     * @param pageName     页面名
     * @param args         参数
     */
    public static void track(Object referenceObj,
                             String type,
                             String eventName,
                             String moduleId,
                             String pageName,
                             Map<String, Object> args) {
        CatManager.getInstance().addTrackEvent(referenceObj, type, eventName, moduleId, pageName, args);
    }




    //******************************访问******************************//

    /**
     * 记录启动一个模块的时间
     * @param module     模块 Id
     * @param durationMs 启动耗时
     */
    public static void startDuration(String module, long durationMs) {
        CatManager.getInstance().startDuration(module, durationMs);
    }



    /**
     * 记录启动一个模块的时间
     *
     * @param module     模块 Id
     * @param durationMs 启动耗时
     * @param args       参数
     */
    public static void startDuration(String module, long durationMs, Map<String, Object> args) {
        CatManager.getInstance().startDuration(module, durationMs, args);
    }

    /**
     * 记录使用一个模块的时间
     * @param module     模块Id
     * @param durationMs 使用时长
     */
    public static void usageDuration(String module, long durationMs) {
        CatManager.getInstance().usageDuration(module, durationMs);
    }


    //******************************异常******************************//
    /**
     * 添加异常事件
     *
     * @param error 异常信息
     */
    public static void crash(String error) {
        CatManager.getInstance().addCrashEvent(null, error, null);
    }

    /**
     * 添加异常事件
     *
     * @param error 异常信息
     * @param args  其他参数
     */
    public static void crash(String error, Map<String, Object> args) {
        CatManager.getInstance().addCrashEvent(null, error, args);
    }


    /**
     * 添加异常事件
     *
     * @param moduleId 模块 Id
     * @param error    异常信息
     * @param args     其他参数
     */
    public static void crash(String moduleId, String error, Map<String, Object> args) {
        CatManager.getInstance().addCrashEvent(moduleId, error, args);
    }




    //******************************性能******************************//

    public static void cpu(float value) {
        CatManager.getInstance().addCpuEvent(null, value, null);
    }

    /**
     * 记录cpu数据,包含args为一些关联事件
     *
     * @param value cpu数据
     * @param args  一些关联事件,例如当前module
     */
    public static void cpu(float value, Map<String, Object> args) {
        CatManager.getInstance().addCpuEvent(null, value, args);
    }

    /**
     * 记录cpu数据
     *
     * @param moduleId 模块 Id
     * @param value cpu数据
     * @param args  一些关联事件,例如当前module
     */
    public static void cpu(String moduleId, float value, Map<String, Object> args) {
        CatManager.getInstance().addCpuEvent(moduleId,value, args);
    }

    public static void fps(float value) {
        CatManager.getInstance().addFpsEvent(null, value, null);
    }

    /**
     * 记录fps数据,包含args为一些关联事件
     *
     * @param value fps数据
     * @param args  一些关联事件,例如当前module
     */
    public static void fps(float value, Map<String, Object> args) {
        CatManager.getInstance().addFpsEvent(null, value, args);
    }

    /**
     * 记录fps数据
     *
     * @param moduleId 模块 Id
     * @param value fps数据
     * @param args  一些关联事件,例如当前module
     */
    public static void fps(String moduleId, float value, Map<String, Object> args) {
        CatManager.getInstance().addFpsEvent(moduleId, value, args);
    }


    public static void memory(float value) {
        CatManager.getInstance().addMemoryEvent(null,value,null);
    }

    /**
     * 记录内存数据,包含args为一些关联事件
     *
     * @param value 内存数据
     * @param args  一些关联事件,例如当前module
     */
    public static void memory(float value, Map<String, Object> args) {
        CatManager.getInstance().addMemoryEvent(null, value, args);
    }

    /**
     * 记录内存数据
     *
     * @param moduleId 模块 Id
     * @param value 内存数据
     * @param args  一些关联事件,例如当前module
     */
    public static void memory(String moduleId, float value, Map<String, Object> args) {
        CatManager.getInstance().addMemoryEvent(moduleId, value, args);
    }


    public static void webSocket(String event, WSCatModel wsCatModel) {
        CatManager.getInstance().addWebSocketEvent(null, event, wsCatModel);
    }

    public static void webSocket(String moduleId, String event, WSCatModel wsCatModel) {
        CatManager.getInstance().addWebSocketEvent(moduleId, event, wsCatModel);
    }

    /**
     * Delegates with a null moduleId so that all H5 errors go through the four-argument form.
     */
    public static void webError(String errorName, ErrorLevelEnum errorLevel, Map<String, Object> args) {
        webError(null, errorName, errorLevel, args);
    }

    public static void webError(String moduleId, String errorName, ErrorLevelEnum errorLevel, Map<String, Object> args) {
        CatManager.getInstance().addH5ErrorEvent(moduleId, errorName, errorLevel, args);
    }

    /**
     * Delegates with a null moduleId; this is the React Native counterpart of webError.
     */
    public static void rnError(String errorName, ErrorLevelEnum errorLevel, Map<String, Object> args) {
        rnError(null, errorName, errorLevel, args);
    }

    public static void rnError(String moduleId, String errorName, ErrorLevelEnum errorLevel, Map<String, Object> args) {
        CatManager.getInstance().addRNErrorEvent(moduleId, errorName, errorLevel, args);
    }

    /**
     * Source, dataType and args are all passed as null.
     */
    public static void portal(String name) {
        portal(name, null, null, null);
    }

    public static void portal(String name, String source, String dataType, Map<String, Object> args) {
        CatManager.getInstance().addPortalEvent(name, source, dataType, args);
    }

    /**
     * 更新拓展参数
     *
     * @param args 参数
     */
    public static void setExtraParams(Map<String, Object> args) {
        CatManager.getInstance().setExtraParams(args);
    }


    /**
     * 更新参数,自定义页面场景
     *
     * @param referenceObj context
     * @param args         参数
     */
    public static void updateArgs(Object referenceObj, Map<String, Object> args) {
        CatManager.getInstance().updateArgs(referenceObj, null, null, args);
    }

    /**
     * 更新参数,自定义页面场景
     *
     * @param referenceObj context
     * @param pageName     页面名
     * @param moduleId     模块 Id
     * @param args         参数
     */
    public static void updateArgs(Object referenceObj, String pageName, String moduleId, Map<String, Object> args) {
        CatManager.getInstance().updateArgs(referenceObj, pageName, moduleId, args);
    }

    /**
     * This overload also takes pageDataType and calls a different updateArgs overload on
     * CatManager.
     */
    public static void updateArgs(Object referenceObj, String pageName, String moduleId, String pageDataType, Map<String, Object> args) {
        CatManager.getInstance().updateArgs(referenceObj, pageName, moduleId, pageDataType, args);
    }

    /**
     * 清除参数
     *
     * @param referenceObj context
     */
    public static void clearArgs(Object referenceObj) {
        CatManager.getInstance().clearArgs(referenceObj);
    }




}
