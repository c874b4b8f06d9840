package com.brivitro.fDriver;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brivitro.fDriver.map.ShadowAMapNavi;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.flutter.embedding.engine.dart.DartExecutor;
import server.ParkEndpoints;
import server.PushBroker;
import server.StandInServer;
import server.UpgradeEndpoints;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: boots the app, opens the launcher and plays the Dart side. Calls come
 * from -Dcalls="channel method [json]; ..." or -Dcalls.file=FILE (one call a line). It prints each
 * reply and each activity and service started (services bound run for real:
 * robolectric.bindRealServices) and each service stopped, each toast and dialog shown, and saves a
 * PNG of the top window (with the top dialog over it) under target/start/. -Dgrant=true grants the
 * manifest's runtime permissions, -Dgps=LAT,LNG gives the device that fix. AMap's route
 * calculation answers through ShadowAMapNavi, as in the map tests.
 * Kept out of the plain test run (see pom.xml).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowAMapNavi.class, instrumentedPackages = {"com.amap.api.navi", "com.autonavi"})
public class Start {

    /** The demo version on the stand-in upgrade server: setupEnv {"env":"1","appKey":DEMO_APP_KEY}, then upgrade. */
    static final String DEMO_APP_KEY = "fdriver.demo";

    // Relative to the working directory of the test JVM; start creates it before anything is
    // written.
    private final File outDir = new File("target/start");
    // Screenshot counter for save's file names; save increments it before formatting, so the first
    // file is 01-FDriverFlutterActivity.png.
    private int shot;
    // Index into ShadowDialog's shown dialogs: printToastsAndDialogs prints from here to the end
    // and moves it past them.
    private int dialogsSeen;
    private int toastsSeen;
    // In-app toast views are searched for anew after every call, so this set, by identity, stops a
    // view still on screen from being printed again.
    private final Set<View> toastViewsSeen = Collections.newSetFromMap(new IdentityHashMap<>());
    // Every activity built here, the launcher first; searched for in-app toast views.
    private final List<Activity> opened = new ArrayList<>();

