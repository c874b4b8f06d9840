// Stand-in (Robolectric shadow) for the native options of RN's JSC executor factory (read only by the native engine).
package com.brivitro.framework.zrn.shadows;

import com.facebook.react.bridge.JavaScriptExecutor;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.jscexecutor.JSCExecutor;
import com.facebook.react.jscexecutor.JSCExecutorFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * JSC's executor without its native options map (owner and app names), which only the native engine
 * reads; with the native maps shadowed (RM's ShadowWritableNativeMap) the real create() runs as well.
 */
@Implements(JSCExecutorFactory.class)
public class ShadowJSCExecutorFactory {

    /**
     * Builds the executor directly, with no options map, instead of running the factory's own
     * create.
     */
    @Implementation
    protected JavaScriptExecutor create() {
        // ClassParameter fixes the parameter type, because a bare null carries none. The
        // constructor is reached by reflection whatever its visibility, and ShadowJSCExecutor's
        // initHybrid never reads the null config.
        return ReflectionHelpers.callConstructor(JSCExecutor.class,
                ReflectionHelpers.ClassParameter.from(ReadableNativeMap.class, null));
    }
}
