// Stand-in (Robolectric shadow) for Fresco's image pipeline start-up, which needs Fresco's native memory chunks (they don't load on the JVM).
package com.brivitro.framework.zrn.shadows;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerFactory;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;

/**
 * Fresco.newDraweeControllerBuilder without Fresco.initialize: a builder with no image pipeline.
 * ReactImageView only keeps it; it builds a controller only for RN's own "src" prop.
 */
@Implements(Fresco.class)
public class ShadowFresco {

    /**
     * Each call returns a new builder. It gets the test application as context, a new controller
     * factory, null in the third slot and two empty listener sets.
     */
    @Implementation
    protected static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        // The builder is made here rather than taken from Fresco's static state, so no earlier
        // Fresco set-up call has to run first.
        return new PipelineDraweeControllerBuilder(RuntimeEnvironment.getApplication(), new PipelineDraweeControllerFactory(),
                null, Collections.emptySet(), Collections.emptySet());
    }
}
