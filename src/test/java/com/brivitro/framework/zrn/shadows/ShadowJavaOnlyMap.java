// Stand-in (Robolectric shadow) for JavaOnlyMap.merge with the native maps that the shadows beside it keep in Java.
package com.brivitro.framework.zrn.shadows;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * With createMap giving Java-only maps, a module merging a native map (Arguments.makeNativeMap) into
 * one needs this: JavaOnlyMap.merge only takes another JavaOnlyMap, so other maps are cloned first.
 */
@Implements(JavaOnlyMap.class)
public class ShadowJavaOnlyMap {

    /**
     * The JavaOnlyMap that this shadow stands for, injected by Robolectric. merge writes into its
     * backing map.
     */
    @RealObject
    private JavaOnlyMap real;

    @Implementation
    protected void merge(ReadableMap source) {
        // Any other ReadableMap, such as a shadowed native map, is deep-cloned first, so both
        // sides have the same private backing field to read.
        JavaOnlyMap from = source instanceof JavaOnlyMap ? (JavaOnlyMap) source : JavaOnlyMap.deepClone(source);
        Map<String, Object> target = ReflectionHelpers.getField(real, "mBackingMap");
        // putAll copies shallowly: keys already present take the source's values, and nested
        // values from a JavaOnlyMap source are shared, not copied.
        target.putAll(ReflectionHelpers.<Map<String, Object>>getField(from, "mBackingMap"));
    }
}
