/*
 * Exercises ZMASCamera's photo and video capture under Robolectric without a camera app. take()
 * fires a capture, reads the output URI from the started intent and maps it back to a file in the
 * save folder. The test writes what a camera would have written there and delivers RESULT_OK on
 * the same intent. The photo path reaches the callback directly. The video is registered with the
 * media extractor shadow and must come back as a different file holding the same bytes.
 */
package com.brivitro.framework.photo;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaFormat;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.brivitro.framework.photo.take.CameraType;
import com.brivitro.framework.photo.take.ZMASCamera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraTakeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the last capture intent so receiveResult can answer that exact request; each take()
     * overwrites it.
     */
    private Intent capture;

    /** FileProvider keeps the roots it first read in a static; each test has its own storage dirs. */
    @Before
    public void forgetFileProviderRoots() {
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /**
     * Fires the capture through ZMASCamera and returns the file the camera app is asked to write.
     * Robolectric puts Pictures outside its external-storage root, so the shots go to a folder the
     * FileProvider paths cover there.
     */
    private File take(Activity host, CameraType type, String action, List<String> taken) {
        String dir = app.getExternalFilesDir("ZMAS").getPath();
        new ZMASCamera(host).setCameraType(type).setSavePath(dir).setCameraTakeCallBack(taken::add).take();
        // Pops the next activity started for result, so each take() must be followed by exactly
        // one new capture launch.
        capture = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(action, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.brivitro.fDriver.fileprovider", output.getAuthority());
        // The file is rebuilt from the save folder plus the URI's last path segment, which assumes
        // the provider keeps the file name as that segment.
        return new File(dir, output.getLastPathSegment());
    }

    @Test
    public void capturedPhotoReachesTheCallbackAndAVideoIsRepackedFirst() throws Exception {
        // Robolectric's bitmap decoder otherwise reports any file as a 100x100 image.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // CAMERA is granted up front so the capture launches without depending on a permission
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> taken = new ArrayList<>();

        File photo = take(host, CameraType.IMAGE, MediaStore.ACTION_IMAGE_CAPTURE, taken);
        // A real 40 x 40 JPEG is written where the camera app would have saved it, before the
        // result arrives.
        MediaStoreRows.writeJpeg(photo, 40, 40);
        shadowOf(host).receiveResult(capture, Activity.RESULT_OK, null);
        // The photo path reaches the callback as soon as the result is delivered, with no looper
        // idling needed.
        assertEquals(List.of(photo.getPath()), taken);

        File video = take(host, CameraType.VIDEO, MediaStore.ACTION_VIDEO_CAPTURE, taken);
        // 4096 bytes, all set to 7, serve as both the file contents and the track's sample data,
        // so the repacked output can be compared byte for byte.
        byte[] frames = new byte[4096];
        Arrays.fill(frames, (byte) 7);
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(frames);
        }
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240);
        format.setLong(MediaFormat.KEY_DURATION, 1_000_000L);
        // Registers one AVC 320 x 240 track of one second for this path, so an extractor opened on
        // the video file reads frames back as its samples.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getPath()), format, frames);
        shadowOf(host).receiveResult(capture, Activity.RESULT_OK, null);

        // The video result is handled off the main thread and posted back, so the looper is run
        // until the second path arrives.
        MediaStoreRows.idleUntil(() -> taken.size() == 2);
        File repacked = new File(taken.get(1));
        assertNotEquals(video, repacked);
        // The repacked output is a new file, yet its bytes equal the sample data exactly.
        assertArrayEquals(frames, java.nio.file.Files.readAllBytes(repacked.toPath()));
    }
}
