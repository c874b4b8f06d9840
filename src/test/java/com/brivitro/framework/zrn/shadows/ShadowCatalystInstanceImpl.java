package com.brivitro.framework.zrn.shadows;

import android.content.res.AssetManager;

import com.facebook.react.bridge.CatalystInstanceImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * The bridge's native half on the JVM, where there is no JS engine: the Java side comes up as usual
 * (its other native calls do nothing), and no script handed to it can run, whether or not it
 * exists. As in the native code, the load goes to the JS thread, and its failure reaches the
 * instance's exception handler from there.
 */
@Implements(CatalystInstanceImpl.class)
public class ShadowCatalystInstanceImpl {

    @RealObject
    private CatalystInstanceImpl realObject;

    @Implementation
    protected void jniLoadScriptFromAssets(AssetManager assetManager, String assetURL, boolean loadSynchronously) {
        failToRun(assetURL);
    }

    @Implementation
    protected void jniLoadScriptFromFile(String fileName, String sourceURL, boolean loadSynchronously) {
        failToRun(sourceURL);
    }

    private void failToRun(String sourceURL) {
        realObject.getReactQueueConfiguration().getJSQueueThread().runOnQueue(() -> {
            throw new RuntimeException("No JS engine on the JVM: " + sourceURL + " cannot run");
        });
    }
}
