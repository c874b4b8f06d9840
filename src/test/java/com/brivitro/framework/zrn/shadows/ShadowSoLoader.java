// Stand-in (Robolectric shadow) for React Native's native library loader (no .so files load on the JVM).
package com.brivitro.framework.zrn.shadows;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * React Native's native library loader. The JVM has no app library folders (SoLoader.init fails on
 * them) and no RN .so files: the native halves RN loads are the shadows beside this one.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    /**
     * Does nothing, so no library folders are scanned, and later loadLibrary calls don't depend on
     * init.
     */
    @Implementation
    protected static void init(Context context, boolean nativeExopackage) {
    }

    /**
     * Reports every library as loaded without loading anything, so callers go on as though the
     * native half were present.
     */
    @Implementation
    protected static boolean loadLibrary(String shortName, int loadFlags) {
        return true;
    }
}
