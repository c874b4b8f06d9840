// Stand-in (Robolectric shadow) for the native JSC executor of React Native (it doesn't load on the JVM).
package com.brivitro.framework.zrn.shadows;

import com.facebook.jni.HybridData;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.jscexecutor.JSCExecutor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The JS engine (JSC) has no native object on the JVM; what a script does there is ShadowCatalystInstanceImpl's. */
@Implements(JSCExecutor.class)
public class ShadowJSCExecutor {

    /**
     * Static, so it runs without any instance. The null it returns becomes the executor's
     * HybridData, so no native peer is made and the config map passed in is never read.
     */
    @Implementation
    protected static HybridData initHybrid(ReadableNativeMap jscConfig) {
        return null;
    }
}
