/*
 * Defines a plug-in that ZOriginalManager drives. The manager calls setConfigParameters and then
 * init for each plug-in, and later login and logout. Every method may throw; the manager logs each
 * failure and moves on to the next plug-in.
 */
package com.brivitro.framework.original.core;

import android.app.Application;

import com.brivitro.framework.original.core.bean.ZOriginalUserInfo;

import java.util.Map;

/**
 * A framework plug-in run by ZOriginalManager: it is handed its config parameters, then init, and
 * later login and logout. Plug-ins with nothing to do on login or logout leave the defaults.
 */
public interface IOriginal {

    /**
     * Name of the plug-in; its config parameters are kept under this name.
     */
    String getName();

    /**
     * Called before init, and only when parameters were set under this plug-in's name; otherwise
     * init runs without it.
     */
    void setConfigParameters(Map<String, Object> map) throws Throwable;

    /**
     * @param application the app
     * @param appKey      a text each plug-in reads its own way, as given to ZOriginalManager.init
     * @param env         a start value each plug-in reads its own way
     */
    void init(Application application, String appKey, int env) throws Throwable;

    default void login(ZOriginalUserInfo userInfo) throws Throwable {
    }

    default void logout() throws Throwable {
    }
}
