/*
 * Plugs ZMASWindow into the IOriginal contract: init enables its logging for channel 0 or 1, then
 * initializes it with the application; getName returns a fixed name and config parameters are
 * ignored.
 */
package com.brivitro.framework.zmas.window.original;

import android.app.Application;

import com.brivitro.framework.original.core.IOriginal;
import com.brivitro.framework.zmas.window.ZMASWindow;

import java.util.Map;

public class ZMASWindowOriginal implements IOriginal {
    @Override
    public void init(Application application, String appKey, int channel) throws Throwable {
        if (channel == 0 || channel == 1) {
            ZMASWindow.openLog();
        }
        ZMASWindow.init(application);
    }

    @Override
    public String getName() {
        return "ZMASWindow";
    }

    @Override
    public void setConfigParameters(Map<String, Object> map) throws Throwable {

    }
}
