/*
 * Checks that MediaCompress.launch takes one large JPEG path and reports, through its listener, a
 * single output file in the external cache directory. That file must be smaller on disk and
 * narrower when its bounds are decoded. The listener sets a one-element flag that idleUntil polls,
 * so the assertions run only after the callback has fired.
 */
package com.brivitro.framework.compress;

import android.app.Application;
import android.graphics.BitmapFactory;

import com.brivitro.framework.photo.MediaStoreRows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MediaCompressTest {

    @Test
    public void imageIsDecodedSmallerAndWrittenAsANewFileInTheCacheDir() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File source = MediaStoreRows.writeJpeg(new File(app.getFilesDir(), "photo.jpg"), 2400, 2400);
        List<File> result = new ArrayList<>();
        // A one-element array lets the anonymous listener change the flag, because a captured
        // local must stay effectively final.
        boolean[] done = {false};

        MediaCompress.launch(app, List.of(source.getPath()), new MediaCompress.MediasCompressListener() {
            @Override
            public void onSuccess(List<File> files) {
                result.addAll(files);
                done[0] = true;
            }
        });
        MediaStoreRows.idleUntil(() -> done[0]);

        assertEquals(1, result.size());
        File compressed = result.get(0);
        assertEquals(app.getExternalCacheDir(), compressed.getParentFile());
        assertTrue(compressed.length() < source.length());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // inJustDecodeBounds fills outWidth from the image header without decoding pixels; from a
        // 2400-pixel source, any width from 1 to 2399 passes.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(compressed.getPath(), bounds);
        assertTrue(bounds.outWidth > 0 && bounds.outWidth < 2400);
    }
}
