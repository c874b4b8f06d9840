/*
 * Plays startRecord, getRecordVolume, stopRecord, cancelRecord and onRecordEnd on an opened page
 * and checks both the replies and the shared AudioRecordManager. Every test starts from a fresh
 * page with recording and storage permissions granted. tearDown cancels the singleton recorder, so
 * no recording carries into the next test.
 */
package com.brivitro.framework.webapp.bridge.handler;

import android.Manifest;

import com.brivitro.framework.sound.record.AudioRecordManager;
import com.brivitro.framework.webapp.WebPage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordHandlersTest {

    private WebPage page;
    private String dir;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page = WebPage.open("https://h5.example/index.html?zt_nav_title=T").loaded("T");
        // The folder every recording's path is expected to start with.
        dir = page.activity.getExternalFilesDir(null).getPath() + "/ZTOAudio/";
    }

    @After
    public void tearDown() {
        // The recorder is a process-wide singleton.
        AudioRecordManager.getInstance().cancel();
    }

    @Test
    public void startVolumeAndStopReplyTheRecording() throws Exception {
        page.callHandler("startRecord", "{\"maxTime\":60}", "cb_start");
        assertEquals("200", page.reply("cb_start").getString("status"));
        assertTrue(AudioRecordManager.getInstance().isRecording());

        page.callHandler("getRecordVolume", "{}", "cb_volume");
        JSONObject volume = page.reply("cb_volume");
        assertEquals("200", volume.getString("status"));
        // Under Robolectric the volume is expected to be exactly 0.0, with a delta of 0.
        assertEquals(0.0, volume.getJSONObject("data").getDouble("volume"), 0);

        // Sleeps 30 ms, so the stop reply's duration must be at least 30.
        Thread.sleep(30);
        page.callHandler("stopRecord", "{}", "cb_stop");
        JSONObject stop = page.reply("cb_stop");
        assertEquals("200", stop.getString("status"));
        String path = stop.getJSONObject("data").getString("path");
        assertTrue(path, path.startsWith(dir) && path.endsWith(".mp4a"));
        assertTrue(stop.toString(), stop.getJSONObject("data").getLong("duration") >= 30);
        assertFalse(AudioRecordManager.getInstance().isRecording());

        page.callHandler("stopRecord", "{}", "cb_again");
        // A stop with no recording running answers 1005.
        assertEquals("1005", page.reply("cb_again").getString("status"));
    }

    @Test
    public void cancelRecordEndsTheRecordingWithoutAFile() throws Exception {
        page.callHandler("startRecord", "{}", "cb_start");
        assertEquals("200", page.reply("cb_start").getString("status"));

        page.callHandler("cancelRecord", "{}", "cb_cancel");
        assertEquals("200", page.reply("cb_cancel").getString("status"));
        assertFalse(AudioRecordManager.getInstance().isRecording());
        // A cancel leaves no file name behind, and getRecordVolume then answers 1005 as for no
        // recording.
        assertEquals("", AudioRecordManager.getInstance().getLastFullName());
        page.callHandler("getRecordVolume", "{}", "cb_volume");
        assertEquals("1005", page.reply("cb_volume").getString("status"));
    }

    @Test
    public void onRecordEndRepliesWhenMaxTimeIsReached() throws Exception {
        // Registered before startRecord. Its answer comes only when the recording ends, so
        // cb_start's reply is still the last thing sent.
        page.callHandler("onRecordEnd", "{}", "cb_end");
        page.callHandler("startRecord", "{\"maxTime\":2}", "cb_start");
        assertEquals("200", page.reply("cb_start").getString("status"));

        // maxTime 2 is read as seconds here. Moving the main looper clock 2100 ms, just past 2000,
        // lets the max-time end fire and reply to cb_end.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        assertFalse(AudioRecordManager.getInstance().isRecording());
        JSONObject end = page.reply("cb_end");
        assertEquals("200", end.getString("status"));
        assertTrue(end.toString(), end.getJSONObject("data").getString("path").startsWith(dir));
    }
}
