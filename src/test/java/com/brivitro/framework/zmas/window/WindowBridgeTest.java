/*
 * Calls the window channel the way a Flutter page would and checks where each call ends up.
 * ZMTrace calls must write rows to the local trace file, and ZMCat calls must store Cat tracks or
 * reach the Cat endpoint. ZMLog calls must add a line to the day's log file. The dispatcher must
 * answer unknown keys, wrong call modes and calls before init with the matching error type and
 * message. Each test gets its own WindowChannel from startPage and finishes it in finishPage.
 */
package com.brivitro.framework.zmas.window;

import com.brivitro.framework.zmas.ZMAS;
import com.brivitro.framework.zmas.app.ApplicationManager;
import com.brivitro.framework.zmas.branch.event.ZMASEventConfig;
import com.brivitro.framework.zmas.branch.event.base.ZMASEventLogUtils;
import com.brivitro.framework.zmas.branch.event.data.ZMASEventParams;
import com.brivitro.framework.zmas.cat.db.DBManager;
import com.brivitro.framework.zmas.cat.db.entity.Track;
import com.brivitro.framework.zmas.logger.LoggerManager;
import com.brivitro.framework.zmas.window.data.ZMASErrorType;
import com.brivitro.framework.zmas.window.data.ZMASExceptionType;
import com.brivitro.framework.zmas.window.manager.ZMASWindowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import server.CatEndpoints;

import static com.brivitro.framework.zmas.logger.ZMASLoggerTest.await;
import static com.brivitro.framework.zmas.window.WindowChannel.error;
import static com.brivitro.framework.zmas.window.WindowChannel.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The window channel as a Flutter page uses it: ZMTrace/ZMCat/ZMLog reach zmas, and the
 * dispatcher's rules answer what the page did wrong.
 */
@RunWith(RobolectricTestRunner.class)
public class WindowBridgeTest {

    private WindowChannel page;

    @Before
    public void startPage() {
        page = new WindowChannel();
    }

    @After
    public void finishPage() {
        page.finish();
    }

    /**
     * Trace rows are fields joined by three pipes; the -1 limit keeps trailing empty fields, so
     * the field indexes below stay fixed.
     */
    private static String[] lastTraceLine() throws Exception {
        List<String> lines = Files.readAllLines(new File(ZMASEventLogUtils.INSTANCE.getLocalLogFullName()).toPath(), StandardCharsets.UTF_8);
        return lines.get(lines.size() - 1).split("\\|\\|\\|", -1);
    }

    @Test
    public void traceEventAndPage_reachZTrace() throws Exception {
        // the host turns file trace on and logs a user in, as ZTraceTest does
        ZMAS.preInitFileEvent(RuntimeEnvironment.getApplication(), new ZMASEventConfig(false, "fDriver"));
        ZMAS.preLoginFileEvent(new ZMASEventParams("u2002"));

        // the params map becomes ZMASTrace.ZBoxTraceParams, its nested args map included
        Map<String, Object> reply = page.call("ZMTrace.event",
                params("name", "tapSign", "value", 7, "scenesCode", "waybill", "args", params("no", "W9")), 5000);
        assertNull(reply.get("error"));
        String[] event = lastTraceLine();
        // The fields read here are the record kind at 3, user at 4, scene at 5, name at 12, value
        // at 13 and args at 14.
        assertEquals("event", event[3]);
        assertEquals("u2002", event[4]);
        assertEquals("waybill", event[5]);
        assertEquals("tapSign", event[12]);
        assertEquals("7", event[13]);
        assertEquals("{\"no\":\"W9\"}", event[14]);

        // enterPage opens the page; leaving it writes its stay as a page row
        page.call("ZMTrace.enterPage", params("name", "SignPage", "scenesCode", "waybill"), 5000);
        // A short pause gives the page a stay time above zero, which the assertion on field 13 of
        // the page row relies on.
        Thread.sleep(5);
        page.call("ZMTrace.leavePage", params("name", "SignPage", "scenesCode", "waybill"), 5000);
        String[] stay = lastTraceLine();
        assertEquals("page", stay[3]);
        assertEquals("SignPage", stay[12]);
        assertTrue(Long.parseLong(stay[13]) > 0);
    }

