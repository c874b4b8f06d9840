/*
 * Drives the file picker end to end. A router URL with a multi-selection flag makes a plain host
 * activity start FilePickerActivity, and the test builds that activity from the captured intent.
 * It then waits for the folder listing, clicks rows by name and records what the selectCallback,
 * passed through the router params, reports. Each recorded line joins the cancel flag with the
 * name, absolute path and byte size of every chosen file, so one string assertion covers a whole
 * selection. Setup writes two files, a hidden file and a subfolder under the external storage
 * root.
 */
package com.brivitro.framework.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitro.framework.original.core.app.life.AppActivityLifeCycleListener;
import com.brivitro.router.ZRouter;
import com.brivitro.router.ZRouterClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FilePickerTest {

    /** What ZMASFilePicker.show opens, with allowsMultipleSelection left to append. */
    private static final String URL = "https://picker.example/documentBrowser/index.html?types=null&showFileExtensions=true&allowsMultipleSelection=";

    /**
     * Filled by selectCallback with one string per callback, and cleared between the three
     * scenarios of the single test.
     */
    private final List<String> results = new ArrayList<>();
    private File root;

    @Before
    public void setUp() throws IOException {
        // Statics outlive each test's Application: the router's lifecycle listener follows this one.
        AppActivityLifeCycleListener.getInstance().init(RuntimeEnvironment.getApplication());
        // The files below are written under the external storage directory, which is reported as
        // mounted first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root = Environment.getExternalStorageDirectory();
        // The sizes 3, 5 and 7 bytes come back as getSize in the results; .hidden must never
        // appear in a listing, and docs gives a folder to enter.
        write(new File(root, "a.txt"), 3);
        write(new File(root, "b.pdf"), 5);
        write(new File(root, ".hidden"), 1);
        write(new File(root, "docs/d.txt"), 7);
    }

    @Test
    public void documentBrowserRoutePicksFilesFromTheSdCard() {
        // single: open the folder, pick the file in it
        FilePickerActivity picker = open(false);
        // Folders are listed before files, and the dot-file is left out.
        assertEquals(Arrays.asList("docs", "a.txt", "b.pdf"), names(picker));
        // Single mode shows no Send button, because picking a file finishes at once.
        assertEquals(View.GONE, picker.findViewById(R.id.txt_send).getVisibility());
        click(picker, "docs");
        assertEquals("docs", ((TextView) picker.findViewById(R.id.txt_title)).getText().toString());
        click(picker, "d.txt");
        assertEquals(Arrays.asList("false [d.txt " + new File(root, "docs/d.txt").getAbsolutePath() + " 7]"), results);
        assertTrue(picker.isFinishing());

        // multi: pick two, then Send
        results.clear();
        picker = open(true);
        TextView send = picker.findViewById(R.id.txt_send);
        // Send stays disabled until files have been chosen.
        assertFalse(send.isEnabled());
        click(picker, "a.txt");
        click(picker, "b.pdf");
        assertTrue(send.isEnabled());
        send.performClick();
        assertEquals(Arrays.asList("false [a.txt " + new File(root, "a.txt").getAbsolutePath() + " 3, b.pdf "
                + new File(root, "b.pdf").getAbsolutePath() + " 5]"), results);

        // the back button cancels
        results.clear();
        picker = open(true);
        picker.findViewById(R.id.img_back).performClick();
        // A cancel reports true with an empty selection.
        assertEquals(Arrays.asList("true []"), results);
        assertTrue(picker.isFinishing());
    }

    /**
     * The router starts the picker from the plain activity built first, so the intent is read from
     * that activity's shadow and then built into a real FilePickerActivity. The callback reaches
     * the picker only through the router client's params.
     */
    private FilePickerActivity open(boolean multi) {
        Activity top = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> params = new HashMap<>();
        params.put("selectCallback", (FilePickerSelectCallback) (isCancel, selects) -> {
            List<String> files = new ArrayList<>();
            for (FilePickerFileInfo f : selects) {
                files.add(f.getName() + " " + f.getPath() + " " + f.getSize());
            }
            results.add(isCancel + " " + files);
        });
        // Appending the boolean gives allowsMultipleSelection=true or =false; open returning true
        // means the router accepted the URL.
        assertTrue(ZRouter.open(URL + multi, new ZRouterClient.Builder().params(params).build()));

        Intent intent = shadowOf(top).getNextStartedActivity();
        assertEquals(FilePickerActivity.class.getName(), intent.getComponent().getClassName());
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, intent).setup().get();
        awaitListing(picker);
        return picker;
    }

    /** Lets the folder listing arrive from its worker thread and the list lay out. */
    private void awaitListing(FilePickerActivity picker) {
        View loading = picker.findViewById(R.id.loading_layout);
        // At most 500 rounds of 10 ms, about five seconds, while the loading view is visible or no
        // adapter is set; each round runs the main-looper tasks posted once the listing is ready.
        for (int i = 0; i < 500 && (loading.getVisibility() == View.VISIBLE || list(picker).getAdapter() == null); i++) {
            sleep();
            ShadowLooper.idleMainLooper();
        }
        // past the adapter's 300 ms guard against repeated clicks
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    /**
     * Finds the row by the name's position in the adapter data, clicks its view holder, then waits
     * again, since entering a folder brings a new listing. A name not in the list gives position
     * -1 and no view holder.
     */
    private void click(FilePickerActivity picker, String name) {
        int position = names(picker).indexOf(name);
        list(picker).findViewHolderForAdapterPosition(position).itemView.performClick();
        awaitListing(picker);
    }

    private static List<String> names(FilePickerActivity picker) {
        List<String> names = new ArrayList<>();
        for (FilePickerFileInfo f : ((FilePickerAdapter) list(picker).getAdapter()).getDatas()) {
            names.add(f.getName());
        }
        return names;
    }

    private static RecyclerView list(FilePickerActivity picker) {
        return picker.findViewById(R.id.rv_file_list);
    }

    /**
     * Creates the parent folders first so docs/d.txt can be written; the file holds size zero
     * bytes, which is the size the picker later reports.
     */
    private static void write(File file, int size) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the polling loop itself just continues.
            Thread.currentThread().interrupt();
        }
    }
}
