/*
 * Robolectric tests that drive the photo picker screens from start to finish on MediaStore rows
 * inserted in setUp. setUp writes four JPEGs, inserts their rows, grants read permission and
 * resets PhotoPicker. launchPicker sets up multi-select with a maximum of 2 and a 50,000-byte
 * limit, catches the started intent and builds PhotoSelectActivity from it. The tests tap grid
 * items by path and check sent paths, error types, preview paging and edit results, plus a sheet
 * across recreation and sticker layout.
 */
package com.brivitro.framework.photo;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brivitro.framework.photo.adapter.PhotoSelectAdapter;
import com.brivitro.framework.photo.type.ErrorType;
import com.brivitro.framework.photo.type.ImageSwitchType;
import com.brivitro.framework.photo.ui.PhotoSelectActivity;
import com.brivitro.framework.photo.ui.edit.IMGActionSheetItem;
import com.brivitro.framework.photo.ui.edit.IMGEditActivity;
import com.brivitro.framework.photo.ui.edit.view.IMGStickerContainer;
import com.brivitro.framework.photo.ui.pop.PhotoEditBottomPop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Paths handed to the result callback, in the order given.
     */
    private final List<String> sent = new ArrayList<>();
    /**
     * Error types reported to the error callback, in order.
     */
    private final List<ErrorType> errors = new ArrayList<>();
    private File a, b, c, big;

    @Before
    public void setUp() throws Exception {
        MediaStoreRows.install();
        File dir = new File(app.getExternalFilesDir(null), "DCIM/Camera");
        a = addImage(new File(dir, "a.jpg"), 40, 4);
        b = addImage(new File(dir, "b.jpg"), 40, 3);
        c = addImage(new File(dir, "c.jpg"), 40, 2);
        // big is the one image the tests expect to fail the 50,000-byte limit; tapSelect finds
        // items by path, so grid order does not matter.
        big = addImage(new File(dir, "big.jpg"), 400, 1);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Resets PhotoPicker so each test starts from the configuration it sets in launchPicker.
        PhotoPicker.getInstance().clear();
    }

    private File addImage(File file, int side, long dateAdded) throws Exception {
        MediaStoreRows.writeJpeg(file, side, side);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    private PhotoSelectActivity launchPicker() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoPicker.getInstance()
                .setSwitchType(ImageSwitchType.MULTI)
                .setMaxCount(2)
                .setFileMaxSize(50_000)
                .setSelectResultCallBack((paths, original) -> sent.addAll(paths))
                .setSelectErrorCallBack(type -> {
                    errors.add(type);
                    return false;
                })
                .launch(host);
        // launch only starts an intent on the host, so the test builds the picker activity from
        // that intent itself.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(PhotoSelectActivity.class.getName(), intent.getComponent().getClassName());
        PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class, intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.rvPhoto);
        // Waits until all four images are bound as grid children before any tap.
        MediaStoreRows.idleUntil(() -> grid.getChildCount() == 4);
        return picker;
    }

    private void tapSelect(PhotoSelectActivity picker, File file) {
        RecyclerView grid = picker.findViewById(R.id.rvPhoto);
        List<?> items = ((PhotoSelectAdapter) grid.getAdapter()).getData();
        // If the path is not found, position stays -1, findViewHolderForAdapterPosition returns
        // null and the test fails with an exception.
        int position = -1;
        for (int i = 0; i < items.size(); i++) {
            if (file.getPath().equals(((com.brivitro.framework.photo.data.MediaFile) items.get(i)).path)) {
                position = i;
            }
        }
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.selectView).performClick();
        // Runs posted work so the selection state and the send label update before the next tap.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void picksTwoFromMediaStoreAndSendsTheirPathsWhileLimitsGoToTheErrorListener() throws Exception {
        PhotoSelectActivity picker = launchPicker();

        // big fails the size check, a and b fill the two slots and c hits the count limit, giving
        // exactly the two errors in this order.
        tapSelect(picker, big);
        tapSelect(picker, a);
        tapSelect(picker, b);
        tapSelect(picker, c);
        assertEquals(List.of(ErrorType.FILE_MAX_SIZE, ErrorType.MAX_COUNT), errors);
        TextView send = picker.findViewById(R.id.btSendSelect);
        // The label shows selected count over the maximum.
        assertEquals("发送(2/2)", send.getText().toString());

        send.performClick();
        // Paths come back in the order they were selected.
        assertEquals(List.of(a.getPath(), b.getPath()), sent);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void previewPagesTheSelectionAndTheEditedFileReplacesTheItem() throws Exception {
        PhotoSelectActivity picker = launchPicker();
        tapSelect(picker, a);
        tapSelect(picker, b);

        // Preview covers only the selection, so there are two pages, and the counter starts at
        // 1/2.
        picker.findViewById(R.id.tvPreview).performClick();
        ShadowLooper.idleMainLooper();
        ViewPager pager = picker.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("1/2", ((TextView) picker.findViewById(R.id.tvPosition)).getText().toString());

        picker.findViewById(R.id.btEdit).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(IMGEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        IMGEditActivity editor = Robolectric.buildActivity(IMGEditActivity.class, edit.intent).setup().get();
        ((EditText) editor.findViewById(R.id.etText)).setText("ok");
        // Done after typing text must finish with RESULT_OK and hand back the path of a non-empty
        // saved file.
        editor.findViewById(R.id.tvDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        String saved = shadowOf(editor).getResultIntent().getStringExtra("IMAGE_SAVE_PATH");
        assertTrue(new File(saved).length() > 0);

        // The editor's result is delivered to the picker by hand, because the two activities were
        // built separately.
        shadowOf(picker).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        ShadowLooper.idleMainLooper();
        picker.findViewById(R.id.btSend).performClick();
        // The saved file takes a's place, and b stays second.
        assertEquals(List.of(saved, b.getPath()), sent);
    }

    @Test
    public void previewOfTheSelectionSendsThePreviewedFileAfterItIsDeselected() throws Exception {
        PhotoSelectActivity picker = launchPicker();
        tapSelect(picker, b);

        picker.findViewById(R.id.tvPreview).performClick();
        ShadowLooper.idleMainLooper();
        // Even after the previewed file is deselected, send on the preview page still delivers it.
        picker.findViewById(R.id.llSelect).performClick();
        ShadowLooper.idleMainLooper();
        picker.findViewById(R.id.btSend).performClick();
        assertEquals(List.of(b.getPath()), sent);
    }

    @Test
    public void editSheetShowingWhenTheScreenIsRecreatedCloses() {
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // A sheet with a single save item and a null listener is shown through the activity's
        // fragment manager.
        new PhotoEditBottomPop(List.of(new IMGActionSheetItem("save", "保存")), null).show(screen.get().getSupportFragmentManager());
        ShadowLooper.idleMainLooper();
        screen.recreate();
        ShadowLooper.idleMainLooper();
        // After recreation no fragment remains, so the sheet is closed rather than restored.
        assertTrue(screen.get().getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void stickerContainerMeasuresItsChildAndCentresItInItsOwnBox() {
        FrameLayout parent = new FrameLayout(app);
        IMGStickerContainer container = new IMGStickerContainer(app);
        View sticker = new View(app);
        container.addView(sticker, new ViewGroup.LayoutParams(40, 20));
        // The container gets a 200 by 100 box, offset by a left margin of 100 and a top margin of
        // 50, inside a 400 by 300 parent.
        FrameLayout.LayoutParams box = new FrameLayout.LayoutParams(200, 100);
        box.setMargins(100, 50, 0, 0);
        parent.addView(container, box);
        parent.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 400, 300);
        assertEquals(40, sticker.getMeasuredWidth());
        // The sticker is centred in the box's own coordinates, not offset by the margins: left is
        // (200-40)/2 = 80 and top is (100-20)/2 = 40.
        assertEquals(80, sticker.getLeft());
        assertEquals(40, sticker.getTop());
    }
}
