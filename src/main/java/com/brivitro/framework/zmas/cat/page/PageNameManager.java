/*
 * Works out the display name, module id and data type of page objects from two sources. The first
 * is a background scan that init starts: run lists class names from the installed APK and reads
 * the PageName annotation of each class. It stores the results in map, keyed by full class name.
 * The second is per-instance overrides set with updatePage and kept in updateMap. Lookups check
 * the instance override first and fall back to the scanned entry; for names they finally fall back
 * to the class name. Before the scan finishes, only overrides and class names are available.
 */
package com.brivitro.framework.zmas.cat.page;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.brivitro.framework.zmas.app.ApplicationManager;
import com.brivitro.framework.zmas.manager.ZMASManager;

import dalvik.system.DexFile;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 页面名称管理
 */
public class PageNameManager implements Runnable {

    /**
     * These keys are shared by the info maps in both map and updateMap.
     */
    public final static String PAGE_NAME = "PAGE_NAME";
    public final static String MODULE_ID = "MODULE_ID";
    public final static String PAGE_DATA_TYPE = "PAGE_DATA_TYPE";

    private static PageNameManager instance;

    /**
     * Filled from the scan thread and read by lookups on other threads.
     */
    private final Map<String, Map<String, String>> map;

    /**
     * Keyed by page instance, so two instances of one class can carry different overrides; values
     * may be null.
     */
    private final Map<Object, Map<String, String>> updateMap;

    private PageNameManager() {
        map = new ConcurrentHashMap<>();
        updateMap = new HashMap<>();
    }

    public static PageNameManager getInstance() {
        if (null == instance)
            instance = new PageNameManager();
        return instance;
    }

    /**
     * Each call starts a new scan thread, and a repeat scan overwrites existing entries with the
     * same info.
     */
    public void init() {
        new Thread(this).start();
    }

    /**
     * 登记页面
     */
    private void put(String clazz, String name, String moduleId) {
        // A blank class name is skipped. A blank name or module id is left out of the info map
        // rather than stored as empty, so lookups take their fallback. Only name and module id are
        // stored here.
        if (!TextUtils.isEmpty(clazz)) {
            Map<String, String> info = new HashMap<>();
            if (!TextUtils.isEmpty(name))
                info.put(PAGE_NAME, name);
            if (!TextUtils.isEmpty(moduleId))
                info.put(MODULE_ID, moduleId);
            map.put(clazz, info);
        }
    }

    /**
     * 获取页面信息
     *
     * @param clazz 类全路径
     * @return 页面信息
     */
    private Map<String, String> get(String clazz) {
        // Returns a copy, which is empty when the class is unknown or blank.
        Map<String, String> returnInfo = new HashMap<>();
        if (!TextUtils.isEmpty(clazz) && map.containsKey(clazz)) {
            Map<String, String> node = map.get(clazz);
            if (null != node) {
                returnInfo.putAll(node);
            }
        }
        return returnInfo;
    }

    /**
     * 修改页面注册信息
     */
    public void updatePage(Object page, String name, String moduleId, String pageDataType) {
        // All three values are stored even when null, and together they replace any earlier
        // override for this instance.
        if (page != null) {
            Map<String, String> info = new HashMap<>();
            info.put(PAGE_NAME, name);
            info.put(MODULE_ID, moduleId);
            info.put(PAGE_DATA_TYPE, pageDataType);

            updateMap.put(page, info);
        }
    }

    /**
     * 获取页面名称
     */
    public String getPageName(Object page) {
        // An override wins outright: if the override exists but its name is empty, the result is
        // the class name, not the annotated name. For example, with no override and a class
        // annotated with name "Home", the result is "Home". With an override whose name is "", the
        // result is the full class name. A null page gives null.
        String pageName = null;
        if (page != null) {
            pageName = page.getClass().getName();
            if (updateMap.containsKey(page)) {
                Map<String, String> node = updateMap.get(page);
                if (null == node)
                    return pageName;

                String newName = node.get(PAGE_NAME);
                if (TextUtils.isEmpty(newName))
                    return pageName;
                else
                    return newName;
            } else {
                if (map.containsKey(pageName)) {
                    Map<String, String> node = map.get(pageName);
                    if (null == node || !node.containsKey(PAGE_NAME))
                        return pageName;

                    String newName = node.get(PAGE_NAME);
                    if (TextUtils.isEmpty(newName))
                        return pageName;
                    else
                        return newName;
                }
            }
        }
        return pageName;
    }

