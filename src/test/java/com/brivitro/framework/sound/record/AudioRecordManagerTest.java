/*
 * Tests AudioRecordManager with the recording and storage permissions granted. start returns true
 * and records to a numbered .mp4a file in the ZTOAudio folder of the activity's external files
 * dir. stop returns true once and leaves the elapsed time readable. The second argument of start
 * is a limit in seconds, after which the recording stops itself and runs the optional callback.
 * The limit runs on the main looper's clock, so idleMainLooper with a duration moves it forward
 * without waiting. Both tests share the singleton, and each ends with it stopped so the next start
 * finds it idle.
 */
package com.brivitro.framework.sound.record;

import android.Manifest;
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioRecordManagerTest {

    @Test
    public void recordsToFileAndStopsItselfAtTheLimit() throws Exception {
        // The permissions are granted on the Application before any start, as the app would hold
        // them at runtime.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AudioRecordManager manager = AudioRecordManager.getInstance();

        assertTrue(manager.start(activity, 60));
        assertTrue(manager.isRecording());
        String dir = activity.getExternalFilesDir(null).getPath() + "/ZTOAudio";
        assertEquals(dir, manager.getPath());
        assertTrue(new File(dir).isDirectory());
        // The folder is quoted so its dots match literally; the file name must be all digits
        // followed by .mp4a.
        assertTrue(manager.getLastFullName(), manager.getLastFullName().matches(java.util.regex.Pattern.quote(dir) + "/\\d+\\.mp4a"));
        // getMillTime follows real time, so this 30 ms sleep sets the lower bound checked below.
        Thread.sleep(30);
        assertTrue(manager.stop());
        assertFalse(manager.isRecording());
        assertTrue(String.valueOf(manager.getMillTime()), manager.getMillTime() >= 30);
        assertEquals(dir, manager.getPath());

        final int[] finished = {0};
        assertTrue(manager.start(activity, 3, () -> finished[0]++));
        // 2900 ms of looper time is just short of the 3-second limit, so nothing has fired yet.
        // The next 200 ms crosses the limit, so the callback runs once and recording ends.
        ShadowLooper.idleMainLooper(2900, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(0, finished[0]);
        assertTrue(manager.isRecording());
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(1, finished[0]);
        assertFalse(manager.isRecording());
        // After the recording stopped itself, stop finds nothing running and returns false.
        assertFalse(manager.stop());
    }

    @Test
    public void negativeLimitIsRefusedAndAnEarlierTimerLeavesTheNextRecordingRunning() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AudioRecordManager manager = AudioRecordManager.getInstance();

        // A negative limit throws and starts nothing, so the next start succeeds.
        assertThrows(IllegalArgumentException.class, () -> manager.start(activity, -1));
        assertTrue(manager.start(activity, 60));
        assertTrue(manager.stop());

        // The 3 s limit of a stopped recording does not end the next one.
        assertTrue(manager.start(activity, 3));
        assertTrue(manager.stop());
        assertTrue(manager.start(activity, 60));
        // 3100 ms passes where the stopped recording's 3-second limit would fall, yet the
        // 60-second recording must still be running.
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
        assertTrue(manager.isRecording());
        assertTrue(manager.stop());
    }
}
