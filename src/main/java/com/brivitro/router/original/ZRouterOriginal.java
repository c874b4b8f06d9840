/*
 * Registers the router with the framework under the name ZRouter and starts it from the
 * Application; start types 0 and 1 also turn logging on before ZRouter.init runs.
 */
package com.brivitro.router.original;

import android.app.Application;

import com.brivitro.framework.original.core.IOriginal;
import com.brivitro.router.ZRouter;

import java.util.Map;

/**
 * @desc: ZRouter 框架注册类
 */
public class ZRouterOriginal implements IOriginal {

    @Override
    public String getName() {
        return "ZRouter";
    }

    @Override
    public void setConfigParameters(Map<String, Object> map) throws Throwable {

    }

    @Override
    public void init(Application application, String logType, int startType) throws Throwable {
        if (startType == 0 || startType == 1) {
            ZRouter.openLog();
        }
        ZRouter.init(application);
    }
}
