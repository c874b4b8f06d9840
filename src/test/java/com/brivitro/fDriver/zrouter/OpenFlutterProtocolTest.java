/*
 * Checks that opening the OPEN_FLUTTER router URL starts FDriverEmptyFlutterActivity, with the
 * decoded url query parameter as its initial route. A plain activity must be on top first, because
 * the router starts the new activity from it.
 */
package com.brivitro.fDriver.zrouter;

import android.app.Activity;
import android.content.Intent;

import com.brivitro.fDriver.FDriverEmptyFlutterActivity;
import com.brivitro.framework.original.core.app.life.AppActivityLifeCycleListener;
import com.brivitro.router.ZRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OpenFlutterProtocolTest {

    @Test
    public void openFlutterRouteStartsTheEmptyFlutterActivityAtTheRoute() {
        // Statics outlive each test's Application: the router's lifecycle listener follows this one.
        AppActivityLifeCycleListener.getInstance().init(RuntimeEnvironment.getApplication());
        // The router starts activities from the activity the lifecycle listener knows as on top,
        // so the intent is read from this one's shadow.
        Activity top = Robolectric.buildActivity(Activity.class).setup().get();

        // The url parameter is percent-encoded /orders?id=1, so its own ? and = do not split the
        // router's query. open returns true when a handler took the URL.
        assertTrue(ZRouter.open(RouterConstant.OPEN_FLUTTER + "?url=%2Forders%3Fid%3D1"));

        Intent intent = shadowOf(top).getNextStartedActivity();
        assertEquals(FDriverEmptyFlutterActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the started intent, so that getInitialRoute reads the route the router put
        // into it.
        FDriverEmptyFlutterActivity flutter = Robolectric.buildActivity(FDriverEmptyFlutterActivity.class, intent).setup().get();
        assertEquals("/orders?id=1", flutter.getInitialRoute());
    }
}
