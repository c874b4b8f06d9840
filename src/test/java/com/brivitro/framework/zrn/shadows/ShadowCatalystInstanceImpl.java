// Stand-in (Robolectric shadow) for the native half of RN's bridge and its JS engine (they don't load on the JVM).
package com.brivitro.framework.zrn.shadows;

import android.content.res.AssetManager;

import com.facebook.react.bridge.CatalystInstanceImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The bridge's native half on the JVM, where there is no JS engine: the Java side comes up as usual
 * (its other native calls do nothing). As in the native code, a script that cannot be read fails at
 * once on the caller's thread, and a readable one is run on the JS thread: an empty (or
 * comment-only) script runs without error there, any other one cannot run, and its failure reaches
 * the instance's exception handler from the JS thread.
 */
@Implements(CatalystInstanceImpl.class)
public class ShadowCatalystInstanceImpl {

    /**
     * Robolectric injects the instance being shadowed; run uses it to reach the JS queue thread.
     */
    @RealObject
    private CatalystInstanceImpl realObject;

    @Implementation
    protected void jniLoadScriptFromAssets(AssetManager assetManager, String assetURL, boolean loadSynchronously) {
        String assetName = assetURL.substring("assets://".length());
        try (InputStream in = assetManager.open(assetName)) {
            run(new String(in.readAllBytes(), StandardCharsets.UTF_8), assetURL);
        } catch (IOException e) {
            // An unreadable asset fails right away on the calling thread, with the IOException
            // kept as the cause.
            throw new RuntimeException("Unable to load script. Make sure you're either running Metro (run 'npx react-native start') or that your bundle '"
                    + assetName + "' is packaged correctly for release.", e);
        }
    }

    @Implementation
    protected void jniLoadScriptFromFile(String fileName, String sourceURL, boolean loadSynchronously) {
        try {
            run(new String(Files.readAllBytes(Paths.get(fileName)), StandardCharsets.UTF_8), sourceURL);
        } catch (IOException e) {
            throw new RuntimeException("Unable to load script from " + fileName, e);
        }
    }

    private void run(String script, String sourceURL) {
        if (script.replaceAll("(?s)/\\*.*?\\*/|//[^\\n]*", "").trim().isEmpty()) {
            return;
        }
        // Any other script queues a task on the JS thread that throws, so the failure appears
        // there, not in the load call, and reaches the instance's exception handler from that
        // thread.
        realObject.getReactQueueConfiguration().getJSQueueThread().runOnQueue(() -> {
            throw new RuntimeException("No JS engine on the JVM: " + sourceURL + " cannot run");
        });
    }
}
