/*
 * Plugs this module into the framework's IOriginal lifecycle: init forwards the application to
 * ZMASWindowApiManager, login converts the user object into a plain map and stores it, and logout
 * stores an empty map. Configuration parameters are accepted and not used.
 */
package com.brivitro.framework.zmas.window.api.original;

import android.app.Application;

import com.brivitro.framework.original.core.IOriginal;
import com.brivitro.framework.original.core.bean.ZOriginalUserInfo;
import com.brivitro.router.util.GsonUtil;
import com.brivitro.framework.zmas.window.api.manager.ZMASWindowApiManager;

import java.util.HashMap;
import java.util.Map;

public class ZMASWindowApiOriginal implements IOriginal {

    @Override
    public void init(Application application, String project, int debugType) throws Throwable {
        ZMASWindowApiManager.getInstance().init(application);
    }

    @Override
    public void login(ZOriginalUserInfo userInfo) throws Throwable {
        Map<String, Object> userInfoMap = new HashMap<>();
        String json = GsonUtil.toJson(userInfo);
        // Round-trips the user object through JSON to get a raw key/value map. If parsing yields
        // null, the manager still receives an empty map, the same result as logout.
        Map map = GsonUtil.parse(json, Map.class);
        if (map != null) {
            userInfoMap.putAll(map);
        }
        ZMASWindowApiManager.getInstance().setUserInfo(userInfoMap);
    }

    @Override
    public void logout() throws Throwable {
        ZMASWindowApiManager.getInstance().setUserInfo(new HashMap<>());
    }

    @Override
    public void setConfigParameters(Map<String, Object> dataMap) throws Throwable {

    }

    @Override
    public String getName() {
        return "ZMASWindowApi";
    }
}
