/*
 * Drives the feedback page end to end under Robolectric and checks what reaches the feedback
 * endpoints of StandInServer. The first test opens the page through ZMASFeedback from a host
 * activity, types an opinion, picks a tag, and adds a picture through PhotoSelectActivity. It then
 * submits, confirms the dialog, and compares the stored file and opinion record with what was
 * entered. The second test starts the page with a screenshot path, closes it right after
 * confirming the submit, and expects the external cache directory to be left empty. Both tests
 * share the ZMAS state that initOnce sets up once per JVM.
 */
package com.brivitro.framework.zmas.feedback;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitro.framework.photo.MediaStoreRows;
import com.brivitro.framework.photo.PhotoPicker;
import com.brivitro.framework.photo.ui.PhotoSelectActivity;
import com.brivitro.framework.zmas.R;
import com.brivitro.framework.zmas.ZMASFeedback;
import com.brivitro.framework.zmas.app.ApplicationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;
import java.util.Map;

import server.FeedbackEndpoints;
import server.StandInServer;

import static com.brivitro.framework.zmas.logger.ZMASLoggerTest.initOnce;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    /**
     * Covers the whole path from ZMASFeedback.startPage to one uploaded picture plus one opinion
     * record.
     */
    @Test
    public void submitSendsThePickedPictureAndTheOpinionToTheFeedbackServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer.start();
        // Resetting after start clears whatever earlier tests left on the server, so the counts
        // taken below are the baseline for this test alone.
        StandInServer.reset();
        initOnce(app);
        // The endpoint lists may already hold entries, so the assertions compare against these
        // counts plus one rather than against absolute sizes.
        int opinionsBefore = FeedbackEndpoints.opinions().size();
        int filesBefore = FeedbackEndpoints.files().size();

        // one picture in the media store for the picker
        MediaStoreRows.install();
        // A small 60x40 JPEG is enough for the picker to list it and for the upload to carry real
        // JPEG bytes.
        File picture = MediaStoreRows.writeJpeg(new File(app.getExternalFilesDir(null), "DCIM/Camera/shot.jpg"), 60, 40);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, picture.getPath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        // Gives the row a date so the picker can order it; with a single row the value only needs
        // to be present.
        values.put(MediaStore.Images.Media.DATE_ADDED, 1L);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The picker queries external images, so the read permission has to be granted before
        // PhotoSelectActivity loads its grid.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Clears selections a previous test may have left in the PhotoPicker singleton, so the
        // grid starts with nothing picked.
        PhotoPicker.getInstance().clear();

        // the page opens on the top activity
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // startPage launches from the activity registered as top, so the host must be set first,
        // or there is no started intent to read back.
        ApplicationManager.getInstance().setTopActivity(host);
        ZMASFeedback.startPage();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), started.getComponent().getClassName());
        // The page is built from the intent startPage produced, so any extras it added reach
        // FeedBackActivity.
        FeedBackActivity page = Robolectric.buildActivity(FeedBackActivity.class, started).setup().visible().get();

        ((EditText) page.findViewById(R.id.etOpinion)).setText("地图页打不开");
        // The opinion text is six characters long, so the counter reads "6/200" against the 200
        // limit.
        assertEquals("6/200", ((TextView) page.findViewById(R.id.tvOpinionCount)).getText().toString());
        RecyclerView types = page.findViewById(R.id.rvOpinionType);
        // The tag list fills after layout, so the test waits for four tag cells before clicking
        // the second one.
        MediaStoreRows.idleUntil(() -> types.getChildCount() == 4);
        TextView type = types.getChildAt(1).findViewById(R.id.tvOpinionType);
        type.performClick();

        // the add cell opens the photo picker; the picked picture joins the list
        RecyclerView shots = page.findViewById(R.id.rvScreenShot);
        // Before any picture is added, the screenshot list holds only the add cell.
        MediaStoreRows.idleUntil(() -> shots.getChildCount() == 1);
        shots.getChildAt(0).findViewById(R.id.addPhoto).performClick();
        Intent pick = shadowOf(page).getNextStartedActivity();
        assertEquals(PhotoSelectActivity.class.getName(), pick.getComponent().getClassName());
        PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class, pick).setup().get();
        RecyclerView grid = picker.findViewById(R.id.rvPhoto);
        MediaStoreRows.idleUntil(() -> grid.getChildCount() == 1);
        // Ticks the only photo in the grid, then confirms the selection so the picker hands it
        // back to the feedback page.
        grid.getChildAt(0).findViewById(R.id.selectView).performClick();
        picker.findViewById(R.id.btSendSelect).performClick();
        // Two children means the add cell plus the one picked picture.
        MediaStoreRows.idleUntil(() -> shots.getChildCount() == 2);

        // submit, confirm
        page.findViewById(R.id.tvSubmit).performClick();
        // The submit click only opens a confirmation dialog; the upload starts after its positive
        // button is pressed.
        MediaStoreRows.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(com.brivitro.framework.zdialog.R.id.ztp_dialog_positive).performClick();
        // The page finishes itself once the submit completes, which is the signal that both
        // requests were sent.
        MediaStoreRows.idleUntil(page::isFinishing);

        Map<String, byte[]> files = FeedbackEndpoints.files();
        assertEquals(filesBefore + 1, files.size());
        // Takes the last key as the upload this test made, which relies on the map keeping
        // insertion order.
        String url = (String) files.keySet().toArray()[files.size() - 1];
        byte[] stored = files.get(url);
        // The first two bytes 0xFF 0xD8 are the JPEG start marker, so the stored bytes are a JPEG
        // image and not an empty body or an error page.
        assertTrue(stored.length > 0 && (stored[0] & 0xff) == 0xFF && (stored[1] & 0xff) == 0xD8);
        List<Map<String, Object>> opinions = FeedbackEndpoints.opinions();
        assertEquals(opinionsBefore + 1, opinions.size());
        Map<String, Object> opinion = opinions.get(opinions.size() - 1);
        assertEquals("地图页打不开", opinion.get("desc"));
        // The tag sent is the text of the clicked tag cell, read back from the view instead of a
        // hard-coded label.
        assertEquals(type.getText().toString(), opinion.get("tag"));
        // With a single picture, the urls field holds exactly the one URL the file upload
        // returned.
        assertEquals(url, opinion.get("urls"));
        // The app key matches the one initOnce configures for ZMAS.
        assertEquals("fDriver.flutter.android", opinion.get("appKey"));
    }

    /**
     * Checks that compressed copies made for the upload do not outlive a page closed mid-submit.
     */
    @Test
    public void closingThePageWhileTheSubmitCompressesRemovesTheCompressedFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        initOnce(app);
        // A larger 600x400 image gives the compression step real work, so the close can land
        // before it reports back.
        File shot = MediaStoreRows.writeJpeg(new File(app.getExternalFilesDir(null), "shot.jpg"), 600, 400);
        // Passing the screenshot path as an extra puts the picture in the list without going
        // through the picker.
        Intent intent = new Intent(app, FeedBackActivity.class).putExtra(FeedBackActivity.SCREEN_SHOT_IMAGE_PATH, shot.getPath());
        FeedBackActivity page = Robolectric.buildActivity(FeedBackActivity.class, intent).setup().visible().get();
        ((EditText) page.findViewById(R.id.etOpinion)).setText("地图页打不开");
        RecyclerView types = page.findViewById(R.id.rvOpinionType);
        MediaStoreRows.idleUntil(() -> types.getChildCount() == 4);
        types.getChildAt(1).findViewById(R.id.tvOpinionType).performClick();

        // submit, confirm, and close the page before the compression reports back
        page.findViewById(R.id.tvSubmit).performClick();
        MediaStoreRows.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(com.brivitro.framework.zdialog.R.id.ztp_dialog_positive).performClick();
        // Closing right after the confirm click, without idling, so the compression is still
        // running when the page goes away.
        page.findViewById(R.id.ivClose).performClick();
        ShadowLooper.idleMainLooper();
        // After the looper has run the close, the latest dialog is taken to be the progress dialog
        // shown during the submit.
        Dialog progress = ShadowDialog.getLatestDialog();
        // Waiting for the progress dialog to hide lets the compression finish before the cache
        // directory is inspected.
        MediaStoreRows.idleUntil(() -> !progress.isShowing());

        assertTrue(page.isFinishing());
        // An empty external cache directory means any compressed files written during the submit
        // were deleted.
        assertEquals(0, app.getExternalCacheDir().list().length);
    }
}
