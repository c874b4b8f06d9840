/*
 * Answers icon-font queries from JavaScript synchronously: each method logs the call and returns
 * an empty map or an empty string.
 */
package com.brivitro.framework.zrn.modules;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.brivitro.framework.zrn.ZRNLog;

public class RNFont extends LegoRNJavaModule {

    public RNFont(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "ZRNFont";
    }

    /**
     * A blocking synchronous method hands its return value straight back to the JS caller instead
     * of going through a callback.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public WritableMap getIconFontMap(final String fontFamily) {
        ZRNLog.d("RNFont, getIconFontMap fontName=" + fontFamily);
        return Arguments.createMap();
    }


    @ReactMethod(isBlockingSynchronousMethod = true)
    public WritableMap getAllIconFontMaps() {
        ZRNLog.d("RNFont, getAllIconFontMaps");
        return Arguments.createMap();
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getDefaultIconFontFamily() {
        ZRNLog.d("RNFont, getDefaultIconFontFamily");
        return "";
    }
}
