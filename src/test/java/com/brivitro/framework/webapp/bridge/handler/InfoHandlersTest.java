/*
 * Opens a page with WebPage and checks the answers of the deviceInfo, getVersion and
 * canUsePermission handlers. For canUsePermission, a granted permission is answered at once. A
 * denied one is answered only after the permission request the handler starts comes back with its
 * result.
 */
package com.brivitro.framework.webapp.bridge.handler;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.brivitro.framework.webapp.WebPage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InfoHandlersTest {

    @Test
    public void deviceInfoAndVersionDescribeThePhoneAndTheApp() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The package's versionName is set before the page opens, so getVersion reports 3.2.1.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).versionName = "3.2.1";
        WebPage page = WebPage.open("https://h5.example/index.html?zt_nav_title=T").loaded("T");

        JSONObject device = page.call("deviceInfo", null).getJSONObject("data");
        DisplayMetrics metrics = page.activity.getResources().getDisplayMetrics();
        assertEquals(Build.BRAND, device.getString("brand"));
        assertEquals(Build.MODEL, device.getString("model"));
        assertEquals(metrics.widthPixels, device.getInt("windowWidth"));
        assertEquals(metrics.heightPixels, device.getInt("windowHeight"));

        assertEquals("3.2.1", page.call("getVersion", null).getJSONObject("data").getString("version"));
    }

    @Test
    public void canUsePermissionAnswersGrantedAtOnceAndAsksWhenDenied() throws Exception {
        WebPage page = WebPage.open("https://h5.example/index.html?zt_nav_title=T").loaded("T");
        ShadowActivity shadow = Shadows.shadowOf(page.activity);
        // Drains the screens started for result so far. A later null read then shows that the
        // granted call started nothing.
        while (shadow.getNextStartedActivityForResult() != null) {
            // the screens started so far (this page among them)
        }

        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The short name "camera" is accepted here, and the full android.permission.CAMERA name
        // below.
        assertTrue(page.call("canUsePermission", "{\"permission\":\"camera\"}").getJSONObject("data").getBoolean("granted"));
        assertNull(shadow.getNextStartedActivityForResult());

        Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        page.callHandler("canUsePermission", "{\"permission\":\"android.permission.CAMERA\"}", "cb_perm");
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        // These are the keys the platform's permission-request result carries, so receiveResult is
        // answered as a denial of CAMERA.
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.CAMERA})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED});
        shadow.receiveResult(request.intent, Activity.RESULT_OK, answer);
        ShadowLooper.idleMainLooper();
        // The denial reply is read after the result is delivered and the looper idled. It must be
        // the last JavaScript sent.
        assertFalse(page.reply("cb_perm").getJSONObject("data").getBoolean("granted"));
    }
}
