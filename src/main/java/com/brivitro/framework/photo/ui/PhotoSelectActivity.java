/*
 * Reads the PhotoPicker config once, seeds the shared view model, wires the views and starts a
 * background media scan whose result arrives on the UI thread and fills the folder pop-up and
 * grid. Selection changes travel from the adapter into selectListLiveData, which drives the send
 * button text. The preview reports back through two other LiveData values that update the adapter.
 * Every result path ends in send, which hands the paths to the result callback, clears PhotoPicker
 * and finishes.
 */
package com.brivitro.framework.photo.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitro.framework.photo.PhotoCloseType;
import com.brivitro.framework.photo.PhotoPicker;
import com.brivitro.framework.photo.PhotoType;
import com.brivitro.framework.photo.R;
import com.brivitro.framework.photo.adapter.PhotoSelectAdapter;
import com.brivitro.framework.photo.config.PhotoConfig;
import com.brivitro.framework.photo.data.MediaFile;
import com.brivitro.framework.photo.data.MediaFolder;
import com.brivitro.framework.photo.listener.SelectErrorListener;
import com.brivitro.framework.photo.listener.SelectResultCallBack;
import com.brivitro.framework.photo.media.scanner.MediaScannerCallBack;
import com.brivitro.framework.photo.media.task.MediaLoadTask;
import com.brivitro.framework.photo.media.task.PhotoLoadTask;
import com.brivitro.framework.photo.media.task.VideoLoadTask;
import com.brivitro.framework.photo.type.ErrorType;
import com.brivitro.framework.photo.type.ImageSwitchType;
import com.brivitro.framework.photo.type.MediaSelectType;
import com.brivitro.framework.photo.type.MediaType;
import com.brivitro.framework.photo.ui.edit.IMGEditActivity;
import com.brivitro.framework.photo.ui.pop.MediaFolderSelectPop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The picker: a grid of the scanned media of one folder, a folder pop-up, preview and send.
 * Everything it shows and sends follows PhotoPicker's config; the selection lives in PhotoSelectVM
 * so the preview works on the same list.
 */
public class PhotoSelectActivity extends AppCompatActivity {

    /**
     * Request code for the IMGEditActivity crop of a head photo, checked in onActivityResult.
     */
    private static final int HEAD_EDIT_REQUEST_CODE = 1002;

    /**
     * Read once in onCreate from the PhotoPicker singleton and used for every later decision on
     * this screen.
     */
    private PhotoConfig config;
    private PhotoSelectVM viewModel;
    private PhotoSelectAdapter adapter;
    private MediaFolderSelectPop folderPop;
    /**
     * Folders from the last scan; the pop-up callback indexes into this list, which is the same
     * object passed to folderPop.setData.
     */
    private List<MediaFolder> mediaFolders = new ArrayList<>();

