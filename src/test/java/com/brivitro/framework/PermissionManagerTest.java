/*
 * Checks PermissionManager.request. When every permission is already granted, it calls back true
 * at once and starts no request. Otherwise it asks the system and calls back false or true from
 * the reply. The manager works through a fragment found by FRAGMENT_TAG, and that fragment is gone
 * once the main looper has idled after the answers.
 */
package com.brivitro.framework;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    @Test
    public void grantedAnswersAtOnceOtherwiseAsksAndReportsTheAnswer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        List<Boolean> results = new ArrayList<>();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // CAMERA is already granted, so the callback runs synchronously with true, and no request
        // intent is recorded.
        PermissionManager.getInstance().request(activity, results::add, Manifest.permission.CAMERA);
        assertEquals(List.of(true), results);
        assertNull(shadow.getNextStartedActivityForResult());

        String[] asked = {Manifest.permission.RECORD_AUDIO};
        for (int answer : new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
            // CAMERA stays granted, so the reply names only RECORD_AUDIO. A denied answer gives
            // false and a granted one gives true, which gives the list true, false, true.
            PermissionManager.getInstance().request(activity, results::add, Manifest.permission.CAMERA, asked[0]);
            ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
            // These literal keys are the string values of PackageManager's
            // EXTRA_REQUEST_PERMISSIONS_NAMES and EXTRA_REQUEST_PERMISSIONS_RESULTS.
            Intent data = new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{answer});
            shadow.receiveResult(request.intent, Activity.RESULT_OK, data);
        }
        assertEquals(List.of(true, false, true), results);
        // The fragment's removal is only applied on the main looper, so the looper is idled before
        // the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getFragmentManager().findFragmentByTag(PermissionManager.FRAGMENT_TAG));
    }
}
