/*
 * Drives the long-press image menu of a web page end to end under Robolectric. A QR bitmap is
 * drawn into the page's WebView, and a hit-test result marks the press as landing on an image. The
 * menu dialog's items are then used in turn. A WebAppImageListener on the shared _ZWebApp instance
 * records the QR and preview callbacks as strings, while StandInServer serves the PNG bytes that
 * the save path downloads. The helpers pump the main looper and poll, because decoding and saving
 * finish asynchronously.
 */
package com.brivitro.framework.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;

import com.brivitro.framework.webapp.api._ZWebApp;
import com.brivitro.framework.webapp.image.WebAppImageListener;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ImageHandlerTest {

    /**
     * Reported as the hit-test URL and served by StandInServer, so both the preview event and the
     * download use it.
     */
    private static final String IMAGE = "https://h5.example/img/waybill-qr.png";
    /**
     * The qr event must carry exactly this text rather than IMAGE, which shows that the code was
     * read from the drawn page.
     */
    private static final String QR_TEXT = "https://h5.example/waybill/ZT7300012345";

    @After
    public void noImageListener() {
        // The listener lives on a shared instance, so clearing it keeps one test's event list from
        // receiving another test's callbacks.
        _ZWebApp.Companion.getSInstances().setWebImageListener(null);
    }

    @Test
    public void longPressOnAnImageSavesPreviewsAndReadsTheQrCodeOnThePage() throws Exception {
        // The same matrix feeds both the drawn bitmap and the served PNG, so the page and the
        // download show identical content.
        BitMatrix qr = new MultiFormatWriter().encode(QR_TEXT, BarcodeFormat.QR_CODE, 200, 200);
        // The server is started before any route is registered on it.
        StandInServer.start();
        byte[] png = png(qr);
        // The save step later counts the requests on this route to check that the image was
        // downloaded exactly once.
        StandInServer.route("h5.example", "/img/waybill-qr.png", request -> new StandInServer.Response(200, png).header("Content-Type", "image/png"));
        // Events are kept in order of arrival, and the asserts below rely on qr being at index 0
        // and preview at index 1.
        List<String> events = new ArrayList<>();
        _ZWebApp.Companion.getSInstances().setWebImageListener(new WebAppImageListener() {
            @Override
            public void onQrCode(Context context, String url) {
                events.add("qr " + url);
            }

            @Override
            public void onPreView(Context context, String url) {
                events.add("preview " + url);
            }
        });
        WebPage page = WebPage.open("https://h5.example/waybill.html").loaded("Waybill");
        // the page shows the QR image, and the user presses on it
        page.view().addView(new QrImage(page.activity, bitmap(qr)), new AbsoluteLayout.LayoutParams(200, 200, 0, 0));
        // Lets the added view lay out and draw before the hit test is set and the menu is opened.
        idle();
        // Robolectric performs no real hit test, so the shadow reports an IMAGE_TYPE hit at IMAGE
        // for the long press to read.
        page.shadow().setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, IMAGE));

        // "QR code" shows once the page's screenshot is decoded, and hands the code to the listener
        Dialog menu = longPress(page);
        View qrItem = menu.findViewById(R.id.txt_image_preview_qr);
        // Polled rather than checked once, because the item becomes visible only after
        // asynchronous decoding.
        await(() -> qrItem.getVisibility() == View.VISIBLE);
        qrItem.performClick();
        // Only the qr event so far, which shows that the QR item does not also fire preview.
        assertEquals(List.of("qr " + QR_TEXT), events);

        // preview hands the image URL to the listener
        longPress(page).findViewById(R.id.txt_image_preview).performClick();
        // The second recorded event, after the earlier qr one.
        assertEquals("preview " + IMAGE, events.get(1));

        // save downloads the image through Glide and writes it into the DCIM folder for the media scanner
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // The save writes into the public DCIM folder, so the folder is created first in case it
        // does not exist yet.
        dcim.mkdirs();
        longPress(page).findViewById(R.id.txt_image_save).performClick();
        String saved = RuntimeEnvironment.getApplication().getString(R.string.save_album);
        // The toast shows save_album in the custom toast's ztp_toast_text view only after the
        // download and write, hence the polling.
        await(() -> ShadowToast.showedCustomToast(saved, R.id.ztp_toast_text));
        // A single request shows that the saved bytes came over the network from IMAGE, not from
        // the drawn view.
        assertEquals(1, StandInServer.requests("h5.example", "/img/waybill-qr.png").size());
        // Exactly one non-empty .jpg file is expected, even though the server answered with PNG
        // bytes.
        File[] files = dcim.listFiles((d, name) -> name.endsWith(".jpg"));
        assertEquals(1, files.length);
        assertTrue(files[0].length() > 0);
        // The media-scanner broadcast must point at that same file.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).findFirst().get();
        assertEquals(Uri.fromFile(files[0]), scan.getData());
    }

    /** An image element of the page. */
    private static final class QrImage extends View {
        /**
         * Drawn at the view's top-left at its own size, and the 200x200 layout params match it, so
         * nothing is cropped.
         */
        private final Bitmap image;

        QrImage(Context context, Bitmap image) {
            super(context);
            this.image = image;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(image, 0, 0, null);
        }
    }

    /**
     * Fires the WebView's long-click listener and pumps the looper. It then returns the newest
     * dialog, failing the test if that dialog is not showing.
     */
    private static Dialog longPress(WebPage page) {
        // the WebView's own long press (its provider calls the listener; Robolectric's provider does not)
        shadowOf(page.view()).getOnLongClickListener().onLongClick(page.view());
        idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        return menu;
    }

    private static void idle() {
        // Advances the main looper by 50 ms, so posted tasks and short delays run while later ones
        // stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Polls up to 200 times at 25 ms, about five seconds of real time. Each round idles the main
     * looper so results posted back to it get delivered. The final assert fails the test if the
     * condition never held.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Set modules become opaque black and clear ones opaque white, in row-major order: pixel (x,
     * y) goes to index y * width + x, so with width 200 the module at (3, 2) lands at 403.
     */
    private static Bitmap bitmap(BitMatrix m) {
        int[] pixels = new int[m.getWidth() * m.getHeight()];
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                pixels[y * m.getWidth() + x] = m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return Bitmap.createBitmap(pixels, m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
    }

    /**
     * Uses the same black and white mapping through java.awt. TYPE_INT_RGB has no alpha, so the
     * colours are written without the 0xFF alpha byte.
     */
    private static byte[] png(BitMatrix m) throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(m.getWidth(), m.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                image.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
