/*
 * Checks the view managers that ZRNReactPackage gives React Native. The first test builds each of
 * the 13 managers' views the way React's UI manager would, with initial props, and puts them in an
 * activity window. It lets the image downloads from a local MockWebServer finish, then reads back
 * each view's resulting state. The second test registers a host subclass through the ZRN singleton
 * and checks that it displaces the built-in manager of the same name. The server and the
 * singleton's registered managers are shared between tests, so both are reset after each one.
 */
package com.brivitro.framework.zrn.components;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.brivitro.framework.zrn.ZRN;
import com.brivitro.framework.zrn.react.ZRNReactPackage;
import com.brivitro.framework.zrn.shadows.ShadowFresco;
import com.brivitro.framework.zrn.widget.ProgressView;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.ViewManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * LEGACY graphics mode keeps Robolectric's recording canvas, which the gradient checks read back
 * through shadowOf(canvas); the Fresco shadow is installed for every test in the class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFresco.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ViewManagersTest {
    /**
     * Serves every image request in the first test, and its request log later shows which URLs the
     * image views fetched.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void stop() throws Exception {
        server.shutdown();
        // ZRN.INSTANCE is process-wide, so a manager added by one test would otherwise leak into
        // the next test's package.
        ZRN.INSTANCE.getViewManagers().clear();
    }

    /**
     * The package's managers as RN's UIManager uses them: createView with the initial props (applied
     * through RN's own property updater), children through ViewGroupManager.addView, the views in an
     * activity's window.
     */
    @Test
    public void registeredManagersCreateTheirViewsWithTheirProps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ReactApplicationContext reactContext = new ReactApplicationContext(app);
        // onHostResume makes the activity the context's current activity, so views that need an
        // activity can reach it.
        reactContext.onHostResume(activity);
        ThemedReactContext themed = new ThemedReactContext(reactContext, activity);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 7x3 PNG, so the image loaders get valid image data; every request gets these same
        // bytes whatever its path.
        Bitmap.createBitmap(7, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(new Buffer().write(png.toByteArray()));
            }
        });

        List<ViewManager<?, ?>> list = new ZRNReactPackage().createViewManagers(reactContext);
        Map<String, ViewManager> managers = new HashMap<>();
        for (ViewManager<?, ?> m : list) {
            managers.put(m.getName(), m);
        }
        // A duplicate name would collapse into one map entry and make the map smaller than the
        // list.
        assertEquals("names are unique", list.size(), managers.size());
        assertEquals(13, managers.size());

        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        Map<String, View> views = new HashMap<>();
        int tag = 1;
        // Both names of each pair get the same props, so both registrations must lead to a working
        // manager. The colors mix a CSS string with an int passed as a double, the way JS numbers
        // arrive.
        for (String name : new String[]{"LinearGradient", "ZRNLinearGradient"}) {
            views.put(name, create(managers.get(name), themed, tag++, "colors", JavaOnlyArray.of("#ff0000", (double) Color.BLUE),
                    "start", JavaOnlyMap.of("x", 0, "y", 0), "end", JavaOnlyMap.of("x", 1, "y", 0)));
        }
        // With step 1 over 0..10, the test expects the SeekBar's max to be 10 and its progress 3.
        views.put("RNCSlider", create(managers.get("RNCSlider"), themed, tag++,
                "minimumValue", 0, "maximumValue", 10, "step", 1, "value", 3));
        // 150 is out of range on purpose; the later assertion expects the view to report 100.
        views.put("ZRNProgress", create(managers.get("ZRNProgress"), themed, tag++, "percent", 150));
        // The inline SVG declares 40x20, which the test later reads back as the drawable's
        // intrinsic size.
        views.put("ZRNSVGView", create(managers.get("ZRNSVGView"), themed, tag++,
                "source", JavaOnlyMap.of("xml", "<svg xmlns='http://www.w3.org/2000/svg' width='40' height='20'><rect width='40' height='20'/></svg>")));
        for (String name : new String[]{"ViewPager", "ZRNViewPager"}) {
            // selectedPage comes with the view; its pages arrive afterwards in manageChildren.
            ViewGroupManager pager = (ViewGroupManager) managers.get(name);
            // create applies selectedPage while the pager has no pages yet, so the manager must
            // keep the choice until page 1 exists.
            View view = create(pager, themed, tag++, "selectedPage", 1);
            pager.addView((ViewGroup) view, new View(themed), 0);
            pager.addView((ViewGroup) view, new View(themed), 1);
            views.put(name, view);
        }
        // Each image name gets its own path, so the server log can show which views really
        // fetched.
        for (String name : new String[]{"ZImage", "ZRNImage"}) {
            views.put(name, create(managers.get(name), themed, tag++,
                    "source", JavaOnlyMap.of("uri", server.url("/" + name + ".png").toString(), "resize", "contain")));
        }
        // For the avatar managers the URL is nested under params.avatar rather than under source.
        for (String name : new String[]{"AvatarImage", "ZRNAvatarImage"}) {
            views.put(name, create(managers.get(name), themed, tag++,
                    "params", JavaOnlyMap.of("avatar", server.url("/" + name + ".png").toString())));
        }
        views.put("ZWebView", create(managers.get("ZWebView"), themed, tag++,
                "source", JavaOnlyMap.of("url", "https://h5.example/page.html"), "needLanuchLoading", true));
        // Built with no props at all, only to show that the manager can create its view.
        views.put("ZRNRenderView", create(managers.get("ZRNRenderView"), themed, tag++));
        // Fails if a registered manager was left out or if a name that is not registered was used.
        assertEquals(managers.keySet(), views.keySet());
        for (View view : views.values()) {
            // Every view gets a fixed 100x50 size; the gradient's end x of 1 is mapped across this
            // width.
            root.addView(view, new FrameLayout.LayoutParams(100, 50));
        }
        String[] images = {"ZImage", "ZRNImage", "AvatarImage", "ZRNAvatarImage"};
        // Image fetches finish off the main thread and post back to it, so the loop idles the main
        // looper and sleeps. It stops after at most 500 rounds of 10 ms, about five seconds, and
        // the checks below then run regardless.
        for (int i = 0; i < 500 && !allLoaded(views, images); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        for (String name : new String[]{"LinearGradient", "ZRNLinearGradient"}) {
            // Drawn under the children: red to blue, left to right across the view.
            Canvas canvas = new Canvas(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
            views.get(name).draw(canvas);
            // The first rect the view drew is its gradient background.
            LinearGradient shader = (LinearGradient) shadowOf(canvas).getDrawnRect(0).paint.getShader();
            // LinearGradient has no getters; its fields are what the native shader is built from.
            long[] colors = ReflectionHelpers.getField(shader, "mColorLongs");
            assertEquals(Color.RED, Color.toArgb(colors[0]));
            assertEquals(Color.BLUE, Color.toArgb(colors[1]));
            // An end x of 1 times the width of 100 gives mX1 = 100; start and end y of 0 keep mY1
            // at 0, so the gradient runs horizontally.
            assertEquals(100f, (float) ReflectionHelpers.getField(shader, "mX1"), 0f);
            assertEquals(0f, (float) ReflectionHelpers.getField(shader, "mY1"), 0f);
        }
        SeekBar slider = (SeekBar) views.get("RNCSlider");
        assertEquals(10, slider.getMax());
        assertEquals(3, slider.getProgress());
        assertEquals(100, ((ProgressView) views.get("ZRNProgress")).getPercent());
        Drawable svg = ((ImageView) views.get("ZRNSVGView")).getDrawable();
        assertEquals(40, svg.getIntrinsicWidth());
        assertEquals(20, svg.getIntrinsicHeight());
        assertEquals(1, ((ViewPager) views.get("ViewPager")).getCurrentItem());
        assertEquals(1, ((ViewPager) views.get("ZRNViewPager")).getCurrentItem());

        List<String> paths = new ArrayList<>();
        // takeRequest blocks until a request is there, so the loop takes exactly as many as the
        // server counted. Other requests may be among them, hence contains rather than equality.
        for (int i = server.getRequestCount(); i > 0; i--) {
            paths.add(server.takeRequest().getPath());
        }
        for (String name : images) {
            assertTrue(paths.toString(), paths.contains("/" + name + ".png"));
        }
        // Each shows the fetched picture, no longer the placeholder spinner.
        assertTrue(allLoaded(views, images));
        // resize "contain" is expected to become FIT_CENTER on both image managers.
        assertEquals(ImageView.ScaleType.FIT_CENTER, ((ImageView) views.get("ZImage")).getScaleType());
        assertEquals(ImageView.ScaleType.FIT_CENTER, ((ImageView) views.get("ZRNImage")).getScaleType());

        View web = views.get("ZWebView");
        // The manager's view wraps the WebView among other children, so the WebView is found by
        // search.
        WebView webView = findWebView(web);
        assertEquals("https://h5.example/page.html", shadowOf(webView).getLastLoadedUrl());
        // Right after the load starts, the error view stays hidden and the loading view asked for
        // through needLanuchLoading is shown.
        assertEquals(View.GONE, web.findViewById(com.brivitro.framework.zrn.R.id.zrnWebLoadError).getVisibility());
        assertEquals(View.VISIBLE, web.findViewById(com.brivitro.framework.zrn.R.id.zrnWebLoading).getVisibility());
    }

    /** A host app's own image component under a built-in name. */
    public static class HostImage extends RNImage {
    }

    @Test
    public void aManagerAddedThroughZrnReplacesTheBuiltInOfTheSameName() {
        // HostImage inherits RNImage's name, which the assertions below look up as ZImage.
        ZRN.INSTANCE.addViewManagers(Collections.singletonList(HostImage.class));

        List<ViewManager<?, ?>> list = new ZRNReactPackage().createViewManagers(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        List<ViewManager<?, ?>> named = new ArrayList<>();
        for (ViewManager<?, ?> m : list) {
            if (m.getName().equals("ZImage")) {
                named.add(m);
            }
        }
        // Still 13 managers: the host class takes the built-in's place instead of adding a 14th.
        assertEquals(13, list.size());
        assertEquals(1, named.size());
        assertTrue(named.get(0) instanceof HostImage);
    }

    /** As NativeViewHierarchyManager.createView: the manager makes the view and applies the initial props. */
    private static View create(ViewManager manager, ThemedReactContext context, int tag, Object... props) {
        // The props go in as alternating key/value pairs; ReactStylesDiffMap is what createView
        // reads the initial props from, and the two trailing arguments are passed as null.
        return manager.createView(tag, context, new ReactStylesDiffMap(JavaOnlyMap.of(props)), null, null);
    }

    /**
     * True only when every named view shows a BitmapDrawable; an empty name array gives true.
     */
    private static boolean allLoaded(Map<String, View> views, String[] names) {
        for (String name : names) {
            if (!(((ImageView) views.get(name)).getDrawable() instanceof BitmapDrawable)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Depth-first search: the view itself, then each child in index order. The first WebView found
     * wins, and null means none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