    private TextView tvFolder;
    private TextView tvPreview;
    private TextView btSend;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zmas_sdk_photo_select_layout);
        config = PhotoPicker.getInstance().getPhotoConfig();
        viewModel = new ViewModelProvider(this).get(PhotoSelectVM.class);
        // Seeded before any observer or click handler runs, so the handlers below call getValue()
        // without a null check.
        viewModel.artworkLiveData.setValue(false);
        viewModel.selectListLiveData.setValue(new ArrayList<>());

        AppCompatImageView ivClose = findViewById(R.id.ivClose);
        TextView tvClose = findViewById(R.id.tvClose);
        if (config.getPhotoCloseType() == PhotoCloseType.TEXT) {
            ivClose.setVisibility(View.GONE);
            tvClose.setText(config.getCloseTxt());
        } else {
            tvClose.setVisibility(View.GONE);
            ivClose.setImageResource(config.getCloseIconRes());
        }
        ivClose.setOnClickListener(v -> finish());
        tvClose.setOnClickListener(v -> finish());

        tvFolder = findViewById(R.id.tvFolder);
        // folderPop is assigned on the next line; the lambda reads it only when tapped, by which
        // time it is set.
        tvFolder.setOnClickListener(v -> folderPop.show(v));
        folderPop = new MediaFolderSelectPop(this);
        folderPop.setMediaFolderSelectCallBack(position -> {
            showFolder(mediaFolders.get(position));
            folderPop.dismiss();
        });

        tvPreview = findViewById(R.id.tvPreview);
        tvPreview.setVisibility(config.isCanPreView() ? View.VISIBLE : View.GONE);
        tvPreview.setOnClickListener(v -> {
            // Does nothing on an empty selection, matching the disabled state set by
            // updateSendText.
            if (!viewModel.selectListLiveData.getValue().isEmpty()) {
                openPreview(0, false);
            }
        });
        btSend = findViewById(R.id.btSendSelect);
        btSend.setOnClickListener(v -> {
            List<MediaFile> selected = viewModel.selectListLiveData.getValue();
            if (!selected.isEmpty()) {
                // Only the paths leave the picker; the artwork flag is passed on unchanged from
                // the view model.
                List<String> paths = new ArrayList<>();
                for (MediaFile mediaFile : selected) {
                    paths.add(mediaFile.path);
                }
                send(paths, viewModel.artworkLiveData.getValue());
            }
        });

        RecyclerView rvPhoto = findViewById(R.id.rvPhoto);
        // getRowCount() is the grid's span count, so it sets the number of columns.
        rvPhoto.setLayoutManager(new GridLayoutManager(this, config.getRowCount()));
        adapter = new PhotoSelectAdapter(this);
        adapter.setSingleSelect(config.getSwitchType() == ImageSwitchType.SINGLE);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemSelectCheckListener(mediaFile -> {
            // Only a file about to be added is measured; removing is always allowed.
            if (!adapter.contains(mediaFile) && new File(mediaFile.path).length() > config.getFileMaxSize()) {
                // The limit is in bytes because File.length() is, and a missing file measures 0
                // and passes. Example: with a limit of 5242880, a 6000000-byte file not yet
                // selected is refused here.
                onError(ErrorType.FILE_MAX_SIZE);
                return false;
            }
            return true;
        });
        adapter.setOnItemSelectListener(new PhotoSelectAdapter.OnItemSelectListener() {
            @Override
            public boolean isItemSelect(int selectSize) {
                // Refuses once selectSize reaches getMaxCount(): with a max of 9, a selectSize of
                // 8 passes and 9 reports MAX_COUNT.
                if (selectSize >= config.getMaxCount()) {
                    onError(ErrorType.MAX_COUNT);
                    return false;
                }
                return true;
            }

            @Override
            public void onSelectChange(List<MediaFile> fileList) {
                // Copied so the LiveData value is a separate list from the one passed in; setValue
                // also triggers updateSendText.
                viewModel.selectListLiveData.setValue(new ArrayList<>(fileList));
            }
        });
        rvPhoto.setAdapter(adapter);

        // Delivers the seeded empty list once the activity starts, so the send button starts
        // disabled with the plain title.
        viewModel.selectListLiveData.observe(this, this::updateSendText);
        // The preview's select mark and edit report back here.
        viewModel.mediaFileStatusChangeLiveData.observe(this, mediaFile -> adapter.itemSelect(mediaFile));
        // Only redraws the grid; the selection itself is not changed here.
        viewModel.mediaFileSelectLiveData.observe(this, mediaFile -> adapter.notifyDataSetChanged());

        loadMedia();
    }

    /**
     * Scans on a new thread and hands the folders back on the UI thread. The task follows the
     * configured media type, with PHOTO or any other value falling back to PhotoLoadTask.
     */
    private void loadMedia() {
        MediaScannerCallBack callBack = folders -> runOnUiThread(() -> {
            // The scan can outlive the activity; results arriving after finish are dropped so no
            // views of a closing screen are touched.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            // A copy, so the indices used by the folder pop-up refer to this list alone.
            mediaFolders = new ArrayList<>(folders);
            folderPop.setData(mediaFolders);
            showFolder(mediaFolders.get(0));
        });
        Runnable task;
        if (config.getMediaSelectType() == MediaSelectType.VIDEO) {
            task = new VideoLoadTask(getApplicationContext(), callBack);
        } else if (config.getMediaSelectType() == MediaSelectType.ALL) {
            task = new MediaLoadTask(getApplicationContext(), callBack);
        } else {
            task = new PhotoLoadTask(getApplicationContext(), callBack);
        }
        // No handle to the thread is kept and it is never cancelled, which is why the callback
        // checks isFinishing and isDestroyed.
        new Thread(task, "PhotoSelectLoad").start();
    }

    /**
     * Replaces the grid contents in place and publishes a copy to mediaListLiveData for the other
     * screens sharing the view model.
     */
    private void showFolder(MediaFolder folder) {
        tvFolder.setText(folder.folderName);
        adapter.getData().clear();
        adapter.getData().addAll(folder.mediaFileList);
        adapter.notifyDataSetChanged();
        viewModel.mediaListLiveData.setValue(new ArrayList<>(folder.mediaFileList));
    }

    /**
     * The first matching branch wins: head-mode photos go to the editor, then preview, then an
     * instant send in single mode, else the selection is toggled. Example: a video in HEAD mode
     * with preview off and SINGLE switch is sent at once.
     */
    private void onItemClick(int position) {
        MediaFile mediaFile = adapter.getData().get(position);
        if (config.getPhotoType() == PhotoType.HEAD && mediaFile.type == MediaType.PHOTO) {
            Intent intent = new Intent(this, IMGEditActivity.class);
            // The editor reads these extras under IMGEditActivity.IMAGE_URI and IMAGE_SAVE_PATH,
            // so the literals must match those constants.
            intent.putExtra("IMAGE_URI", Uri.fromFile(new File(mediaFile.path)));
            intent.putExtra("IMAGE_SAVE_PATH", config.getSavePath());
            startActivityForResult(intent, HEAD_EDIT_REQUEST_CODE);
        } else if (config.isCanPreView()) {
            openPreview(position, true);
        } else if (config.getSwitchType() == ImageSwitchType.SINGLE) {
            List<String> paths = new ArrayList<>();
            paths.add(mediaFile.path);
            send(paths, false);
        } else {
            adapter.itemSelect(mediaFile);
        }
    }

    /**
     * Adds the preview on top of the grid in flPreview and puts it on the back stack, so Back
     * removes the preview before closing the picker.
     */
    private void openPreview(int position, boolean all) {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.flPreview, PreViewFragment.newInstance(position, all, config.getSendButtonTitle()))
                .addToBackStack(null)
                .commit();
    }

    /**
     * Example: with an empty title and 3 of 9 selected it uses photo_select_send with 3 and 9; a
     * title of Done gives Done(3/9); with nothing selected it shows the title alone, or photo_send
     * if the title is empty.
     */
    private void updateSendText(List<MediaFile> selected) {
        String title = config.getSendButtonTitle();
        if (selected.isEmpty()) {
            btSend.setText(TextUtils.isEmpty(title) ? getString(R.string.photo_send) : title);
        } else if (TextUtils.isEmpty(title)) {
            btSend.setText(getString(R.string.photo_select_send, selected.size(), config.getMaxCount()));
        } else {
            btSend.setText(title + "(" + selected.size() + "/" + config.getMaxCount() + ")");
        }
        btSend.setEnabled(!selected.isEmpty());
        tvPreview.setEnabled(!selected.isEmpty());
    }

    private void onError(ErrorType type) {
        // Without a listener the error is ignored and the picker stays open.
        SelectErrorListener listener = config.getSelectErrorListener();
        // A true return from the listener closes the picker.
        if (listener != null && listener.onError(type)) {
            finish();
        }
    }

    /**
     * Reached for every result: grid send, single-tap send and edited head photo. After the
     * callback returns, PhotoPicker is cleared and the activity finishes.
     */
    private void send(List<String> paths, boolean artwork) {
        SelectResultCallBack callBack = config.getSelectResultCallBack();
        if (callBack != null) {
            callBack.onResult(paths, artwork);
        }
        PhotoPicker.getInstance().clear();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed edit returns nothing and leaves the picker open.
        if (requestCode == HEAD_EDIT_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            List<String> paths = new ArrayList<>();
            // The editor returns its final file path under the same extra name it received the
            // target under.
            paths.add(data.getStringExtra("IMAGE_SAVE_PATH"));
            send(paths, false);
        }
    }
}
