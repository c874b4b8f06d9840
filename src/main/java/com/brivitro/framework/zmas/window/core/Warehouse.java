/*
 * Static registry shared across the window framework. One map from "ApiName.MethodName" keys to
 * ApiMeat targets serves hasApi and apiMeat, and a second map holds containers that put, remove
 * and get address by tag.
 */
package com.brivitro.framework.zmas.window.core;

import com.brivitro.framework.zmas.window.annotation.ApiMeat;
import com.brivitro.framework.zmas.window.container.ZMASWindowContainerProtocol;

import java.util.HashMap;

/**
 * 仓库：API 映射表与已注册的容器
 */
public class Warehouse {

    /**
     * Key "ApiName.MethodName" to its target. Filled by the ZWindow$$ registries during init;
     * lookups are not synchronized with those writes.
     */
    static HashMap<String, ApiMeat> apis = new HashMap<>();

    /**
     * Containers keyed by the tag they were registered with; a later container under the same tag
     * replaces the earlier one.
     */
    private static final HashMap<Object, ZMASWindowContainerProtocol> containers = new HashMap<>();

    /**
     * Exact match only, unlike the router's prefix lookup.
     */
    public static boolean hasApi(String api) {
        return apis.containsKey(api);
    }

    public static ApiMeat apiMeat(String api) {
        return apis.get(api);
    }

    public static void putContainer(Object tag, ZMASWindowContainerProtocol container) {
        // Tags are matched by equals and hashCode, so an equal tag passed to removeContainer or
        // getContainerProtocol finds this entry. HashMap also accepts a null tag.
        containers.put(tag, container);
    }

    public static void removeContainer(Object tag) {
        containers.remove(tag);
    }

    public static ZMASWindowContainerProtocol getContainerProtocol(Object tag) {
        return containers.get(tag);
    }
}
