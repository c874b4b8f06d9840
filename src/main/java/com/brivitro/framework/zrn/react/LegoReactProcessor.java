/*
 * Collects the names of React Java modules into the shared static list reactJavaModules. init
 * first calls loadMapByPlugin, which resets registerByPlugin, and skips the class scan only when
 * that flag is set; the register and registerReactJavaModule path is what sets it. Otherwise init
 * finds module class names under the modules package, either by scanning classes (debug mode or a
 * new app version) and caching them in SharedPreferences, or by reading that cache. It then
 * instantiates each class with the generated-name prefix and lets it append its entries to the
 * list.
 */
package com.brivitro.framework.zrn.react;

import android.content.Context;
import android.text.TextUtils;

import com.brivitro.framework.zrn.ZRN;
import com.brivitro.framework.zrn.ZRNLog;
import com.brivitro.framework.zrn.annotation.template.IReactJavaModule;
import com.brivitro.router.util.ClassUtil;
import com.brivitro.framework.zrn.utils.PackageUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * ReactNative Java Module自动注册管理器
 */
public class LegoReactProcessor {
    /**
     * Set to true by markRegisteredByPlugin; init checks it right after loadMapByPlugin has reset
     * it to false.
     */
    private static boolean registerByPlugin;
    /**
     * Public, mutable and shared; filled only through IReactJavaModule.loadInto, and never cleared
     * by init, so entries from an earlier init call remain.
     */
    public static final ArrayList<String> reactJavaModules = new ArrayList<>();

    private static void loadMapByPlugin(){
        registerByPlugin = false;
    }

    /**
     * A null or empty name is ignored; the class needs a public no-arg constructor, and any
     * failure is logged and swallowed rather than thrown.
     */
    private static void register(String className) {
        if (!TextUtils.isEmpty(className)) {
            try {
                Object obj = Class.forName(className).getConstructor().newInstance();
                if (obj instanceof IReactJavaModule) {
                    registerReactJavaModule((IReactJavaModule) obj);
                } else {
                    ZRNLog.d("LegoReactProcessor, register failed class=" + className + " should implements IReactJavaModule");
                }
            } catch (Exception e) {
                ZRNLog.e("LegoReactProcessor, register error class=" + className);
            }
        }
    }

    private static void registerReactJavaModule(IReactJavaModule reactJavaModule) {
        // Runs before the null check, so even a null module marks the flag.
        markRegisteredByPlugin();
        if (null != reactJavaModule) {
            reactJavaModule.loadInto(reactJavaModules);
        }
    }

    private static void markRegisteredByPlugin() {
        if (!registerByPlugin) {
            registerByPlugin = true;
        }
    }

    /**
     * Class-level lock makes concurrent calls run one at a time; every exception is rethrown as a
     * RuntimeException carrying only the message, so the original stack trace is lost.
     */
    public static synchronized void init(Context context) throws RuntimeException {
        try {
            long startInit = System.currentTimeMillis();
            loadMapByPlugin();

            if (registerByPlugin) {
                ZRNLog.d("LegoReactProcessor, Load map by com.brivitro.framework.zrn plugin.");
            } else {
                Set<String> routerMap;

                // It will rebuild router map every times when debuggable.
                if (ZRN.INSTANCE.getOpenDebug() || PackageUtil.isNewVersion(context)) {
                    ZRNLog.d("LegoReactProcessor, Run with debug mode or new install, rebuild map.");
                    routerMap = ClassUtil.getFileNameByPackageName(context, "com.brivitro.framework.zrn.react.modules");
                    // An empty scan is not written, so the older cache stays, yet the version is
                    // still recorded below and later same-version launches read that older cache.
                    if (!routerMap.isEmpty()) {
                        context.getSharedPreferences("SP_ZRN_CACHE", Context.MODE_PRIVATE).edit().putStringSet("REACT_MAP", routerMap).apply();
                    }
                    PackageUtil.updateVersion(context);
                } else {
                    ZRNLog.d("LegoReactProcessor, Load map from cache.");
                    // Copies the stored set into a new HashSet so the loop works on its own
                    // instance, not the one SharedPreferences returned.
                    routerMap = new HashSet<>(context.getSharedPreferences("SP_ZRN_CACHE", Context.MODE_PRIVATE).getStringSet("REACT_MAP", new HashSet<>()));
                }
                ZRNLog.d("LegoReactProcessor, Find map finished, map size = " + routerMap.size() + ", cost " + (System.currentTimeMillis() - startInit) + " ms.");
                // Restarted so the next log times only the instantiation loop.
                startInit = System.currentTimeMillis();
                for (String className : routerMap) {
                    // Only names with this prefix are loaded; a matching class that does not
                    // implement IReactJavaModule throws ClassCastException, which aborts init
                    // midway and leaves the list partly filled.
                    if (className.startsWith("com.brivitro.framework.zrn.react.modules.LegoJavaModule$$")) {
                        ((IReactJavaModule) Class.forName(className).getConstructor().newInstance()).loadInto(reactJavaModules);
                    }
                }
            }
            ZRNLog.d("LegoReactProcessor, LoadInto list finished, cost " + (System.currentTimeMillis() - startInit) + " ms.");

            // An empty result is only logged, not treated as an error.
            if (reactJavaModules.size() == 0) {
                ZRNLog.d("LegoReactProcessor, No mapping files were found, check your configuration please!");
            }

        } catch (Exception e) {
            throw new RuntimeException("LegoReactProcessor init exception! [" + e.getMessage() + "]");
        }
    }
}
