package com.brivitro.fDriver;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;
import server.ParkEndpoints;
import server.PushBroker;
import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: boots the app, opens the launcher and plays the Dart side. Calls come
 * from -Dcalls="channel method [json]; ..." or -Dcalls.file=FILE (one call a line). It prints each
 * reply and each activity and service started (services bound run for real:
 * robolectric.bindRealServices) and each service stopped, and saves a PNG of the top window under
 * target/start/.
 * Kept out of the plain test run (see pom.xml).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    private final File outDir = new File("target/start");
    private int shot;

    @Test
    public void start() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        StandInServer.start();
        PushBroker.start();
        // A yard on the stand-in park gateway (centre 101, 200 x 100 m at 30.0000, 120.0000), so that
        // park_position_channel parkLocation {"centerId":101,...} can start.
        ParkEndpoints.publishFence(101, 30.0, 120.0);
        ParkEndpoints.publishCentre(101, true, "demo yard", 200, 100, new double[]{30.0, 120.0, 0, 0}, new double[]{30.0009, 120.002, 200, 100});
        outDir.mkdirs();
        FDriverFlutterActivity launcher = Robolectric.buildActivity(FDriverFlutterActivity.class).setup().visible().get();
        System.out.println("app: " + RuntimeEnvironment.getApplication().getClass().getName()
                + ", launcher: " + launcher.getClass().getName() + ", route " + launcher.getInitialRoute());
        Activity top = launcher;
        DartExecutor dart = launcher.getFlutterEngine().getDartExecutor();
        for (String line : readCalls()) {
            String[] parts = line.trim().split("\\s+", 3);
            if (parts.length < 2) {
                System.out.println("skipped (needs channel and method): " + line);
                continue;
            }
            Object args = parts.length > 2 ? toCodecValue(new Gson().fromJson(parts[2], Object.class)) : null;
            System.out.println("> " + parts[0] + " " + parts[1] + (args != null ? " " + args : ""));
            System.out.println("  reply: " + FlutterDart.call(dart, parts[0], parts[1], args, 1500));
            Intent started;
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                System.out.println("  started: " + started.getComponent() + " " + started.getExtras());
                top = open(started, top);
            }
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                System.out.println("  service started: " + started.getComponent() + " " + started.getExtras());
            }
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null) {
                System.out.println("  service stopped: " + started.getComponent());
            }
        }
        save(top);
    }

    private Activity open(Intent intent, Activity current) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().visible().get();
        } catch (Throwable e) {
            System.out.println("  could not open it here: " + e);
            return current;
        }
    }

    private void save(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int w = Math.max(decor.getWidth(), 1), h = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File(outDir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }

    private static List<String> readCalls() throws Exception {
        List<String> calls = new ArrayList<>();
        String file = System.getProperty("calls.file");
        if (file != null) {
            calls.addAll(Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8));
        }
        String inline = System.getProperty("calls");
        if (inline != null) {
            for (String c : inline.split(";")) {
                calls.add(c);
            }
        }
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
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            double d = (Double) value;
            return d >= Integer.MIN_VALUE && d <= Integer.MAX_VALUE ? (Object) (int) d : (Object) (long) d;
        }
        return value;
    }
}
