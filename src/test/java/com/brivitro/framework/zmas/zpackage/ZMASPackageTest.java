/*
 * Runs ZMASPackage against packages published on StandInServer through PackageEndpoints.publish.
 * It covers querying one package's version, refresh filling the app info that getValue reads, and
 * loadFile downloading and unzipping an archive under an MD5 check. Every result arrives
 * asynchronously, so each step polls with ZMASLoggerTest.await until a callback has set an
 * AtomicReference or the stored info appears. Maps handed to callbacks are turned into AppInfo by
 * a Gson round trip.
 */
package com.brivitro.framework.zmas.zpackage;


import com.brivitro.framework.zmas.ZMASPackage;
import com.brivitro.framework.zmas.zpackage.download.PackageLoadFileCallback;
import com.brivitro.framework.zmas.zpackage.net.PackageCallBack;
import com.brivitro.framework.zmas.zpackage.net.bean.AppInfo;
import com.brivitro.router.util.GsonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.PackageEndpoints;
import server.StandInServer;

import static com.brivitro.framework.zmas.logger.ZMASLoggerTest.await;
import static com.brivitro.framework.zmas.logger.ZMASLoggerTest.initOnce;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ZMASPackageTest {

    /**
     * Packages published under this key are the ones refresh finds. The query test publishes with
     * null and finds its package by its own key alone.
     */
    private static final String APP = "fDriver.flutter.android";

    @Before
    public void setUp() {
        StandInServer.start();
        // ZMASLoggerTest.initOnce runs with the application before any ZMASPackage call in each
        // test.
        initOnce(RuntimeEnvironment.getApplication());
    }

    @Test
    public void queryPackageVersion_answersThePublishedVersion_andFailsForAnUnknownApp() throws Exception {
        // Publishes version code "1.0.2" with a JSON content string, and with no archive or md5.
        PackageEndpoints.publish(null, "test.pkg.query", "5", "1.0.2", "{\"limit\":3}", null, null);
        AtomicReference<Map<String, Object>> result = new AtomicReference<>();
        AtomicReference<String> fail = new AtomicReference<>();
        // One callback serves both queries. result is set by the first query and fail by the
        // second, so each await waits on its own reference.
        PackageCallBack callBack = new PackageCallBack() {
            @Override
            public void onResult(Map<String, Object> map) {
                result.set(map);
            }

            @Override
            public void onFail(String message) {
                fail.set(message);
            }
        };

        ZMASPackage.queryPackageVersion("test.pkg.query", callBack);
        await(() -> result.get() != null);
        // The map is serialized and parsed again as AppInfo, so version.code and version.content
        // can be read as typed fields.
        AppInfo info = GsonUtil.parseObject(GsonUtil.toJson(result.get()), AppInfo.class);
        assertEquals("1.0.2", info.version.code);
        assertEquals("{\"limit\":3}", info.version.content);

        ZMASPackage.queryPackageVersion("test.pkg.unknown", callBack);
        await(() -> fail.get() != null);
        // An unknown key goes to onFail with this message, not to onResult.
        assertEquals("no published version of test.pkg.unknown", fail.get());
    }

    @Test
    public void getValue_readsWhatRefreshStored() throws Exception {
        PackageEndpoints.publish(APP, "test.pkg.config", "5", "2", "{\"name\":\"north\",\"on\":true}", null, null);
        PackageEndpoints.publish(APP, "test.pkg.resource", "6", "1", "[{\"name\":\"logo\",\"file\":\"https://cdn.example/logo.png\"}]", null, null);

        // refresh is asynchronous. The await holds until both keys have their info stored.
        ZMASPackage.refresh();
        await(() -> ZMASPackage.getAppInfo("test.pkg.resource") != null && ZMASPackage.getAppInfo("test.pkg.config") != null);

        // For an object content, getValue returns the named field, keeping its type (Boolean.TRUE
        // here). A missing name returns the given default.
        assertEquals("north", ZMASPackage.getValue("test.pkg.config", "name", "none"));
        assertEquals(Boolean.TRUE, ZMASPackage.getValue("test.pkg.config", "on", false));
        assertEquals("none", ZMASPackage.getValue("test.pkg.config", "missing", "none"));
        // For an array of {name, file} entries, getValue looks up the entry by name and returns
        // its file.
        assertEquals("https://cdn.example/logo.png", ZMASPackage.getValue("test.pkg.resource", "logo", ""));
    }

    @Test
    public void loadFile_downloadsAndUnzips_andRefusesAWrongMd5() throws Exception {
        // Builds a one-entry zip in memory, so the unzipped content can be compared byte for byte.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("bundle/index.android.bundle"));
            out.write("var app = 1;".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        PackageEndpoints.publish(APP, "test.pkg.rn", "4", "3.0.0", null, zip.toByteArray(), null);
        // The same archive is published with an md5 that does not match its bytes, so the download
        // must be refused.
        PackageEndpoints.publish(APP, "test.pkg.rn.bad", "4", "3.0.0", null, zip.toByteArray(), "0123456789abcdef0123456789abcdef");
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "rn");

        Map<String, Object> good = extOf("test.pkg.rn");
        AtomicReference<String> path = new AtomicReference<>();
        // The download url and expected md5 come from the ext of the published version. The error
        // reference is a throwaway, because this call must succeed.
        ZMASPackage.loadFile((String) good.get("androidUrl"), dir.getAbsolutePath(), true, (String) good.get("AndroidMd5"), callback(path, new AtomicReference<>()));
        await(() -> path.get() != null);
        // The path given to onSuccess is the directory the archive was unpacked into, with the
        // entry's folders kept.
        assertEquals("var app = 1;", new String(Files.readAllBytes(new File(path.get(), "bundle/index.android.bundle").toPath()), StandardCharsets.UTF_8));

        Map<String, Object> bad = extOf("test.pkg.rn.bad");
        AtomicReference<Exception> error = new AtomicReference<>();
        ZMASPackage.loadFile((String) bad.get("androidUrl"), dir.getAbsolutePath(), true, (String) bad.get("AndroidMd5"), callback(new AtomicReference<>(), error));
        await(() -> error.get() != null);
        // After the md5 refusal, nothing for that url is left in the target directory.
        assertFalse(ZMASPackage.isLoadFileExists((String) bad.get("androidUrl"), dir.getAbsolutePath()));
    }

    private static Map<String, Object> extOf(String appKey) throws Exception {
        AtomicReference<Map<String, Object>> result = new AtomicReference<>();
        ZMASPackage.queryPackageVersion(appKey, new PackageCallBack() {
            @Override
            public void onResult(Map<String, Object> map) {
                result.set(map);
            }

            @Override
            public void onFail(String message) {
            }
        });
        await(() -> result.get() != null);
        AppInfo info = GsonUtil.parseObject(GsonUtil.toJson(result.get()), AppInfo.class);
        // ext is a JSON string inside the version, parsed again into a map that holds androidUrl
        // and AndroidMd5.
        Map<String, Object> ext = GsonUtil.parse(info.version.ext, Map.class);
        assertNotNull(ext);
        return ext;
    }

    /**
     * Adapts PackageLoadFileCallback to two references, so a test can await whichever outcome it
     * expects.
     */
    private static PackageLoadFileCallback callback(AtomicReference<String> path, AtomicReference<Exception> error) {
        return new PackageLoadFileCallback() {
            @Override
            public void onSuccess(String p) {
                path.set(p);
            }

            @Override
            public void onError(Exception e) {
                error.set(e);
            }
        };
    }
}
