/*
 * Decodes the passed image once and lets the user stamp one line of text on a copy before writing
 * the result. Decoding must succeed in onCreate, because onDone works from mBitmap. A failure to
 * decode or to write ends with RESULT_CANCELED and no data.
 */
package com.brivitro.framework.photo.ui.edit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.brivitro.framework.imageeditor.core.IMGText;
import com.brivitro.framework.imageeditor.view.IMGStickerXText;
import com.brivitro.framework.photo.PhotoPicker;
import com.brivitro.framework.photo.R;
import com.brivitro.framework.photo.ui.edit.view.IMGColorGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The image editor of the picker, the camera crop and ImageEditorManager. It shows the image from
 * IMAGE_URI; Done draws the typed text (in the checked colour) in the middle of the image, saves a
 * JPEG to IMAGE_SAVE_PATH and returns that path as IMAGE_SAVE_PATH. Cancel returns RESULT_CANCELED.
 * IMAGE_SAVE_PATH may name the file itself or a folder (a new edit_<ms>.jpg inside it); empty means
 * the picker's default folder.
 */
public class IMGEditActivity extends AppCompatActivity {

    public static final String IMAGE_URI = "IMAGE_URI";
    public static final String IMAGE_SAVE_PATH = "IMAGE_SAVE_PATH";

    /**
     * Decoded source image; it is never drawn on, because onDone draws on a mutable copy.
     */
    private Bitmap mBitmap;
    private EditText etText;
    private IMGColorGroup cgColor;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zmas_sdk_photo_img_edit_layout);
        Uri uri = getIntent().getParcelableExtra(IMAGE_URI);
        // A missing URI, an unreadable stream and undecodable data all yield null, and the editor
        // then closes at once as cancelled.
        mBitmap = decode(uri);
        if (mBitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ImageView ivImage = findViewById(R.id.ivImage);
        ivImage.setImageBitmap(mBitmap);
        etText = findViewById(R.id.etText);
        cgColor = findViewById(R.id.cgColor);
        findViewById(R.id.tvCancel).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        findViewById(R.id.tvDone).setOnClickListener(v -> onDone());
    }

    private Bitmap decode(Uri uri) {
        if (uri == null) {
            return null;
        }
        // try-with-resources closes the stream; decodeStream returns null for data it cannot
        // decode, which the caller treats like an exception.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void onDone() {
        // Copied as mutable ARGB_8888 so a Canvas can draw on it.
        Bitmap result = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
        String text = etText.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            IMGStickerXText sticker = new IMGStickerXText(new IMGText(text, cgColor.getCheckColor()));
            // Centres the sticker: for a 1080x1920 image it moves to 540, 960.
            sticker.moveCenterTo(result.getWidth() / 2f, result.getHeight() / 2f);
            sticker.onDraw(new Canvas(result));
        }
        // Resolving the target may create folders before anything is written.
        File target = saveFile(getIntent().getStringExtra(IMAGE_SAVE_PATH));
        try (OutputStream out = new FileOutputStream(target)) {
            // Always JPEG at quality 90, whatever extension the target name has.
            result.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The absolute path is returned even if a relative path was passed in.
        setResult(RESULT_OK, new Intent().putExtra(IMAGE_SAVE_PATH, target.getAbsolutePath()));
        finish();
    }

    /**
     * Example: a path ending in out.png has its parent created and is used as is; a path ending in
     * dir, or an existing folder, gets a new edit_<ms>.jpg inside it.
     */
    private File saveFile(String savePath) {
        File target = new File(TextUtils.isEmpty(savePath) ? PhotoPicker.getInstance().getImageDefaultCacheDirPath() : savePath);
        // A name without a dot counts as a folder even if it does not exist yet, and an existing
        // folder counts as one even with a dot in its name.
        if (target.isDirectory() || !target.getName().contains(".")) {
            target.mkdirs();
            target = new File(target, "edit_" + System.currentTimeMillis() + ".jpg");
        } else if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        return target;
    }
}
