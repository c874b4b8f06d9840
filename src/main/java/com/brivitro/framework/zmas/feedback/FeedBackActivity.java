/*
 * Collects a feedback report. The user types an opinion, picks one type and attaches up to six
 * images or videos; the list can start with a screenshot path passed in the launching intent.
 * After a confirmation dialog, text-only feedback goes straight to FeedbackNetHelper. With
 * attachments, the files are first compressed by MediaCompress, size-checked and uploaded, and the
 * returned URL is submitted with the text and type. Compressed files are gathered in compressFiles
 * and deleted in finish, which then nulls the list so late compression callbacks can tell the
 * activity has finished.
 */
package com.brivitro.framework.zmas.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitro.framework.compress.MediaCompress;
import com.brivitro.framework.imageviewer.ImageViewerManager;
import com.brivitro.framework.imageviewer.adapter.Item;
import com.brivitro.framework.photo.PhotoPicker;
import com.brivitro.framework.photo.listener.SelectErrorListener;
import com.brivitro.framework.photo.listener.SelectResultCallBack;
import com.brivitro.framework.photo.type.ErrorType;
import com.brivitro.framework.photo.type.ImageSwitchType;
import com.brivitro.framework.photo.type.MediaSelectType;
import com.brivitro.framework.statusbar.StatusBarUtil;
import com.brivitro.framework.zdialog.ZTPDialog;
import com.brivitro.framework.zdialog.ZTPDialogInterface;
import com.brivitro.framework.zdialog.ui.ZTPProgressBar;
import com.brivitro.framework.zdialog.ui.ZTPToast;
import com.brivitro.framework.zmas.R;
import com.brivitro.framework.zmas.base.util.FileUtil;
import com.brivitro.framework.zmas.feedback.net.FeedbackNetHelper;
import com.brivitro.framework.zmas.feedback.util.ScreenUtil;
import com.brivitro.router.ZRouter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FeedBackActivity extends AppCompatActivity {
    /**
     * Extra key under which callers such as FeedBackManager.feedback put the screenshot path; it
     * is read once in onCreate.
     */
    public static String SCREEN_SHOT_IMAGE_PATH = "ScreenShotImagePath";
    private ImageAdapter imageAdapter;
    /**
     * Attachments shown in the screenshot grid, in display order. Positions passed back by
     * ImageAdapter index into this list, and its size caps how many more files the picker may
     * return.
     */
    private List<Image> imageList;
    /**
     * Compressed copies made during submit. After finish deletes them this is set to null, and the
     * compression callback checks for that to discard results that arrive after the activity has
     * finished.
     */
    private List<File> compressFiles = new ArrayList<>();
    /**
     * Source of Image ids. The intent screenshot takes id 0 and each picked file pre-increments,
     * so picks get 1, 2, 3 and so on. Ids are never reused after a removal, so they stay unique
     * keys for the image viewer.
     */
    private int dataId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zmas_sdk_feedback_layout);
        StatusBarUtil.translucent(this);
        StatusBarUtil.setStatusBarLightMode(this);
        ScreenUtil.setStatusBarHeight(this);

        findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final EditText etOpinion = findViewById(R.id.etOpinion);
        etOpinion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ((TextView) findViewById(R.id.tvOpinionCount)).setText(s.length() + "/200");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        final RecyclerView rvOpinionType = findViewById(R.id.rvOpinionType);
        // Either the list set through FeedBackManager.setOpinionTypeList or the default string
        // array from resources.
        List<String> opinionTypeList = FeedBackManager.getInstance().getOpinionTypeList();
        final FeedbackAdapter feedbackAdapter = new FeedbackAdapter(FeedBackActivity.this, opinionTypeList);
        rvOpinionType.setAdapter(feedbackAdapter);

        imageList = new ArrayList<>();
        Intent intent = getIntent();
        // getExtras is null when the activity is started without a bundle, as
        // FeedBackManager.startFeedback does, so both checks guard the lookup.
        if (intent != null && intent.getExtras() != null) {
            String screenShotPath = intent.getExtras().getString(SCREEN_SHOT_IMAGE_PATH);
            if (screenShotPath != null) {
                // dataId is still 0 at this point, so the screenshot always gets id 0.
                imageList.add(new Image(dataId, screenShotPath));
            }
        }

        imageAdapter = new ImageAdapter(this, imageList, new ImageAdapter.ScreenShotImagePreViewCallBack() {
            @Override
            public void onPreView(int position) {
                // Rebuilds the viewer items from the whole list so the user can swipe through
                // every attachment. The last argument is 0 for files ImageAdapter recognises as
                // images and 1 for anything else.
                ArrayList<Item> itemList = new ArrayList<>();
                for (Image image : imageList) {
                    Item item = new Item(image.id, image.path, image.path, ImageAdapter.isImageFile(image.path) ? 0 : 1);
                    itemList.add(item);
                }

                // initKey takes the tapped item's id rather than its position, which is why ids
                // must stay unique.
                ImageViewerManager.getInstance()
                        .activity(FeedBackActivity.this)
                        .data(itemList)
                        .initKey(imageList.get(position).id)
                        .show();
            }

            @Override
            public void onRemove(int position) {
                // Removes by index; notifyDataSetChanged redraws every row because later items
                // shift down one place.
                imageList.remove(position);
                imageAdapter.notifyDataSetChanged();
            }

            @Override
            public void onTake() {
                // Asks only for the free slots: with the screenshot already attached, 6 - 1 = 5
                // more may be picked.
                PhotoPicker.getInstance()
                        .setMaxCount(6 - imageList.size())
                        .setSwitchType(ImageSwitchType.MULTI)
                        .setMediaSelectType(MediaSelectType.ALL)
                        .setPhotoLoader(new GlideLoader())
                        .setShowOriginalDrawing(false) // 是否显示原图按钮
                        .setFileMaxSize(100 * 1024 * 1024) // 文件选择的时候对大小进行限制
                        .setSelectResultCallBack(new SelectResultCallBack() {
                            @Override
                            public void onResult(List<String> list, boolean isOriginal) {
                                for (String s : list) {
                                    // Pre-increment keeps each new id above every id handed out
                                    // before, including the screenshot's 0.
                                    dataId++;
                                    imageList.add(new Image(dataId, s));
                                }
                                imageAdapter.notifyDataSetChanged();
                            }
                        })
                        .setSelectErrorCallBack(new SelectErrorListener() {
                            @Override
                            public boolean onError(ErrorType type) {
                                if (type == ErrorType.FILE_MAX_SIZE) {
                                    ZTPToast.show(FeedBackActivity.this, "文件过大，请重新选择！");
                                }
                                // Returns false for every error type; only FILE_MAX_SIZE also
                                // shows a toast.
                                return false;
                            }
                        }).launch(FeedBackActivity.this);
            }
        });

        RecyclerView rvScreenShot = findViewById(R.id.rvScreenShot);
        rvScreenShot.setAdapter(imageAdapter);

        findViewById(R.id.tvSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String content = etOpinion.getText().toString();
                // Only empty text blocks submission; whitespace-only text passes, since
                // TextUtils.isEmpty checks length alone.
                if (TextUtils.isEmpty(content)) {
                    ZTPToast.show(FeedBackActivity.this, "请输入意见");
                    return;
                }

                List<String> opinionTypeList = feedbackAdapter.getOpinionType();
                // FeedbackAdapter holds at most one selection, so get(0) below is the chosen type.
                if (opinionTypeList.isEmpty()) {
                    ZTPToast.show(FeedBackActivity.this, "请选择类型");
                    return;
                }

                final String feedbackType = opinionTypeList.get(0);

                new ZTPDialog.Builder(FeedBackActivity.this)
                        .setTitle("提示")
                        .setMessage("确定是否提交？")
                        .setNegativeButton("取消", new ZTPDialogInterface.OnClickListener() {
                            @Override
                            public void onClick(ZTPDialogInterface dialog) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("提交", new ZTPDialogInterface.OnClickListener() {
                            @Override
                            public void onClick(ZTPDialogInterface dialog) {
                                dialog.dismiss();
                                // One progress bar covers the whole chain; each outcome handled
                                // below dismisses it: success, failure, an oversized file, an
                                // upload error or a callback that arrives after finish.
                                final ZTPProgressBar ztpProgressBar = ZTPProgressBar.show(FeedBackActivity.this);

                                final FeedbackNetHelper.OpinionSubmitCallBack opinionSubmitCallBack = new FeedbackNetHelper.OpinionSubmitCallBack() {
                                    @Override
                                    public void onSuccess() {
                                        ztpProgressBar.dismiss();
                                        ZTPToast.show(FeedBackActivity.this, "意见反馈成功");
                                        // After a successful submission, opens a route through
                                        // ZRouter before this screen closes.
                                        ZRouter.open("http://com.brivitro.framework/zmas/log/upload");
                                        finish();
                                    }

                                    @Override
                                    public void onFail(String message) {
                                        ztpProgressBar.dismiss();
                                        ZTPToast.show(FeedBackActivity.this, message);
                                    }
                                };

                                // Without attachments, compression and upload are skipped and the
                                // submit overload without a URL is used.
                                if (imageList.isEmpty()) {
                                    FeedbackNetHelper.getInstance().submit(feedbackType, content, opinionSubmitCallBack);
                                } else {
                                    List<String> paths = new ArrayList<>();
                                    for (Image image : imageList) {
                                        paths.add(image.path);
                                    }

                                    MediaCompress
                                            .launch(FeedBackActivity.this, paths, new MediaCompress.MediasCompressListener() {
                                                @Override
                                                public void onSuccess(List<File> files) {
                                                    // finish has already run and nulled the list, so the
                                                    // new compressed files are deleted here instead of
                                                    // being tracked.
                                                    if (compressFiles == null) {
                                                        ztpProgressBar.dismiss();
                                                        FileUtil.delete(files);
                                                        return;
                                                    }
                                                    // Recorded before the size check, so these files are
                                                    // still deleted in finish even when the check below
                                                    // stops the upload.
                                                    compressFiles.addAll(files);
                                                    for (File file : files) {
                                                        // FileUtil measures each compressed file with
                                                        // argument 3. A result above 30 for any file stops
                                                        // the submission with a toast, and nothing is
                                                        // uploaded.
                                                        double fileOrFilesSize = FileUtil.getFileOrFilesSize(file.getPath(), 3);
                                                        if (fileOrFilesSize > 30) {
                                                            ztpProgressBar.dismiss();
                                                            ZTPToast.show(FeedBackActivity.this, "文件过大，请重新选择！");
                                                            return;
                                                        }
                                                    }
                                                    FeedbackNetHelper.getInstance().uploadFile(files, new FeedbackNetHelper.FileUpLoadCallBack() {
                                                        @Override
                                                        public void onSuccess(String url) {
                                                            // The URL of the uploaded files is sent with the
                                                            // type and text, and opinionSubmitCallBack then
                                                            // closes the screen or reports the failure, as in
                                                            // the text-only path.
                                                            FeedbackNetHelper.getInstance().submit(url, feedbackType, content, opinionSubmitCallBack);
                                                        }

                                                        @Override
                                                        public void onFail(String message) {
                                                            ztpProgressBar.dismiss();
                                                            // Upload failures show a fixed retry message instead
                                                            // of the server message, unlike onFail of the submit
                                                            // callback.
                                                            ZTPToast.show(FeedBackActivity.this, "提交失败，请稍后重试！");
                                                        }
                                                    });
                                                }
                                            });
                                }
                            }
                        }).show();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();

        // The null check lets finish run more than once. Setting the list to null makes any later
        // compression result delete its own files.
        if (compressFiles != null) {
            FileUtil.delete(compressFiles);
            compressFiles.clear();
            compressFiles = null;
        }
    }
}
