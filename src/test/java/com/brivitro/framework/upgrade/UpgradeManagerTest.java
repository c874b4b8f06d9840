/*
 * Tests UpgradeManager end to end. init registers an app key and reports the installed version to
 * COLLECT. checkUpgrade asks CHECK, and the published version, the must-update flag, the network
 * type and whether the check runs in the background decide the outcome: the upgrade dialog, a
 * toast, a custom UI or a DownloadManager task. Each test publishes versions under its own app
 * key. Network work runs off the main thread while results are shown through the main looper, so
 * until() alternates idling and sleeping. Download progress and completion are driven by hand
 * through ShadowDownloadManager and a broadcast.
 */
package com.brivitro.framework.upgrade;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brivitro.framework.upgrade.dialog.UpgradeDialogFragment;
import com.brivitro.framework.upgrade.dialog.UpgradeProgressView;
import com.brivitro.framework.upgrade.listener.ExecuteCallback;
import com.brivitro.framework.upgrade.listener.OnShowCustomUIListener;
import com.brivitro.framework.upgrade.listener.ProgressUICallback;
import com.brivitro.framework.upgrade.util.SpUtil;
import com.brivitro.framework.upgrade.util.WorkThread;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.StandInServer;
import server.UpgradeEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Calls UpgradeManager as the Flutter UpgradeHandler does (registerAppKey + init(env), then the
 * pack name / user and checkUpgrade) against the stand-in upgrade server (env 2:
 * upgrade-test.example). The app runs versionName 1.0.0 / versionCode 1.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeManagerTest {
    /**
     * CHECK and COLLECT requests are recorded under this host, and the download URI is built from
     * it.
     */
    private static final String HOST = "upgrade-test.example";
    /**
     * The upgrade dialog is a fragment added under this tag; looking the tag up tells whether the
     * built-in dialog was shown.
     */
    private static final String DIALOG_TAG = "Upgrade.UpgradeDialogFragment";
    /**
     * The published package is just these bytes; only their round trip into the downloaded file
     * matters.
     */
    private static final byte[] APK = "stand-in apk bytes".getBytes();

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Util keeps the first Application of the JVM (one per process in the app); each test here
        // has its own, so init must be able to set this test's
        java.lang.reflect.Field first = com.brivitro.framework.tools.Util.class.getDeclaredField("application");
        first.setAccessible(true);
        // With the field null, the next init stores this test's Application.
        first.set(null, null);
        StandInServer.start();
        // Starting and then resetting means each test sees only its own requests; the single
        // COLLECT report in version_isReportedOncePerVersionName relies on this.
        StandInServer.reset();
        // the singleton outlives a test: drop the listener an earlier test may have set
        UpgradeManager.getInstance().setOnShowCustomUIListener(null);
        // Tests begin on Wi-Fi; mustUpdateAndMobileData_chooseTheDialogs switches to mobile data
        // and back through network().
        network(ConnectivityManager.TYPE_WIFI);
    }

    /** registerAppKey + init as UpgradeHandler.setupEnv; waits for the version report and its cache clean-up. */
    private void init(String appKey) throws Exception {
        UpgradeManager.getInstance().registerAppKey(appKey).init(app, 2, false);
        // The version report counts as done once SpUtil holds "1.0.0" under UPLOAD_VERSION.
        until(() -> "1.0.0".equals(SpUtil.getString("UPLOAD_VERSION")));
        CountDownLatch done = new CountDownLatch(1);
        // This no-op task counts down only after the work queued on WorkThread before it, the
        // cache clean-up, has run. The latch waits up to 10 s for that.
        WorkThread.getInstance().run(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets a connected, available network of the given type as the active one, with subtype 0.
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static void until(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of idling plus 20 ms, about 10 s. The final assert fails the test if
        // the condition never held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static FragmentActivity activity() {
        // Each call builds a new started activity. A test that needs the activity again keeps the
        // one it got.
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** Checks and waits for the upgrade dialog. */
    private static View upgradeDialog(FragmentActivity activity, boolean background) throws Exception {
        UpgradeManager.getInstance().checkUpgrade(activity, background);
        // After the fragment appears, one more idle lets its dialog view be built. The decor view
        // is returned so ids inside the dialog can be looked up.
        until(() -> activity.getSupportFragmentManager().findFragmentByTag(DIALOG_TAG) != null);
        ShadowLooper.idleMainLooper();
        UpgradeDialogFragment fragment = (UpgradeDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(DIALOG_TAG);
        return fragment.getDialog().getWindow().getDecorView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static ShadowDownloadManager downloads(Context context) {
        return Shadows.shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /** Ids of the requests in the DownloadManager, oldest first. */
    private static List<Long> downloadIds(Context context) {
        // Queries every row in the DownloadManager; the ids come back oldest first.
        List<Long> ids = new ArrayList<>();
        try (android.database.Cursor c = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE))
                .query(new DownloadManager.Query())) {
            while (c.moveToNext()) {
                ids.add(c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID)));
            }
        }
        return ids;
    }

    @Test
    public void check_newerVersionShowsDialog_sameVersionToasts_customListenerGetsValues() throws Exception {
        init("upgrade.check");
        // 1.1.0 with code 2 is newer than the installed 1.0.0 with code 1, so the dialog shows.
        // The content text appears as published, and an optional update keeps its cancel button
        // visible.
        UpgradeEndpoints.publish("upgrade.check", "1.1.0", 2, "修复若干问题", false, false, APK);
        View dialog = upgradeDialog(activity(), false);
        assertEquals("发现新版本1.1.0", text(dialog, R.id.dialog_title));
        assertEquals("修复若干问题", text(dialog, R.id.dialog_content));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_negative).getVisibility());

        // The same name and code as the installed app: no dialog, only a toast.
        UpgradeEndpoints.publish("upgrade.check", "1.0.0", 1, "当前版本", false, false, APK);
        UpgradeManager.getInstance().checkUpgrade(activity(), false);
        until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        // the custom UI (as UpgradeHandler sets it) gets the values; its OK starts the download
        // with the progress in its own UpgradeProgressView
        UpgradeEndpoints.publish("upgrade.check", "1.2.0", 3, "必须升级", true, false, APK);
        final List<Object> shown = new ArrayList<>();
        final UpgradeProgressView[] progressView = new UpgradeProgressView[1];
        UpgradeManager.getInstance().setPackName(app.getPackageName() + ".android").setUserCode("u1")
                .setOnShowCustomUIListener(new OnShowCustomUIListener() {
                    @Override
                    public boolean onShowUpgrade(Activity activity, String version, String content, boolean mustUpdate,
                                                 ExecuteCallback cancel, ExecuteCallback ok) {
                        // The listener records what it was given, then accepts at once through ok.
                        shown.add(version);
                        shown.add(content);
                        shown.add(mustUpdate);
                        ok.execute();
                        // Returning true means the listener showed the UI itself, which is why no
                        // DIALOG_TAG fragment is found below.
                        return true;
                    }

                    @Override
                    public boolean onShowInstall(Activity activity, String version, String content, boolean mustUpdate,
                                                 ExecuteCallback cancel, ExecuteCallback ok) {
                        return false;
                    }

                    @Override
                    public ProgressUICallback onShowDownload(Activity activity, String version, boolean mustUpdate, ExecuteCallback cancel) {
                        progressView[0] = new UpgradeProgressView(activity);
                        return new ProgressUICallback() {
                            @Override
                            public void onProgress(int progress, long currentLength, long total) {
                                // Progress goes to the bar as the percentage and to the text as
                                // "current/total".
                                progressView[0].setProgress(progress, currentLength + "/" + total);
                            }

                            @Override
                            public void onComplete(File file) {
                            }

                            @Override
                            public void onFailure(String desc) {
                            }
                        };
                    }

                    @Override
                    public boolean onShowMustUpdateFor4G(Activity activity, String version, String content, boolean canDelay,
                                                         long delayTime, ExecuteCallback cancel, ExecuteCallback ok) {
                        return false;
                    }
                });
        FragmentActivity activity = activity();
        UpgradeManager.getInstance().checkUpgrade(activity, false);
        until(() -> !shown.isEmpty());
        assertEquals("[1.2.0, 必须升级, true]", shown.toString());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(DIALOG_TAG));
        ShadowDownloadManager downloads = downloads(app);
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = Shadows.shadowOf(downloads.getRequest(downloadIds(app).get(0)));
        // 50 of 200 bytes is 25 percent. Progress is read on the main looper's clock, so 500 ms of
        // looper time lets the update reach the view.
        request.setTotalSize(200);
        request.setBytesSoFar(50);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // Child 0 of UpgradeProgressView is the bar and child 1 the text.
        assertEquals(25, ((ProgressBar) progressView[0].getChildAt(0)).getProgress());
        assertEquals("50/200", ((TextView) progressView[0].getChildAt(1)).getText().toString());
        // The singleton would otherwise carry the running download into the next test.
        UpgradeManager.getInstance().cancelDownload();
    }

    @Test
    public void download_progressInDialog_thenInstallIntent() throws Exception {
        init("upgrade.download");
        // publish returns the package's path on the server, used to check the download URI.
        String apkPath = UpgradeEndpoints.publish("upgrade.download", "2.0.0", 5, "新版本", false, false, APK);
        FragmentActivity activity = activity();
        View dialog = upgradeDialog(activity, false);
        ((Button) dialog.findViewById(R.id.dialog_positive)).performClick();
        ShadowLooper.idleMainLooper();

        ShadowDownloadManager downloads = downloads(app);
        assertEquals(1, downloads.getRequestCount());
        long id = downloadIds(app).get(0);
        ShadowDownloadManager.ShadowRequest request = Shadows.shadowOf(downloads.getRequest(id));
        // The URI is https plus HOST plus the published path, with the package MIME type.
        assertEquals("https://" + HOST + apkPath, request.getUri().toString());
        assertEquals("application/vnd.android.package-archive", request.getMimeType().toString());

        // the system downloads: progress reaches the DownloadProgressDialog
        byte[] bytes = new OkHttpClient().newCall(new Request.Builder().url(request.getUri().toString()).build())
                .execute().body().bytes();
        // Half the bytes gives 50 on the progress dialog's bar.
        request.setTotalSize(bytes.length);
        request.setBytesSoFar(bytes.length / 2);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // The progress dialog is the latest one shown, titled with the version being downloaded.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("正在下载2.0.0", ((TextView) progress.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(50, ((ProgressBar) progress.findViewById(R.id.progressbar)).getProgress());

        // ... writes the file to the request's destination and announces the completion
        File file = new File(request.getDestination().getPath());
        // The bytes go to the path the request chose, as the system would write them.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        // The request is marked complete and successful before the broadcast, so a query made on
        // receiving it finds a finished download. The broadcast carries the enqueued id.
        request.setBytesSoFar(bytes.length);
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        ShadowLooper.idleMainLooper();

        // Completion closes the progress dialog and starts the installer.
        assertFalse(progress.isShowing());
        Intent install = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file is offered as a content URI from the app's file provider, with read permission
        // granted so the installer can open it.
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.brivitro.fDriver.fileProvider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void mustUpdateAndMobileData_chooseTheDialogs() throws Exception {
        init("upgrade.rules");
        // A must-update version, 3.0.0 with code 9.
        UpgradeEndpoints.publish("upgrade.rules", "3.0.0", 9, "强制升级", true, false, APK);
        // asked check of a must-update: no cancel button
        View dialog = upgradeDialog(activity(), false);
        // A must-update dialog hides its cancel button, and the positive button gets the
        // upgrade-now label.
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_negative).getVisibility());
        assertEquals("立即升级", text(dialog, R.id.dialog_positive));

        // background check on mobile data: the 4G dialog, background download only
        network(ConnectivityManager.TYPE_MOBILE);
        FragmentActivity activity = activity();
        dialog = upgradeDialog(activity, true);
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_negative).getVisibility());
        assertEquals("后台下载", text(dialog, R.id.dialog_positive));
        // Nothing is enqueued until the user agrees.
        assertEquals(0, downloads(app).getRequestCount());
        // agreeing downloads in the background, allowed on mobile data
        ((Button) dialog.findViewById(R.id.dialog_positive)).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, downloads(app).getRequestCount());
        long mobileId = downloadIds(app).get(0);
        ShadowDownloadManager.ShadowRequest request = Shadows.shadowOf(downloads(app).getRequest(mobileId));
        // The mobile-data download has no visible notification. ~0 sets every bit, so every
        // network type is allowed.
        assertEquals(DownloadManager.Request.VISIBILITY_HIDDEN, request.getNotificationVisibility());
        assertEquals(~0, request.getAllowedNetworkTypes());

        // an optional update in the background on Wi-Fi downloads silently, Wi-Fi only, once
        UpgradeEndpoints.publish("upgrade.rules", "3.1.0", 10, "可选升级", false, false, APK);
        network(ConnectivityManager.TYPE_WIFI);
        UpgradeManager.getInstance().checkUpgrade(activity, true);
        // the mobile-data task of 3.0.0 gives way to it
        until(() -> downloadIds(app).size() == 1 && downloadIds(app).get(0) != mobileId);
        // Kept to check that the next check adds no second task.
        long silentId = downloadIds(app).get(0);
        // a second background check follows the running silent task instead of enqueuing again
        int checks = StandInServer.requests(HOST, UpgradeEndpoints.CHECK).size();
        UpgradeManager.getInstance().checkUpgrade(activity, true);
        until(() -> StandInServer.requests(HOST, UpgradeEndpoints.CHECK).size() > checks);
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Still only the silent task: the second check started nothing new.
        assertEquals(List.of(silentId), downloadIds(app));
        request = Shadows.shadowOf(downloads(app).getRequest(silentId));
        // The silent task is limited to Wi-Fi and fetches the 3.1.0 package.
        assertEquals(DownloadManager.Request.NETWORK_WIFI, request.getAllowedNetworkTypes());
        assertTrue(request.getUri().toString().endsWith("-3.1.0.apk"));
    }

    @Test
    public void version_isReportedOncePerVersionName() throws Exception {
        init("upgrade.report");
        // A second init with the same version name must not report again.
        init("upgrade.report");
        List<StandInServer.Request> reports = StandInServer.requests(HOST, UpgradeEndpoints.COLLECT);
        assertEquals(1, reports.size());
        // The single report carries the installed version name and the app key.
        assertTrue(reports.get(0).bodyText().contains("\"versionName\":\"1.0.0\""));
        assertTrue(reports.get(0).bodyText().contains("\"appKey\":\"upgrade.report\""));
    }
}
