/*
 * Plugs the web app module into the original framework under the name WebApp; initialisation is
 * passed on to WebProvider and configuration parameters are ignored.
 */
package com.brivitro.framework.webapp.original;

import android.app.Application;

import com.brivitro.framework.original.core.IOriginal;
import com.brivitro.framework.webapp.WebProvider;

import java.util.Map;

public class WebAppOriginal implements IOriginal {

    @Override
    public String getName() {
        return "WebApp";
    }

    @Override
    public void init(Application application, String currentVersion, int onlyMainFlag) throws Throwable {
        // The flag passed on is true only when onlyMainFlag is 0 or 1; any other value, such as 2,
        // gives false.
        WebProvider.getInstance().init(application, onlyMainFlag == 0 || 1 == onlyMainFlag);
    }

    @Override
    public void setConfigParameters(Map<String, Object> map) throws Throwable {
    }

}
