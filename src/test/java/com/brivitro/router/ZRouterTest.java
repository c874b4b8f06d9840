/*
 * Robolectric tests that open urls through ZRouter and check the outcome: the intent the opener
 * started and its extras, what the handler route received, the global not-found listener and
 * interceptor, query parameter parsing, callbacks to the opener, and the present and root flags.
 * Before each test, setUp registers one activity route and one handler route in the static
 * Warehouse table and builds a resumed HostActivity to open from.
 */
package com.brivitro.router;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.brivitro.framework.original.core.app.life.AppActivityLifeCycleListener;
import com.brivitro.router.annotation.RouterMeat;
import com.brivitro.router.annotation.RouterType;
import com.brivitro.router.core.Warehouse;
import com.brivitro.router.util.UriUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZRouterTest {

    private static final String PAGE = "ztest://page/detail";
    private static final String HANDLER = "ztest://do/handle";

    /**
     * Target of the PAGE route; it is empty, so only the intent it is started with is checked.
     */
    public static class TargetActivity extends Activity {
    }

    public static class HostActivity extends Activity {
        /**
         * Holds each value passed to the marked callback, in arrival order.
         */
        final List<Object> results = new ArrayList<>();

        /**
         * The marker lets ZRouter.callBack reach this method by name; the unmarked onBackPressed
         * is refused.
         */
        @RouterActivityCallBack
        public void __onCallback(Object data) {
            results.add(data);
        }
    }

    /**
     * Handler for the HANDLER route; the route stores only this class, so the fields are static to
     * let tests read what the last call received.
     */
    public static class RecordingProtocol implements ZTPRouterProtocol {
        static Context context;
        static RouterRequest request;

        @Override
        public void onHandler(Context context, RouterRequest routerRequest) {
            RecordingProtocol.context = context;
            RecordingProtocol.request = routerRequest;
        }
    }

    private HostActivity host;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // App.onCreate ran ZRouter.init in the first test's process; statics outlive it, so the
        // lifecycle listener is moved to this test's Application.
        AppActivityLifeCycleListener.getInstance().init(app);
        // Warehouse.getRouters() is static, so put overwrites the entries a previous test left
        // under the same url.
        Warehouse.getRouters().put(PAGE, RouterMeat.build(RouterType.ACTIVITY, TargetActivity.class, 0));
        Warehouse.getRouters().put(HANDLER, RouterMeat.build(RouterType.HANDLER, RecordingProtocol.class, 0));
        // Cleared so that a null request proves no handler call happened in the current test.
        RecordingProtocol.request = null;
        // setup() takes the host to resumed, so it is the current page that opens routes and
        // receives callbacks.
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    /**
     * Opens with the host as client and an extra count=3 param, then pops the intent the host
     * started; a second call returns the next started intent.
     */
    private Intent openedFromHost(String url) {
        assertTrue(ZRouter.open(url, new ZRouterClient.Builder(host)
                .params(Collections.singletonMap("count", 3)).build()));
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void activityRouteStartsItsActivityWithTheBundle() {
        // The query decodes to id "7" and name "a b", count=3 arrives as an int extra, and the
        // RouterRequest keeps the raw, still-encoded url.
        Intent intent = openedFromHost(PAGE + "?id=7&name=a%20b");
        assertEquals(TargetActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("7", intent.getStringExtra("id"));
        assertEquals("a b", intent.getStringExtra("name"));
        assertEquals(3, intent.getIntExtra("count", 0));
        RouterRequest request = intent.getParcelableExtra(ZRouter.ROUTER_REQUEST_KEY);
        assertEquals(PAGE + "?id=7&name=a%20b", request.path);
        assertEquals("7", request.params.get("id"));
    }

    @Test
    public void unknownUrlReachesTheGlobalNotFoundListener() {
        List<String> notFound = new ArrayList<>();
        // The listener receives the whole url, query included.
        ZRouter.setGlobalRouterFoundListener((url, client) -> notFound.add(url));
        assertFalse(ZRouter.open("ztest://nowhere/page?x=1"));
        assertEquals(Collections.singletonList("ztest://nowhere/page?x=1"), notFound);
    }

    @Test
    public void globalInterceptorTakesTheUrl() {
        // Returning true consumes the url: open still reports true, but the handler is never
        // called.
        ZRouter.addGlobalPageIntercept((url, client) -> url.startsWith(HANDLER + "?taken"));
        assertTrue(ZRouter.open(HANDLER + "?taken=1"));
        assertNull(RecordingProtocol.request);
        // Urls it returns false for go on to their route.
        assertTrue(ZRouter.open(HANDLER + "?other=1"));
        assertEquals("1", RecordingProtocol.request.params.get("other"));
    }

    @Test
    public void queryParametersKeepTheirCaseAndAreReadAsTheDefaultsType() {
        // The default's type picks the parse: "5" with an Integer default gives 5, while "x" falls
        // back to the default 0.
        assertEquals(Integer.valueOf(5), UriUtils.getQueryParameter(HANDLER + "?n=5", "n", 0));
        assertEquals(Integer.valueOf(0), UriUtils.getQueryParameter(HANDLER + "?n=x", "n", 0));
        assertEquals(Boolean.TRUE, com.brivitro.framework.zmas.base.util.UriUtils.getQueryParameter(HANDLER + "?on=true", "on", false));
        // urlSplit keeps the key as "orderId", not lower-cased.
        assertEquals(Map.of("orderId", "ZT100A"), com.brivitro.framework.zmas.base.util.UriUtils.urlSplit(HANDLER + "?orderId=ZT100A"));
    }

    @Test
    public void callBackReachesTheOpenersMarkedMethod() {
        Intent intent = openedFromHost(PAGE);
        // Creating the target makes it the top page, so callBack is delivered to the host that
        // opened it.
        Robolectric.buildActivity(TargetActivity.class, intent).setup();
        assertTrue(ZRouter.callBack("__onCallback", "done"));
        assertEquals(Collections.singletonList("done"), host.results);
        // Only methods marked @RouterActivityCallBack can be called.
        assertFalse(ZRouter.callBack("onBackPressed"));
    }

    @Test
    public void presentAndRootFlagsSetAnimationsAndSingleTask() {
        // _present=true gives the host the transition enter animation and puts the encore enter
        // and exit pair on the intent for use when the page closes.
        Intent present = openedFromHost(PAGE + "?_present=true");
        assertEquals(R.anim.anim_zmas_transition_enter, shadowOf(host).getPendingTransitionEnterAnimationResourceId());
        assertArrayEquals(new int[]{R.anim.anim_zmas_encore_enter, R.anim.anim_zmas_encore_exit},
                present.getIntArrayExtra("_ENCORE_ANIM"));
        TargetActivity presented = Robolectric.buildActivity(TargetActivity.class, present).setup().get();
        // ZRouter.finish finishes only the presented page and applies the encore exit animation
        // from its intent.
        ZRouter.finish(presented);
        assertTrue(presented.isFinishing());
        assertEquals(R.anim.anim_zmas_encore_exit, shadowOf(presented).getPendingTransitionExitAnimationResourceId());
        assertFalse(host.isFinishing());

        // _root=1 opens the page as the only one: the pages below it are finished.
        Intent root = openedFromHost(PAGE + "?_root=1");
        // _root=1 sets the _ROOT extra; the host is finished only once the target has been
        // created.
        assertTrue(root.getBooleanExtra("_ROOT", false));
        Robolectric.buildActivity(TargetActivity.class, root).setup();
        assertTrue(host.isFinishing());
    }
}
