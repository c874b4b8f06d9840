/*
 * Sends a file through the window channel's upload call and checks what comes back. The file is
 * written to the app cache and uploaded to StandInServer's upload endpoints twice, first with the
 * right secret and then with a wrong one. The test checks the reply envelope (status, code,
 * message, result), and that the server stored exactly the bytes that were sent. setUp starts the
 * server before it builds the channel, and tearDown finishes the channel after each test.
 */
package com.brivitro.fw.zwindowapi;

import com.brivitro.framework.zmas.window.WindowChannel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import server.StandInServer;
import server.UploadEndpoints;

import static com.brivitro.framework.zmas.window.WindowChannel.params;
import static com.brivitro.framework.zmas.window.WindowChannel.paramsOf;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * ZDBridgeNetwork.upload as a Flutter page calls it over the window channel, against the stand-in
 * file upload server (files.upload.example).
 */
@RunWith(RobolectricTestRunner.class)
public class ZDBridgeNetworkTest {

    private WindowChannel channel;

    @Before
    public void setUp() {
        // The server is started before the channel is built.
        StandInServer.start();
        channel = new WindowChannel();
    }

    @After
    public void tearDown() {
        channel.finish();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void uploadSendsTheFileSignedWithTheSecret_aWrongSecretIsRefused() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "receipt.txt");
        byte[] bytes = "signed receipt ZT100".getBytes(StandardCharsets.UTF_8);
        Files.write(file.toPath(), bytes);

        // call waits up to 10000 ms for the reply. The name stored on the server is read back from
        // result, and UploadEndpoints.file uses it to fetch the bytes.
        Map<String, Object> uploaded = paramsOf(channel.call("ZDBridgeNetwork.upload", params("filePath", file.getPath(),
                "secret", UploadEndpoints.SECRET, "appId", UploadEndpoints.APP_ID, "fileName", "receipt"), 10000));
        assertEquals(true, uploaded.get("status"));
        assertEquals("0", uploaded.get("code"));
        String stored = (String) ((Map<String, Object>) uploaded.get("result")).get("fileName");
        assertArrayEquals(bytes, UploadEndpoints.file(stored));

        // Same file and appId but a non-matching secret. The refusal carries code 401 and the
        // message, and has no result.
        Map<String, Object> refused = paramsOf(channel.call("ZDBridgeNetwork.upload", params("filePath", file.getPath(),
                "secret", "not-the-secret", "appId", UploadEndpoints.APP_ID), 10000));
        assertEquals(false, refused.get("status"));
        assertEquals("401", refused.get("code"));
        assertEquals("signature mismatch", refused.get("message"));
        assertNull(refused.get("result"));
    }
}
