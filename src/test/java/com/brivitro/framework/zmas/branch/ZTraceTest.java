/*
 * Writes one ZTrace event to the local event file, then checks that coming to the foreground
 * uploads that file to the gateway whose reports LogEndpoints records. preInitFileEvent and
 * preLoginFileEvent run before the event because the line carries the app name and user id they
 * set. The upload waits until executePreInitTask runs and completes off the test thread, so the
 * test polls with await.
 */
package com.brivitro.framework.zmas.branch;

import android.app.Activity;

import com.brivitro.framework.zmas.ZMAS;
import com.brivitro.framework.zmas.branch.event.ZMASEventConfig;
import com.brivitro.framework.zmas.branch.event.ZTrace;
import com.brivitro.framework.zmas.branch.event.base.ZMASEventLogUtils;
import com.brivitro.framework.zmas.branch.event.data.ZMASEventParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import server.LogEndpoints;
import server.StandInServer;

import static com.brivitro.framework.zmas.logger.ZMASLoggerTest.await;
import static com.brivitro.framework.zmas.logger.ZMASLoggerTest.initOnce;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ZTraceTest {

    @Test
    public void event_isWrittenAsOneLine_andTheFileReachesTheMetricsGateway() throws Exception {
        StandInServer.start();
        initOnce(RuntimeEnvironment.getApplication());
        ZMAS.preInitFileEvent(RuntimeEnvironment.getApplication(), new ZMASEventConfig(false, "fDriver"));
        ZMAS.preLoginFileEvent(new ZMASEventParams("u1001"));
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("orderNo", "A77");
        ZTrace.INSTANCE.event("tapPrint", 3, "order", properties);

        File log = new File(ZMASEventLogUtils.INSTANCE.getLocalLogFullName());
        List<String> lines = Files.readAllLines(log.toPath(), StandardCharsets.UTF_8);
        // Fields are separated by "|||", and the -1 limit keeps trailing empty fields, so empty
        // fields at the end still count toward the 16.
        String[] fields = lines.get(lines.size() - 1).split("\\|\\|\\|", -1);
        assertEquals(16, fields.length);
        assertEquals("event", fields[3]);
        assertEquals("u1001", fields[4]);
        // Fixed positions: type at 3, user at 4, event()'s third argument at 5, app at 7, event
        // name at 12, its number at 13 and the properties as JSON at 14.
        assertEquals("order", fields[5]);
        assertEquals("fDriver", fields[7]);
        assertEquals("tapPrint", fields[12]);
        assertEquals("3", fields[13]);
        assertEquals("{\"orderNo\":\"A77\"}", fields[14]);
        // Kept to compare with the content of the uploaded object.
        String line = lines.get(lines.size() - 1);

        // coming to the foreground uploads; the queued task runs once the pre-init tasks run
        Robolectric.buildActivity(Activity.class).setup();
        // Until this runs, the foreground's upload task stays queued.
        ZMAS.executePreInitTask();

        // The upload copy's path is derived from the log's path; its absence after the report
        // shows the client deleted the copy.
        File uploading = new File(ZMASEventLogUtils.INSTANCE.getUploadFilePath(log.getPath()));
        // the gateway recorded the report, and the client dropped the file it moved aside for the upload
        await(() -> !LogEndpoints.reported().isEmpty() && !uploading.exists());
        String fileId = LogEndpoints.reported().get(0);
        assertTrue(fileId, fileId.startsWith("android-"));
        // The stored object holds the exact line written earlier.
        assertTrue(new String(LogEndpoints.object(fileId), StandardCharsets.UTF_8).contains(line));
    }
}
