/*
 * Checks ZMAS file logging from end to end. Old files are purged at init. The helper's own lines
 * and the ZMASLogger lines diverted by switchZmasLog2FileLog go to two daily files in
 * zmas/fileLog. uploadLog then sends them zipped to the server that LogEndpoints reads. The upload
 * finishes asynchronously, so the last step polls storedZipText through await until both unique
 * lines appear.
 */
package com.brivitro.framework.zmas.branch;

import com.brivitro.framework.zmas.ZMAS;
import com.brivitro.framework.zmas.ZMASLogger;
import com.brivitro.framework.zmas.app.ApplicationManager;
import com.brivitro.framework.zmas.branch.common.LogConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.zip.ZipInputStream;

import server.LogEndpoints;
import server.StandInServer;

import static com.brivitro.framework.zmas.logger.ZMASLoggerTest.await;
import static com.brivitro.framework.zmas.logger.ZMASLoggerTest.initOnce;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ZMASFileLogHelperTest {

    /** The text of every entry of the zips the file server stored. */
    private static String storedZipText() throws Exception {
        // Concatenates the entries of every stored .zip and skips other files; with nothing stored
        // it returns an empty string, so the check keeps waiting.
        StringBuilder text = new StringBuilder();
        for (String name : LogEndpoints.fileNames()) {
            if (!name.endsWith(".zip")) continue;
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(LogEndpoints.file(name)))) {
                while (zip.getNextEntry() != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    zip.transferTo(out);
                    text.append(out.toString(StandardCharsets.UTF_8.name()));
                }
            }
        }
        return text.toString();
    }

    @Test
    public void fileLog_writesUnderZmasFileLog_andUploadsItZipped() throws Exception {
        StandInServer.start();
        initOnce(RuntimeEnvironment.getApplication());
        File dir = ApplicationManager.getInstance().getApplication().getExternalFilesDir("zmas/fileLog");
        File old = new File(dir, "2000-01-01_log_local.log");
        Files.write(old.toPath(), new byte[]{1});
        // 30 days in milliseconds is 2,592,000,000, more than an int holds, so the 30L keeps the
        // arithmetic in long.
        old.setLastModified(System.currentTimeMillis() - 30L * 24 * 60 * 60 * 1000);
        // The file's modification time is 30 days back, so preInitFileLog must delete it.
        ZMAS.preInitFileLog(RuntimeEnvironment.getApplication(), new LogConfig(false));
        assertFalse("files older than saveDays are purged at init", old.exists());
        // Random ids make both lines unique, so text left by other tests or earlier runs cannot
        // satisfy the checks.
        String own = "scan " + UUID.randomUUID() + " done";
        String zmas = "sync " + UUID.randomUUID() + " failed";
        ZMASFileLogHelper.Companion.getInstance().w("scanner", own);
        // The diversion is on only around the one ZMASLogger call and is switched off in finally,
        // so it does not leak into other tests.
        ZMAS.switchZmasLog2FileLog(true);
        try {
            ZMASLogger.e(zmas, "sync");
        } finally {
            ZMAS.switchZmasLog2FileLog(false);
        }

        // File names use the local date as yyyy-MM-dd; Locale.US keeps the digits ASCII.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        String local = new String(Files.readAllBytes(new File(dir, day + "_log_local.log").toPath()), StandardCharsets.UTF_8);
        String zmasFile = new String(Files.readAllBytes(new File(dir, day + "_zmas.log").toPath()), StandardCharsets.UTF_8);
        // A helper line starts with the level letter and the tag, here W/scanner for a warning.
        assertTrue(local, local.contains("W/scanner: " + own));
        // ZMASLogger.e took the message first and the tag second, and the file line shows E/sync
        // Default before the message.
        assertTrue(zmasFile, zmasFile.contains("E/sync Default: " + zmas));

        ZMASFileLogHelper.Companion.getInstance().uploadLog();

        await(() -> {
            try {
                String text = storedZipText();
                // Both the helper's line and the ZMASLogger line must have reached a stored zip.
                return text.contains(own) && text.contains(zmas);
            } catch (Exception e) {
                // A zip that is still being stored may fail to read, and that counts as not yet.
                return false;
            }
        });
    }
}