    @Test
    public void catRowsAndLogLines_reachZmas() throws Exception {
        // Each pair is a ZMCat method and the type its row is stored with; ZMCat.track produces
        // type click.
        String[][] calls = {{"ZMCat.page", "page"}, {"ZMCat.event", "event"}, {"ZMCat.custom", "custom"},
                {"ZMCat.track", "click"}, {"ZMCat.monitor", "monitor"}};
        List<String> expected = new ArrayList<>();
        for (String[] call : calls) {
            String name = "win_" + call[1];
            // The same params go to every method, and the name prefix win_ lets rows() pick out
            // this test's rows.
            Map<String, Object> reply = page.call(call[0], params("name", name, "moduleId", "winModule", "type", "click", "stayTime", 900), 5000);
            assertNull(reply.get("error"));
            expected.add(call[1] + ":" + name);
        }
        // Rows are written asynchronously, so the test waits until all five calls are visible in
        // storage or on the server.
        await(() -> rows().size() >= calls.length);
        // rows() returns a sorted list, so the expected list is sorted too before the two are
        // compared.
        Collections.sort(expected);
        assertEquals(expected, rows());

        // ZMLog.log: a warn line in today's log file
        ZMAS.switchZmasLog2FileLog(false);
        File logDir = new File(ApplicationManager.getInstance().getApplication().getFilesDir(), "zmas/log");
        logDir.mkdirs();
        String content = "window log " + UUID.randomUUID();
        // Level 1 is sent, and the assertion below expects it to be written as a warn line.
        assertNull(page.call("ZMLog.log", params("content", content, "moduleId", "winModule", "level", 1), 5000).get("error"));
        LoggerManager.getInstance().flush();
        File today = new File(logDir, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + ".log");
        await(() -> read(today).contains(content));
        // Everything before the content is split off, and the part after the last newline is the
        // prefix of the same line.
        String line = read(today).split(content)[0];
        assertTrue(line, line.substring(line.lastIndexOf('\n') + 1).contains("[winModule] [Default] [warn]"));
    }

    /** The window's Cat rows, still stored or (if an upload ran meanwhile) received by the track server. */
    private static List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (Track t : DBManager.getInstance().queryData(DBManager.Type.CAT, 0, 500)) {
            if (t.getMetricKey() != null && t.getMetricKey().startsWith("win_")) rows.add(t.getType() + ":" + t.getMetricKey());
        }
        for (Map<String, Object> r : CatEndpoints.records(CatEndpoints.CAT_HOST)) {
            String key = String.valueOf(r.get("metricKey"));
            if (key.startsWith("win_") && !rows.contains(r.get("type") + ":" + key)) rows.add(r.get("type") + ":" + key);
        }
        Collections.sort(rows);
        return rows;
    }

    /**
     * Swallows read errors and returns an empty string, so the await predicate can call it without
     * a try block.
     */
    private static String read(File file) {
        try {
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    public void dispatcherRules_answerTheError() throws Exception {
        // an unknown key
        Map<String, Object> unknown = error(page.call("ZMNope.show", params(), 5000));
        // errorType comes back as a long, so the enum value is widened before comparing.
        assertEquals((long) ZMASErrorType.METHOD_NOT_FOUND.getValue(), unknown.get("errorType"));
        assertEquals(ZMASExceptionType.METHOD_NOT_FOUND.getValue(), unknown.get("message"));
        // async call to a sync API, and sync call to an async API
        assertEquals(ZMASExceptionType.METHOD_CALL_ERROR.getValue(), error(page.call("ZMDevice.info", params(), 5000)).get("message"));
        assertEquals(ZMASExceptionType.METHOD_CALL_ERROR.getValue(), error(page.sync("ZMClipboard.get", null)).get("message"));

        // before init (App has already started the window, so its flag is put back afterwards)
        Field hasInit = ZMASWindowManager.class.getDeclaredField("hasInit");
        hasInit.setAccessible(true);
        hasInit.set(null, false);
        try {
            // Both an async and a sync call must report the STATUS error type with the INIT_ERROR
            // message.
            for (Map<String, Object> reply : new Map[]{page.call("ZMToast.show", params("title", "x"), 5000), page.sync("ZMDevice.info", null)}) {
                assertEquals((long) ZMASErrorType.STATUS.getValue(), error(reply).get("errorType"));
                assertEquals(ZMASExceptionType.INIT_ERROR.getValue(), error(reply).get("message"));
            }
        } finally {
            // Restores the flag in finally so the window stays initialized for later tests even if
            // an assertion fails.
            hasInit.set(null, true);
        }
    }
}
