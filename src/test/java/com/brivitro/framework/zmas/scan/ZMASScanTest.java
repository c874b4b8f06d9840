/*
 * Tests ZMASScan in both directions: a generated QR bitmap must decode back to its text, and a QR
 * image picked from the album must come back as the scan activity's result. The album test writes
 * a QR PNG with zxing, registers it as the only media store row, and opens the picker from the
 * scan screen's photo button. It then taps the photo and expects the scan activity to finish with
 * RESULT_OK, the decoded text and the QR_CODE type. A third test checks that the scan screen
 * starts without any extras.
 */
package com.brivitro.framework.zmas.scan;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitro.framework.photo.MediaStoreRows;
import com.brivitro.framework.photo.PhotoPicker;
import com.brivitro.framework.photo.ui.PhotoSelectActivity;
import com.brivitro.framework.zmas.ZMASScan;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZMASScanTest {

    /**
     * The text mixes a URL with non-ASCII characters, so both encoding and decoding have to handle
     * UTF-8.
     */
    private static final String TEXT = "https://example.com/waybill/7731-0042?q=扫码";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void builtQrCodeBitmapDecodesBackToItsText() {
        // The requested size of 300 becomes the bitmap width, which the next line checks.
        Bitmap bitmap = ZMASScan.buildQRCodeBitmap(TEXT, 300);
        assertEquals(300, bitmap.getWidth());
        assertEquals(TEXT, ZMASScan.decodeWithBitmap(app, bitmap));
    }

    @Test
    public void qrImagePickedFromTheAlbumComesBackAsScanResult() throws Exception {
        // Installs the media store rows the picker reads, before the QR image is inserted below.
        MediaStoreRows.install();
        File qr = writeQrPng(new File(app.getExternalFilesDir(null), "DCIM/Camera/qr.png"), TEXT);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, qr.getPath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        values.put(MediaStore.Images.Media.DATE_ADDED, 1L);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // Camera permission lets the scan screen start its preview, and read permission lets the
        // picker list the album.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        PhotoPicker.getInstance().clear();

        Intent start = new Intent(app, ZMASScanActivity.class).putExtra(ZMASScan.START_TYPE, "0");
        ZMASScanActivity scan = Robolectric.buildActivity(ZMASScanActivity.class, start).setup().get();
        // The photo button opens PhotoSelectActivity instead of scanning with the camera.
        scan.findViewById(R.id.ivPhoto).performClick();

        Intent pick = shadowOf(scan).getNextStartedActivity();
        assertEquals(PhotoSelectActivity.class.getName(), pick.getComponent().getClassName());
        PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class, pick).setup().get();
        RecyclerView grid = picker.findViewById(com.brivitro.framework.photo.R.id.rvPhoto);
        MediaStoreRows.idleUntil(() -> grid.getChildCount() == 1);
        // Tapping the first photo's item view returns the choice straight away, with no separate
        // confirm button as in the feedback flow.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Runs the main looper for 300 ms of scheduled work, covering a delayed decode or finish
        // that is posted after the tap.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        Intent result = shadowOf(scan).getResultIntent();
        assertEquals(TEXT, result.getStringExtra(ZMASScan.SCAN_RESULT));
        // The default of -1 makes a missing type extra fail the comparison with QR_CODE.
        assertEquals(ZMASScan.QR_CODE, result.getIntExtra(ZMASScan.SCAN_TYPE, -1));
    }

    @Test
    public void startsWithoutExtrasUsingTheDefaults() {
        // Only camera permission is granted, which is enough for the screen to stay open with no
        // start type or other extras.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ZMASScanActivity scan = Robolectric.buildActivity(ZMASScanActivity.class,
                new Intent(app, ZMASScanActivity.class)).setup().get();
        assertFalse(scan.isFinishing());
    }

    /** The album image, drawn with zxing directly and written as a PNG. */
    private static File writeQrPng(File file, String text) throws Exception {
        // The UTF-8 character set hint is needed for the non-ASCII characters in the text to
        // encode into the code.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240,
                Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        // Set modules become black pixels and the rest white, giving the dark-on-light image a
        // decoder expects.
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        // The DCIM/Camera folders may not exist under the external files dir yet, and
        // ImageIO.write needs the parent directory.
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
        return file;
    }
}