    @Test
    public void start() throws Exception {
        // Set before any activity is built, so services bound during the run are created and run
        // rather than only recorded.
        System.setProperty("robolectric.bindRealServices", "true");
        StandInServer.start();
        PushBroker.start();
        // A yard on the stand-in park gateway (centre 101, 200 x 100 m at 30.0000, 120.0000), so that
        // park_position_channel parkLocation {"centerId":101,...} can start.
        ParkEndpoints.publishFence(101, 30.0, 120.0);
        ParkEndpoints.publishCentre(101, true, "demo yard", 200, 100, new double[]{30.0, 120.0, 0, 0}, new double[]{30.0009, 120.002, 200, 100});
        // A version above the app's (1.0.0 / 1), a must-update one, for setupEnv + upgrade with DEMO_APP_KEY.
        UpgradeEndpoints.publish(DEMO_APP_KEY, "1.1.0", 2, "演示版本：修复若干问题", true, false, "demo apk".getBytes());
        outDir.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        // the device as a phone has it: a mounted external storage volume
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir("zmas");
        // Boolean.getBoolean is true only when the system property grant equals "true", ignoring
        // case.
        if (Boolean.getBoolean("grant")) {
            List<String> granted = new ArrayList<>();
            for (String permission : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions) {
                granted.add(permission);
            }
            shadowOf(app).grantPermissions(granted.toArray(new String[0]));
            System.out.println("granted: " + String.join(", ", granted));
        }
        // Each comma in the value splits it; a value without one throws when latLng[1] is read,
        // before the launcher is built.
        if (System.getProperty("gps") != null) {
            String[] latLng = System.getProperty("gps").split(",");
            LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            // Both providers are enabled and get the same fix, so the app finds it whichever of
            // them it asks.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location fix = new Location(provider);
                fix.setLatitude(Double.parseDouble(latLng[0].trim()));
                fix.setLongitude(Double.parseDouble(latLng[1].trim()));
                fix.setAccuracy(5f);
                fix.setTime(System.currentTimeMillis());
                fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                shadowOf(locationManager).setProviderEnabled(provider, true);
                shadowOf(locationManager).simulateLocation(provider, fix);
            }
            System.out.println("gps: " + latLng[0].trim() + ", " + latLng[1].trim());
        }
        // visible() attaches the decor view to a window so it is laid out with a size, which save
        // needs for its bitmap.
        FDriverFlutterActivity launcher = Robolectric.buildActivity(FDriverFlutterActivity.class).setup().visible().get();
        opened.add(launcher);
        System.out.println("app: " + RuntimeEnvironment.getApplication().getClass().getName()
                + ", launcher: " + launcher.getClass().getName() + ", route " + launcher.getInitialRoute());
        // The screenshot's activity: the launcher until a call starts another.
        Activity top = launcher;
        DartExecutor dart = launcher.getFlutterEngine().getDartExecutor();
        for (String line : readCalls()) {
            // At most three parts, so the JSON in the third may hold spaces; "deviceId_channel
            // getDeviceID" gives two parts and no arguments.
            String[] parts = line.trim().split("\\s+", 3);
            if (parts.length < 2) {
                System.out.println("skipped (needs channel and method): " + line);
                continue;
            }
            // Gson reads numbers as Doubles, so the value goes through toCodecValue to look like
            // what Flutter's codec would deliver.
            Object args = parts.length > 2 ? toCodecValue(new Gson().fromJson(parts[2], Object.class)) : null;
            System.out.println("> " + parts[0] + " " + parts[1] + (args != null ? " " + args : ""));
            // Up to 1.5 s for the reply; a handler that answers later shows as "no reply" here.
            System.out.println("  reply: " + FlutterDart.call(dart, parts[0], parts[1], args, 1500));
            settle();
            Intent started;
            // Each started activity is opened and settled before the next is taken, since opening
            // one may start another; the last one opened becomes top.
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                System.out.println("  started: " + started.getComponent() + " " + started.getExtras());
                top = open(started, top);
                settle();
            }
            // Started services are only listed, not run here.
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                System.out.println("  service started: " + started.getComponent() + " " + started.getExtras());
            }
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null) {
                System.out.println("  service stopped: " + started.getComponent());
            }
            printToastsAndDialogs();
        }
        save(top);
    }

    /**
     * Lets the work a call set going finish: idles the main looper until it has nothing to run and
     * the process has used next to no CPU for 0.3 s (background threads done), at most 5 s.
     */
    private static void settle() throws InterruptedException {
        // The com.sun MXBean is cast for getProcessCpuTime, the CPU time of the whole process in
        // nanoseconds, which shows whether background threads are still working.
        com.sun.management.OperatingSystemMXBean os = (com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
        long end = System.currentTimeMillis() + 5000;
        // quiet counts back-to-back 100 ms windows that have an idle main looper and under 20 ms
        // of process CPU, and any busy window resets it to 0. Work that keeps the CPU busy for 250
        // ms needs about 0.3 s of quiet after it, and the 5 s deadline ends the loop even if quiet
        // never reaches 3.
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            long cpu = os.getProcessCpuTime();
            Thread.sleep(100);
            boolean idle = shadowOf(Looper.getMainLooper()).isIdle() && os.getProcessCpuTime() - cpu < 20_000_000L;
            quiet = idle ? quiet + 1 : 0;
        }
        // A last idle runs anything posted during the final sleep.
        ShadowLooper.idleMainLooper();
    }

    /** Each toast (system toasts and the framework's own toast views) and each dialog shown since the last call. */
    private void printToastsAndDialogs() {
        // System toasts: the list keeps every toast shown so far, and toastsSeen skips those
        // already printed.
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            Toast toast = toasts.get(toastsSeen);
            // A toast with a custom view is read from its visible texts; a plain text toast has no
            // view, so its text is read from the shadow's text field by reflection.
            String text = toast.getView() != null ? String.join(" ", texts(toast.getView(), new ArrayList<>()))
                    : String.valueOf((Object) ReflectionHelpers.getField(Shadow.extract(toast), "text"));
            System.out.println("  toast: " + text);
        }
        for (Activity activity : opened) {
            List<View> toastViews = new ArrayList<>();
            // The app's own toast views sit in the activity windows under R.id.ztp_toast_text and
            // are found even when hidden, since withId ignores visibility.
            withId(activity.getWindow().getDecorView(), R.id.ztp_toast_text, toastViews);
            for (View view : toastViews) {
                if (toastViewsSeen.add(view)) {
                    System.out.println("  toast: " + ((TextView) view).getText());
                }
            }
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
            System.out.println("  dialog: " + describe(dialogs.get(dialogsSeen)));
        }
    }

    /** "title / message [buttons]" from the dialog's visible texts: buttons are Buttons and tappable texts, the title is the text whose id names a title (else the first). */
    private static String describe(Dialog dialog) {
        List<TextView> views = new ArrayList<>();
        textViews(dialog.getWindow().getDecorView(), views);
        List<String> buttons = new ArrayList<>();
        List<TextView> others = new ArrayList<>();
        for (TextView view : views) {
            // Anything tappable counts as a button, so a clickable TextView goes among the buttons
            // and never becomes the title or the message.
            if (view instanceof Button || view.hasOnClickListeners()) {
                buttons.add(view.getText().toString());
            } else {
                others.add(view);
            }
        }
        TextView title = others.isEmpty() ? null : others.get(0);
        for (TextView view : others) {
            // Only resource ids carry a package in their top byte; ids from View.generateViewId
            // stay below it and have no entry name, so the check avoids asking Resources for one.
            // An id such as android:id/alertTitle names a title.
            if (view.getId() > 0 && (view.getId() >>> 24) != 0 && view.getResources().getResourceEntryName(view.getId()).toLowerCase().contains("title")) {
                title = view;
                break;
            }
        }
        List<String> message = new ArrayList<>();
        for (TextView view : others) {
            if (view != title) {
                message.add(view.getText().toString());
            }
        }
        // For example "Update / A new version is ready [Later, Install]"; with no plain texts the
        // title part is empty.
        return (title == null ? "" : title.getText()) + " / " + String.join(" ", message) + " " + buttons;
    }

    private static List<String> texts(View view, List<String> out) {
        List<TextView> views = new ArrayList<>();
        textViews(view, views);
        for (TextView textView : views) {
            out.add(textView.getText().toString());
        }
        return out;
    }

    /** The visible TextViews with text under view, in drawing order. */
    private static void textViews(View view, List<TextView> out) {
        // A view that is INVISIBLE or GONE hides its whole subtree, so its children are not
        // visited either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                textViews(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    // Depth-first search of the whole tree for views with the given id, visible or not.
    private static void withId(View view, int id, List<View> out) {
        if (view.getId() == id) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                withId(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    private Activity open(Intent intent, Activity current) {
        try {
            // The class is loaded by name from the intent's component; an intent with no explicit
            // component throws here and is reported like any other failure.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
            opened.add(activity);
            return activity;
        } catch (Throwable e) {
            System.out.println("  could not open it here: " + e);
            return current;
        }
    }

    private void save(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so a decor not yet laid out still gives a 1
        // x 1 image.
        int w = Math.max(decor.getWidth(), 1), h = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        // the top dialog's window over it, placed by its gravity and dimming what is behind
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // From the newest shown dialog back, the first one still showing is drawn and the rest are
        // ignored.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                View window = dialogs.get(i).getWindow().getDecorView();
                WindowManager.LayoutParams params = dialogs.get(i).getWindow().getAttributes();
                if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    // dimAmount runs from 0 to 1; 0.6 gives alpha 153 of black over the activity.
                    canvas.drawARGB((int) (params.dimAmount * 255), 0, 0, 0);
                }
                Rect frame = new Rect();
                // NO_GRAVITY is treated as centred: a 400 x 300 dialog on a 1080 x 1920 screen
                // with x and y 0 gets a frame whose left is 340 and top 810.
                Gravity.apply(params.gravity == Gravity.NO_GRAVITY ? Gravity.CENTER : params.gravity,
                        window.getWidth(), window.getHeight(), new Rect(0, 0, w, h), params.x, params.y, frame);
                canvas.translate(frame.left, frame.top);
                window.draw(canvas);
                break;
            }
        }
        File png = new File(outDir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality 100 makes no difference to it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }

    private static List<String> readCalls() throws Exception {
        List<String> calls = new ArrayList<>();
        String file = System.getProperty("calls.file");
        // The file's lines come first, then the inline calls, in that order.
        if (file != null) {
            calls.addAll(Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8));
        }
        String inline = System.getProperty("calls");
        if (inline != null) {
            // Inline calls split at every semicolon, so a JSON argument there can't contain one;
            // the file has no such limit.
            for (String c : inline.split(";")) {
                calls.add(c);
            }
        }
        // Blank entries and those starting with # are dropped, so the file can hold comments.
        calls.removeIf(c -> c.trim().isEmpty() || c.trim().startsWith("#"));
        return calls;
    }

    /** As Flutter's codec gives them: HashMap, ArrayList, Integer/Long for whole numbers. */
    private static Object toCodecValue(Object value) {
        if (value instanceof Map) {
            HashMap<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(e.getKey()), toCodecValue(e.getValue()));
            }
            return map;
        }
        if (value instanceof List) {
            ArrayList<Object> list = new ArrayList<>();
            for (Object o : (List<?>) value) {
                list.add(toCodecValue(o));
            }
            return list;
        }
        // Only whole doubles change: 101.0 becomes Integer 101, 3000000000.0 is beyond int and
        // becomes Long, and 30.5 stays Double.
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            double d = (Double) value;
            return d >= Integer.MIN_VALUE && d <= Integer.MAX_VALUE ? (Object) (int) d : (Object) (long) d;
        }
        return value;
    }
}
