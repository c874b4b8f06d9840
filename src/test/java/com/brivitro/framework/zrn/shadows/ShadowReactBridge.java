// Stand-in (Robolectric shadow) for the load of RN's native bridge library (it doesn't load on the JVM).
package com.brivitro.framework.zrn.shadows;

import com.facebook.react.bridge.ReactBridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** RN's native bridge library (reactnativejni) does not load on the JVM: the native maps' static init skips it. */
@Implements(ReactBridge.class)
public class ShadowReactBridge {

    /**
     * Does nothing, so no native library load is attempted, and classes whose static setup calls
     * this can initialise on the JVM.
     */
    @Implementation
    protected static void staticInit() {
    }
}
