/*
 * Tests the ZMAS file logger: lines written through ZMASLogger and ZMASLog must end up in the
 * day's log file under zmas/log, and ZMASLogger.upload must report either the stored name from the
 * file server or a failure. It also holds two static helpers other test classes import. initOnce
 * starts ZMAS once per JVM with a fixed app key. await pumps the Robolectric main looper until a
 * condition holds. setUp starts and resets StandInServer, makes sure ZMAS is running, and selects
 * the file logging strategy before each test.
 */
package com.brivitro.framework.zmas.logger;

import android.app.Application;

import com.brivitro.framework.zmas.ZMAS;
import com.brivitro.framework.zmas.ZMASLog;
import com.brivitro.framework.zmas.ZMASLogger;
import com.brivitro.framework.zmas.app.ApplicationManager;
import com.brivitro.framework.zmas.config.ZMASConfig;
import com.brivitro.framework.zmas.manager.ZMASManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.LogEndpoints;
import server.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ZMASLoggerTest {

    /** ZMAS starts once per JVM: as ZMasHelper starts it, unless a test before did. */
    public static void initOnce(Application app) {
        // ZMAS keeps its enabled state in a singleton across test classes, so a second init is
        // skipped once any test has started it.
        if (!ZMASManager.getInstance().isEnable()) {
            // Network reporting and logging to the console are off, and the app key here is the
            // value other tests compare server records against.
            ZMAS.init(app, new ZMASConfig.Builder().appKey("fDriver.flutter.android").environment(2)
                    .enableLog(false).modules(6).reportNetwork(false).build());
        }
    }

    /** Runs the main looper until the condition holds (at most 30 s). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Each pass runs pending main-looper work and sleeps 20 ms, so background work posting
        // back to the main thread gets the chance to complete.
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // Re-checking after the loop turns a timeout into an assertion failure instead of a silent
        // return.
        assertTrue(condition.getAsBoolean());
    }

    private File logDir;

    @Before
    public void setUp() {
        // StandInServer is started before initOnce so that ZMAS finds its endpoints answering from
        // the first request.
        StandInServer.start();
        StandInServer.reset();
        initOnce(RuntimeEnvironment.getApplication());
        // the default strategy (file lines through FileLogManager), as the app runs it
        ZMAS.switchZmasLog2FileLog(false);
        // the folder FileLogManager was given at init (an earlier test's files dir may be gone)
        logDir = new File(ApplicationManager.getInstance().getApplication().getFilesDir(), "zmas/log");
        // The directory is created here because the files dir of an earlier test's application may
        // no longer exist.
        logDir.mkdirs();
    }

    private static String read(File file) throws Exception {
        // A missing file reads as an empty string, so polling before the first flush sees no match
        // instead of an exception.
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    @Test
    public void log_linesLandInTheDaysFile_andUploadHandsBackTheStoredName() throws Exception {
        // Random UUIDs keep these lines distinct from anything earlier runs wrote to the same
        // day's file.
        String info = "order " + UUID.randomUUID() + " printed";
        String warn = "printer " + UUID.randomUUID() + " offline";
        ZMASLogger.i(info, "order");
        ZMASLog.w("printer", warn);
        // Flushing pushes buffered lines toward the file; the await below still allows for the
        // write finishing later.
        LoggerManager.getInstance().flush();

        // The file is named by today's date in yyyy-MM-dd form followed by .log, matching how the
        // logger names its daily files.
        File today = new File(logDir, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + ".log");
        // Waits for the warn line, which is logged second, so the info line should already be in
        // the file.
        await(() -> {
            try {
                return read(today).contains(warn);
            } catch (Exception e) {
                return false;
            }
        });
        String text = read(today);
        // The info line carries the tag, a Default field and the level in brackets.
        assertTrue(text, text.contains("[order] [Default] [info]"));
        assertTrue(text.contains(info));

        AtomicReference<String> stored = new AtomicReference<>();
        ZMASLogger.upload(today, "ZMAS", new LogUploadCallBack() {
            @Override
            public void onSuccess(String url) {
                stored.set(url);
            }

            @Override
            public void onFail() {
                stored.set("failed");
            }
        });
        // The callback may fire on another thread, so the test waits until either branch has set a
        // value.
        await(() -> stored.get() != null);

        assertTrue(stored.get(), stored.get().endsWith(".log"));
        // The bytes stored under the returned name must equal the local file, so the whole file
        // was uploaded unchanged.
        assertArrayEquals(Files.readAllBytes(today.toPath()), LogEndpoints.file(stored.get()));
    }

    @Test
    public void upload_failsWhenTheTokenOrTheFileServerRefuses() throws Exception {
        File file = new File(logDir, "refused.log");
        Files.write(file.toPath(), "x\n".getBytes(StandardCharsets.UTF_8));
        // Each pair names a host and path to fail: first the token request, then the file upload
        // itself.
        for (String[] down : new String[][]{{"token.release.example", "/file/getUploadTokenAndParam"},
                {"fs.release.example", "/UploadFile"}}) {
            // Reset before each case so only one endpoint fails at a time and the request log
            // starts empty.
            StandInServer.reset();
            StandInServer.fail(down[0], down[1], 500);
            AtomicReference<String> result = new AtomicReference<>();
            ZMASLogger.upload(file, "ZMAS", new LogUploadCallBack() {
                @Override
                public void onSuccess(String url) {
                    result.set(url);
                }

                @Override
                public void onFail() {
                    result.set("failed");
                }
            });
            await(() -> result.get() != null);
            assertEquals(down[0], "failed", result.get());
            // The failed endpoint must have been called, which shows the failure came from its 500
            // and not from an earlier step.
            assertFalse(StandInServer.requests(down[0], down[1]).isEmpty());
            if (down[0].startsWith("token")) {
                // When the token request fails, upload must stop before contacting the file
                // server.
                assertTrue(StandInServer.requests("fs.release.example", "/UploadFile").isEmpty());
            }
        }
        // Leaves StandInServer answering normally for the tests that follow.
        StandInServer.reset();
    }
}
