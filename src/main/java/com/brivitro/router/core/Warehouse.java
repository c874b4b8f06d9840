/*
 * Keeps the router's process-wide state in static fields: the path-to-entry route table that
 * LogisticsCenter fills, the global interceptor list, the found listener, the log interface and a
 * cache of provider instances by name.
 */
package com.brivitro.router.core;

import com.brivitro.router.GlobalRouterFoundListener;
import com.brivitro.router.GlobalRouterIntercept;
import com.brivitro.router.annotation.RouterMeat;
import com.brivitro.router.facade.IProvider;
import com.brivitro.router.log.ZRouterLogInterface;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Warehouse {

    /**
     * Package-visible so LogisticsCenter can pass it to each IRouter.addRouter; it is a plain
     * HashMap with no locking.
     */
    static HashMap<String, RouterMeat> routers = new HashMap<>();
    static final List<GlobalRouterIntercept> globalPageIntercepts = new CopyOnWriteArrayList<>();
    private static GlobalRouterFoundListener globalRouterFoundListener;
    private static ZRouterLogInterface routerLogInterface;

    // Cache provider instance.
    private static final HashMap<String, IProvider> providerInstanceMap = new HashMap<>();

    public static HashMap<String, RouterMeat> getRouters() {
        return routers;
    }

    public static boolean hasRouter(String path){

        return routers.containsKey(path);
    }

    /**
     * Tries an exact key first, then returns the entry of the first key that prefixes the path.
     * HashMap order is unspecified, so with keys "/a" and "/a/b" the path "/a/b/c" may match
     * either; null means no match.
     */
    public static RouterMeat routerMeat(String path) {
        RouterMeat meat = null;
        if (Warehouse.routers.containsKey(path)) {
            meat = Warehouse.routers.get(path);
        } else {

            for(String key : routers.keySet()){
                if(path.startsWith(key)){
                    meat = routers.get(key);
                    break;
                }
            }

        }
        return meat;
    }

    /**
     * Appends each non-null interceptor in argument order, and skips a null array or null items.
     */
    public static void addIntercept(GlobalRouterIntercept... globalPageInterceptors) {
        if (globalPageInterceptors != null) {
            for (GlobalRouterIntercept pageInterceptor : globalPageInterceptors) {
                if (pageInterceptor != null) {
                    Warehouse.globalPageIntercepts.add(pageInterceptor);
                }
            }
        }
    }

    /**
     * Inserts at the given position and shifts later entries; an index outside 0 to size throws
     * IndexOutOfBoundsException.
     */
    public static void addIntercept(int index, GlobalRouterIntercept globalPageIntercept) {
        if (globalPageIntercept != null) {
            Warehouse.globalPageIntercepts.add(index, globalPageIntercept);
        }
    }

    /**
     * Returns the live list itself, not a copy.
     */
    public static List<GlobalRouterIntercept> getGlobalPageIntercepts() {
        return globalPageIntercepts;
    }

    public static void setGlobalRouterFoundListener(GlobalRouterFoundListener foundListener) {
        Warehouse.globalRouterFoundListener = foundListener;
    }

    public static GlobalRouterFoundListener getGlobalRouterFoundListener() {
        return Warehouse.globalRouterFoundListener;
    }

    public static void setRouterLogInterface(ZRouterLogInterface routerLogInterface){
        Warehouse.routerLogInterface = routerLogInterface;
    }

    public static ZRouterLogInterface getRouterLogInterface(){
        return Warehouse.routerLogInterface;
    }

    /**
     * A second instance under the same name replaces the first.
     */
    public static void addProviderInstance(String providerName, IProvider instance){

        providerInstanceMap.put(providerName, instance);
    }

    public static IProvider getProviderInstance(String providerName){

        return providerInstanceMap.get(providerName);
    }
}