    /**
     * 获取页面数据类型
     */
    public String getPageDateType(Object page) {
        // Falls back to the scanned entry only when the override is missing or has an empty data
        // type.
        String pageDataType = null;
        if (page != null) {
            if (updateMap.containsKey(page)) {
                Map<String, String> node = updateMap.get(page);
                if (null != node)
                    pageDataType = node.get(PAGE_DATA_TYPE);
            }
            String name = page.getClass().getName();
            if (TextUtils.isEmpty(pageDataType) && map.containsKey(name)) {
                Map<String, String> node = map.get(name);
                if (null == node || !node.containsKey(PAGE_DATA_TYPE))
                    return pageDataType;

                pageDataType = node.get(PAGE_DATA_TYPE);
            }
        }
        return pageDataType;
    }

    /**
     * 获取对外展示名称
     */
    public String getAliasName(String pageName, String aliasName) {
        // Here pageName is used as a full-class-name key into the scanned entries. updateMap is
        // not consulted, and aliasName is returned whenever no non-empty annotated name exists.
        if (map.containsKey(pageName)) {
            Map<String, String> node = map.get(pageName);
            if (null == node || !node.containsKey(PAGE_NAME))
                return aliasName;

            String pageNodeName = node.get(PAGE_NAME);
            if (!TextUtils.isEmpty(pageNodeName)) {
                return pageNodeName;
            }
        }
        return aliasName;
    }

    /**
     * 获取页面注册的业务id
     *
     * @param page 页面对象
     * @return 注册的业务ID
     */
    public String getModuleId(Object page) {
        // For example, if the override has a null module id and the class is annotated with module
        // id "m1", the override yields nothing and the result is "m1".
        String moduleId = null;
        if (page != null) {
            if (updateMap.containsKey(page)) {
                Map<String, String> node = updateMap.get(page);
                if (null != node)
                    moduleId = node.get(MODULE_ID);
            }
            String name = page.getClass().getName();
            if (TextUtils.isEmpty(moduleId) && map.containsKey(name)) {
                Map<String, String> node = map.get(name);
                if (null == node || !node.containsKey(MODULE_ID)) {
                    return moduleId;
                }
                moduleId = node.get(MODULE_ID);
            }
        }
        return moduleId;
    }

    /**
     * 注销
     */
    public void remove(Object page) {
        if (page != null) {
            // Only the per-instance override is dropped; scanned class entries stay for the life
            // of the process.
            updateMap.remove(page);
        }
    }

    /**
     * 页面扫描
     */
    @Override
    public void run() {
        // Classes are loaded with initialize set to false, so their static initializers do not run
        // during the scan. A Throwable on one class, such as a linkage error, is logged and the
        // loop moves on to the next name.
        List<String> pageNames = getAllClassName();
        for (String name : pageNames) {
            try {
                Class clazz = Class.forName(name, false, getClass().getClassLoader());
                PageName pageName = (PageName) clazz.getAnnotation(PageName.class);
                if (null == pageName) {
                    continue;
                }
                put(name, pageName.name(), pageName.moduleId());
            } catch (Throwable e) {
                ZMASManager.logger.error("获取页面注解信息", e);
            }
        }
    }

    /**
     * 获取应用中所有类名（已过滤常见第三方库）
     */
    private List<String> getAllClassName() {
        // Returns an empty list, so no scan happens, when ApplicationManager has no Application
        // yet.
        List<String> classList = new ArrayList<>();
        Application application = ApplicationManager.getInstance().getApplication();
        if (null == application)
            return classList;
        try {
            // Opens the installed APK at sourceDir as a DexFile and walks every class name it
            // contains.
            ApplicationInfo applicationInfo = application.getPackageManager().getApplicationInfo(application.getPackageName(), 0);
            DexFile dexFile = new DexFile(applicationInfo.sourceDir);
            Enumeration<String> fileNames = dexFile.entries();
            while (fileNames.hasMoreElements()) {
                String className = fileNames.nextElement();
                // These are substring tests anywhere in the name. Any class whose name contains
                // "android" is skipped, including app classes under such a package. "$" excludes
                // every nested and anonymous class, so annotations on those are never read.
                if (className.contains("com.google")
                        || className.contains("android.support")
                        || className.contains("javassist.bytecode")
                        || className.contains("android")
                        || className.contains("androidx")
                        || className.contains("com.blankj")
                        || className.contains("javassist")
                        || className.contains("kotlin")
                        || className.contains("$")
                        || className.contains("org.reflections")
                        || className.contains("org.intellij")
                        || className.contains("org.jetbrains")
                        || className.contains("org.jacoco")
                        || className.contains("com.facebook")
                        || className.contains("com.networkbench")
                        || className.contains("com.squareup")
                        || className.contains("com.alibaba")
                        || className.contains("com.huawei")
                        || className.contains("org.apache")
                ) {
                    continue;
                }
                classList.add(className);
            }
        } catch (Exception e) {
            ZMASManager.logger.error("[ZMAS_Cat]", "获取页面注解信息", e);
        }
        return classList;
    }

}
