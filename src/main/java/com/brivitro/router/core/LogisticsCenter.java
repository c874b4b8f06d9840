/*
 * Fills the shared route table in Warehouse when the router starts. init first tries a fixed list
 * of generated router classes, and if any of them loads, that list is used alone. Otherwise it
 * scans the package or reuses a cached set of class names, and lets each router class add its
 * routes.
 */
package com.brivitro.router.core;

import android.content.Context;
import android.text.TextUtils;

import com.brivitro.router.IRouter;
import com.brivitro.router.ZRouter;
import com.brivitro.router.util.ClassUtil;
import com.brivitro.router.util.FileVersionUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * LogisticsCenter, work for ZRouter.
 */
public class LogisticsCenter {

    private static final String ROUTER_ROUTES_ROOT = "com.brivitro.zmas.router";
    private static final String SP_ZTO_ROUTER_CACHE = "SP_ZTO_ROUTER_CACHE";
    private static final String ZTO_ROUTER_MAP = "ZTO_ROUTER_MAP";

    /**
     * Set when any listed router class loads; decides whether init falls back to scanning.
     */
    private static boolean registerByPlugin;

    private static void loadMapByPlugin() {
        registerByPlugin = false;
        register("com.brivitro.zmas.router.ZRouter$$Activity$$ZRNActivity");
        register("com.brivitro.zmas.router.ZRouter$$Activity$$ZRNPopActivity");
        register("com.brivitro.zmas.router.ZRouter$$Module$$webapp");
        register("com.brivitro.zmas.router.ZRouter$$Handler$$FilePickerHandler");
        register("com.brivitro.zmas.router.ZRouter$$Activity$$ZCameraActivity");
        register("com.brivitro.zmas.router.ZRouter$$Activity$$ZCameraSeriesActivity");
        register("com.brivitro.zmas.router.ZRouter$$Activity$$ZCameraWatermarkActivity");
        register("com.brivitro.zmas.router.ZRouter$$Module$$zmas");
        register("com.brivitro.zmas.router.ZRouter$$Module$$zscan");
        register("com.brivitro.zmas.router.ZRouter$$Module$$app");
    }

    /**
     * A missing class, a missing no-argument constructor or a failing constructor is printed and
     * skipped, and objects that are not IRouter are ignored.
     */
    private static void register(String className) {
        if (!TextUtils.isEmpty(className)) {
            try {
                Class<?> clazz = Class.forName(className);
                Object obj = clazz.getConstructor().newInstance();
                if (obj instanceof IRouter) {
                    registerReactJavaModule((IRouter) obj);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void registerReactJavaModule(IRouter iRouter) {
        markRegisteredByPlugin();
        if (iRouter != null) {
            iRouter.addRouter(Warehouse.routers);
        }
    }

    private static void markRegisteredByPlugin() {
        if (!LogisticsCenter.registerByPlugin) {
            LogisticsCenter.registerByPlugin = true;
        }
    }

    public synchronized static void init(Context context) throws RuntimeException {
        try {
            long startInit = System.currentTimeMillis();

            loadMapByPlugin();
            if(registerByPlugin){
                ZRouter.logger.info("Load router map by plugin.");
            } else{
                // The set is rebuilt by a package scan when the build is debuggable or
                // FileVersionUtil reports a new version, and read from the preferences cache
                // otherwise.
                Set<String> routerMap;

                // It will rebuild router map every times when debuggable.
                if (ZRouter.debuggable() || FileVersionUtil.isNewVersion(context)) {
                    ZRouter.logger.info("Run with debug mode or new install, rebuild router map.");
                    routerMap = ClassUtil.getFileNameByPackageName(context, ROUTER_ROUTES_ROOT);
                    // An empty scan result is not written, so the previously cached set stays, yet
                    // the stored version is still updated below.
                    if (!routerMap.isEmpty()) {
                        context.getSharedPreferences(SP_ZTO_ROUTER_CACHE, Context.MODE_PRIVATE).edit().putStringSet(ZTO_ROUTER_MAP, routerMap).apply();
                    }
                    FileVersionUtil.updateVersion(context);
                } else {
                    ZRouter.logger.info("Load router map from cache.");
                    // The stored set is copied into a new HashSet, and a missing entry yields an
                    // empty set.
                    routerMap = new HashSet<>(context.getSharedPreferences(SP_ZTO_ROUTER_CACHE, Context.MODE_PRIVATE).getStringSet(ZTO_ROUTER_MAP, new HashSet<String>()));
                }

                ZRouter.logger.info("Find router map finished, map size = " + routerMap.size() + ", cost " + (System.currentTimeMillis() - startInit) + " ms.");
                // Restarting the clock here makes the next log line time only class loading; on
                // the plugin path it times the whole init.
                startInit = System.currentTimeMillis();

                // Only names under the generated ZRouter$$ prefix are instantiated. Each must be
                // an IRouter with a public no-argument constructor, or the exception aborts init.
                for (String className : routerMap) {
                    if (className.startsWith(ROUTER_ROUTES_ROOT + ".ZRouter$$")) {
                        ((IRouter) (Class.forName(className).getConstructor().newInstance())).addRouter(Warehouse.routers);
                    }
                }
            }

            ZRouter.logger.info("Load root element finished, cost " + (System.currentTimeMillis() - startInit) + " ms.");

            if (Warehouse.routers.size() == 0) {
                ZRouter.logger.info("No mapping files were found, check your configuration please!");
            }

        } catch (Exception e) {
            // Any failure is rethrown as an unchecked exception carrying only the original
            // message, not its cause.
            throw new RuntimeException("init logistics center exception! [" + e.getMessage() + "]");
        }
    }

}
