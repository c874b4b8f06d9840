/*
 * Holds a process-wide registry of plug-ins keyed by name, together with the shared config and the
 * app's adapters, and takes each plug-in through its lifecycle. Registration and parameters must
 * be set up before init. init then walks the plug-ins in registration order, handing each its
 * parameters before its init. login and logout later walk the same list. Every pass runs over a
 * snapshot taken under the lock, and a failing plug-in is logged without stopping the rest.
 */
package com.brivitro.framework.original.core;

import android.app.Application;
import android.util.Log;

import com.brivitro.framework.original.core.adapter.ZOriginalEnvAdapter;
import com.brivitro.framework.original.core.adapter.ZOriginalNetWorkAdapter;
import com.brivitro.framework.original.core.adapter.ZOriginalUserAdapter;
import com.brivitro.framework.original.core.bean.ZOriginalUserInfo;
import com.brivitro.framework.original.core.config.ZOriginConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the framework plug-ins (IOriginal): keeps them by name, hands each its config parameters and
 * init, then login and logout, and holds the shared config and the app's adapters.
 */
public class ZOriginalManager {

    private static final String TAG = "ZOriginalManager";

    /**
     * volatile makes sure the double-checked creation in getInstance publishes a fully built
     * instance to other threads.
     */
    private volatile static ZOriginalManager instance;

    /**
     * Plug-ins in the order registered; a plug-in with the same name replaces the earlier one.
     */
    private final Map<String, IOriginal> originals = new LinkedHashMap<>();
    /**
     * Config parameters per plug-in name, handed over before init.
     */
    private final Map<String, Map<String, Object>> configParameters = new HashMap<>();
    private ZOriginConfig config;
    private ZOriginalNetWorkAdapter netWorkAdapter;
    private ZOriginalEnvAdapter envAdapter;
    private ZOriginalUserAdapter userAdapter;

    private ZOriginalManager() {
    }

    public static ZOriginalManager getInstance() {
        // The check without the lock skips synchronization once the instance exists. The second
        // check, inside the lock, stops two threads that both saw null from each creating an
        // instance.
        if (instance == null) {
            synchronized (ZOriginalManager.class) {
                if (instance == null) {
                    instance = new ZOriginalManager();
                }
            }
        }
        return instance;
    }

    public synchronized ZOriginalManager register(IOriginal... plugins) {
        for (IOriginal original : plugins) {
            // Plug-ins are keyed by getName(). A name already taken is replaced, but the plug-in
            // keeps the earlier position, because a LinkedHashMap put on an existing key does not
            // change its order.
            originals.put(original.getName(), original);
        }
        return this;
    }

    public synchronized ZOriginalManager setConfigParameters(String name, Map<String, Object> parameters) {
        // Only init reads this map, so parameters set after init has run are never delivered. A
        // later call with the same name replaces the earlier map.
        configParameters.put(name, parameters);
        return this;
    }

    public ZOriginalManager setConfig(ZOriginConfig config) {
        this.config = config;
        return this;
    }

    public ZOriginalManager setNetWorkAdapter(ZOriginalNetWorkAdapter netWorkAdapter) {
        this.netWorkAdapter = netWorkAdapter;
        return this;
    }

    public ZOriginalManager setEnvAdapter(ZOriginalEnvAdapter envAdapter) {
        this.envAdapter = envAdapter;
        return this;
    }

    public ZOriginalManager setUserAdapter(ZOriginalUserAdapter userAdapter) {
        this.userAdapter = userAdapter;
        return this;
    }

    /**
     * Hands each plug-in its config parameters (when set for its name), then init. A plug-in that
     * throws is logged and the others still run.
     */
    public void init(Application application, String appKey, int env) {
        for (IOriginal original : plugins()) {
            try {
                // The lookup uses the plug-in's name as returned now. A plug-in with no entry
                // skips setConfigParameters and goes straight to init.
                Map<String, Object> parameters = configParameters.get(original.getName());
                if (parameters != null) {
                    // Both calls share one try block. If setConfigParameters throws, init is
                    // skipped for that plug-in only.
                    original.setConfigParameters(parameters);
                }
                original.init(application, appKey, env);
            } catch (Throwable e) {
                Log.e(TAG, original.getName() + " init failed", e);
            }
        }
    }

    public void login(ZOriginalUserInfo userInfo) {
        for (IOriginal original : plugins()) {
            try {
                original.login(userInfo);
            } catch (Throwable e) {
                Log.e(TAG, original.getName() + " login failed", e);
            }
        }
    }

    public void logout() {
        for (IOriginal original : plugins()) {
            try {
                original.logout();
            } catch (Throwable e) {
                Log.e(TAG, original.getName() + " logout failed", e);
            }
        }
    }

    /**
     * A copy is returned so that the loops run without holding the lock and are not disturbed if
     * register is called during a pass. A plug-in added during a pass is left out of that pass.
     */
    private synchronized List<IOriginal> plugins() {
        return new ArrayList<>(originals.values());
    }

    /**
     * Null until set; plug-ins fall back to a default config.
     */
    public ZOriginConfig getConfig() {
        return config;
    }

    public ZOriginalNetWorkAdapter getNetWorkAdapter() {
        return netWorkAdapter;
    }

    public ZOriginalEnvAdapter getEnvAdapter() {
        return envAdapter;
    }

    public ZOriginalUserAdapter getUserAdapter() {
        return userAdapter;
    }
}
