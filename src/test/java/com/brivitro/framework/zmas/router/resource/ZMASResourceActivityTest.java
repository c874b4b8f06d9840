/*
 * Checks that the resource screen reached through ZRouter lists stored packages by category, and
 * that opening one category shows only its own packages. Two packages with different types are
 * published and pulled in with ZMASPackage.refresh. The test then opens ZMASResourceActivity,
 * clicks the RN row, and follows the intent into ZMASResourceItemActivity. It reads the app key
 * and version of each item row from that screen.
 */
package com.brivitro.framework.zmas.router.resource;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitro.framework.zmas.R;
import com.brivitro.framework.zmas.ZMASPackage;
import com.brivitro.router.ZRouter;
import com.brivitro.router.ZRouterClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.PackageEndpoints;
import server.StandInServer;

import static com.brivitro.framework.zmas.logger.ZMASLoggerTest.await;
import static com.brivitro.framework.zmas.logger.ZMASLoggerTest.initOnce;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZMASResourceActivityTest {

    @Test
    public void route_listsTheStoredPackagesOfACategory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer.start();
        initOnce(app);
        // The RN package is published with type "4" and version "3.1.0"; the H5 package uses type
        // "8" so it belongs to a different category.
        PackageEndpoints.publish("fDriver.flutter.android", "test.screen.rn", "4", "3.1.0", null, new byte[]{1, 2, 3}, null);
        PackageEndpoints.publish("fDriver.flutter.android", "test.screen.h5", "8", "7", null, new byte[]{4, 5}, null);
        ZMASPackage.refresh();
        // The refresh completes asynchronously, so the test waits until both packages are stored
        // locally before opening the screen.
        await(() -> ZMASPackage.getAppInfo("test.screen.rn") != null && ZMASPackage.getAppInfo("test.screen.h5") != null);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(ZRouter.open(ZMASResourceActivity.ROUTER, new ZRouterClient.Builder(host).build()));
        Intent opened = shadowOf(host).getNextStartedActivity();
        ZMASResourceActivity screen = Robolectric.buildActivity(ZMASResourceActivity.class, opened).setup().get();

        TextView rnRow = null;
        // Rows are matched by their text prefix; if several rows match, the last one is kept, and
        // none fails the assertion below.
        for (TextView row : rows(screen.findViewById(R.id.rvResource))) {
            if (row.getText().toString().startsWith("ZMAS RN应用信息(")) rnRow = row;
        }
        assertNotNull(rnRow);
        rnRow.performClick();
        Intent itemIntent = shadowOf(screen).getNextStartedActivity();
        // The category row passes its type to the item screen, and "4" is the type the RN package
        // was published with.
        assertEquals("4", itemIntent.getStringExtra("type"));
        ZMASResourceItemActivity items = Robolectric.buildActivity(ZMASResourceItemActivity.class, itemIntent).setup().get();

        List<String> texts = new ArrayList<>();
        RecyclerView list = items.findViewById(R.id.rvResourceInfo);
        // Only rows the RecyclerView has laid out are read, which is enough for the one or two
        // items here.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            texts.add(((TextView) row.findViewById(R.id.tvInfo)).getText() + " " + ((TextView) row.findViewById(R.id.tvVersion)).getText());
        }
        assertTrue(texts.toString(), texts.contains("AppKey：test.screen.rn Version：3.1.0"));
        // The H5 package has another type, so it must not appear in the RN list.
        assertFalse(texts.toString(), texts.toString().contains("test.screen.h5"));
    }

    /**
     * Collects the tvInfo label of every laid-out row, in child order.
     */
    private static List<TextView> rows(RecyclerView list) {
        List<TextView> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i).findViewById(R.id.tvInfo));
        }
        return rows;
    }
}
