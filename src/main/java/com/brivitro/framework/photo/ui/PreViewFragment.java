/*
 * Shows a pager over media files where the user can step through items, toggle each one's
 * selection and the original-quality flag, edit photos, play videos and send the result. Arguments
 * are read in initParams, views and both adapters are built in initView, and initObservable wires
 * the shared view model's LiveData to the icons, thumbnail strip and send label. The field
 * prePosition tracks the page on screen and drives onPageSelectStatusChanged, which syncs the
 * counter, edit and original buttons, selection icon and strip highlight. Selection toggles are
 * posted to the view model, and the visible changes arrive back through the selectListLiveData
 * observer.
 */
package com.brivitro.framework.photo.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brivitro.framework.photo.PhotoPicker;
import com.brivitro.framework.photo.R;
import com.brivitro.framework.photo.adapter.PhotoPreViewAdapter;
import com.brivitro.framework.photo.adapter.PreViewSelectedAdapter;
import com.brivitro.framework.photo.adapter.manager.CenterLayoutManager;
import com.brivitro.framework.photo.data.MediaFile;
import com.brivitro.framework.photo.listener.SelectErrorListener;
import com.brivitro.framework.photo.listener.SelectResultCallBack;
import com.brivitro.framework.photo.type.ErrorType;
import com.brivitro.framework.photo.type.MediaType;
import com.brivitro.framework.photo.ui.edit.IMGEditActivity;
import com.brivitro.framework.photo.ui.video.VideoPlayActivity;
import com.brivitro.framework.photo.util.ScreenUtil;
import com.brivitro.framework.statusbar.StatusBarUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PreViewFragment extends BaseFragment {


    /**
     * Bundle keys written by the newInstance factories and read back in initParams.
     */
    private static final String PREVIEW_POSITION = "PREVIEW_POSITION";
    private static final String PREVIEW_ALL = "PREVIEW_ALL";
    private static final String SEND_BTN_TEXT = "SEND_BTN_TEXT";


    /**
     * Builds the fragment with the starting page index and whether to page through the full media
     * list (true) or only the current selection (false); no send text is stored, so the default
     * string resources label the button.
     */
    public static PreViewFragment newInstance(int position, boolean all) {
        Bundle b = new Bundle();
        b.putInt(PREVIEW_POSITION, position);
        b.putBoolean(PREVIEW_ALL, all);
        PreViewFragment preViewFragment = new PreViewFragment();
        preViewFragment.setArguments(b);
        return preViewFragment;
    }

    /**
     * Same as the other factory but also stores a custom send label; a null or empty value falls
     * back to the string resources, since every use goes through TextUtils.isEmpty.
     */
    public static PreViewFragment newInstance(int position, boolean all, String sendBtnText) {
        Bundle b = new Bundle();
        b.putInt(PREVIEW_POSITION, position);
        b.putBoolean(PREVIEW_ALL, all);
        b.putString(SEND_BTN_TEXT, sendBtnText);
        PreViewFragment preViewFragment = new PreViewFragment();
        preViewFragment.setArguments(b);
        return preViewFragment;
    }


    private ImageView ivSelect;
    private ViewPager viewPager;
    private LinearLayout llTop;
    private LinearLayout llBottom;

    private TextView tvPosition;

    private LinearLayout llArtwork;
    private ImageView ivArtwork;

    private AppCompatButton btEdit;

    private RecyclerView rvSelected;
    private AppCompatButton btSend;

    /**
     * adapter feeds the pager, and its getData list is what prePosition indexes;
     * preViewSelectedAdapter feeds the thumbnail strip of selected files.
     */
    private PhotoPreViewAdapter adapter;
    private PreViewSelectedAdapter preViewSelectedAdapter;


    /**
     * Starts at the argument value and is updated by the page listener; the send, edit, select and
     * activity-result handlers all read the file at this index.
     */
    private int prePosition;
    private boolean preAll;
    private CenterLayoutManager centerLayoutManager;


    @Override
    protected int initContentView() {
        return R.layout.fragment_zmas_sdk_photo_preview_layout;
    }

    private String sendBtnText;

    @Override
    protected void initParams() {
        super.initParams();
        Bundle b = getArguments();
        if (b != null) {
            prePosition = b.getInt(PREVIEW_POSITION);
            preAll = b.getBoolean(PREVIEW_ALL);
            sendBtnText = b.getString(SEND_BTN_TEXT);
        }
    }


    @Override
    protected void initView() {
        AppCompatImageButton ivClose = mRoot.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });

        tvPosition = mRoot.findViewById(R.id.tvPosition);

        btSend = mRoot.findViewById(R.id.btSend);

        // This label is overwritten again near the end of initView once the selection count is
        // known.
        if (!TextUtils.isEmpty(sendBtnText)) {
            btSend.setText(sendBtnText);
        }

        btSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<MediaFile> mediaFiles = adapter.getData();
                // Sending needs a loaded paged list that reaches prePosition, because the
                // unselected case reads that entry.
                if (mediaFiles != null && mediaFiles.size() > prePosition) {

                    // With no callback configured nothing is delivered, but the picker is still
                    // cleared and the activity finished below.
                    SelectResultCallBack callBack = PhotoPicker.getInstance().getPhotoConfig().getSelectResultCallBack();
                    if (callBack != null) {
                        List<String> fileList = new ArrayList<>();
                        // A non-empty selection takes priority and all its paths are sent; only
                        // when it is empty is the file on screen sent alone, and only that file is
                        // checked against getFileMaxSize (e.g. a 6 MB file with a 5 MB limit goes
                        // to the error listener instead).
                        List<MediaFile> list = viewModel.selectListLiveData.getValue();
                        if (list != null && !list.isEmpty()) {
                            for (MediaFile mediaFile : list) {
                                fileList.add(mediaFile.path);
                            }
                        } else {
                            if (new File(mediaFiles.get(prePosition).path).length() > PhotoPicker.getInstance().getPhotoConfig().getFileMaxSize()) {
                                SelectErrorListener listener = PhotoPicker.getInstance().getPhotoConfig().getSelectErrorListener();
                                if (listener != null) {
                                    // The listener's return value decides whether the activity
                                    // closes; either way the return skips the clear and finish
                                    // below, so picker state survives the size error.
                                    if (listener.onError(ErrorType.FILE_MAX_SIZE)) {
                                        activity.finish();
                                    }
                                }
                                return;
                            }
                            fileList.add(mediaFiles.get(prePosition).path);
                        }
                        // The second argument passes the original-quality flag along with the
                        // paths.
                        callBack.onResult(fileList, viewModel.artworkLiveData.getValue());
                    }
                }
                PhotoPicker.getInstance().clear();
                activity.finish();
            }
        });

        rvSelected = mRoot.findViewById(R.id.rvSelected);

        btEdit = mRoot.findViewById(R.id.btEdit);
        btEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit hands the current file's URI and the configured save path to
                // IMGEditActivity; request code 1001 is what onActivityResult checks for.
                Intent intent = new Intent(activity, IMGEditActivity.class);
                MediaFile mediaFile = adapter.getData().get(prePosition);
                intent.putExtra("IMAGE_URI", Uri.fromFile(new File(mediaFile.path)));
                intent.putExtra("IMAGE_SAVE_PATH", PhotoPicker.getInstance().getPhotoConfig().getSavePath());
                startActivityForResult(intent, 1001);
            }
        });

        llArtwork = mRoot.findViewById(R.id.llArtwork);
        llArtwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is unboxed, so artworkLiveData must already hold a value; postValue
                // applies asynchronously and the observer then swaps the icon.
                viewModel.artworkLiveData.postValue(!viewModel.artworkLiveData.getValue());
            }
        });

        ivArtwork = mRoot.findViewById(R.id.ivArtwork);
        ivArtwork.setBackgroundResource(viewModel.artworkLiveData.getValue() ? R.mipmap.icon_zmas_sdk_photo_artwork_check : R.mipmap.icon_zmas_sdk_photo_artwork_no_check);

        LinearLayout llSelect = mRoot.findViewById(R.id.llSelect);
        llSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection is not changed here; the current file is posted to
                // mediaFileStatusChangeLiveData, and the resulting list arrives through the
                // selectListLiveData observer.
                MediaFile mediaFile = adapter.getData().get(prePosition);
                viewModel.mediaFileStatusChangeLiveData.postValue(mediaFile);
            }
        });

        ivSelect = mRoot.findViewById(R.id.ivSelect);


        viewPager = mRoot.findViewById(R.id.viewPager);
        llTop = mRoot.findViewById(R.id.llTop);
        llBottom = mRoot.findViewById(R.id.llBottom);

        adapter = new PhotoPreViewAdapter(activity);
        // preAll picks the paging source; every later index lookup goes through adapter.getData,
        // so it refers to this list.
        List<MediaFile> previewList = preAll ? viewModel.mediaListLiveData.getValue() : viewModel.selectListLiveData.getValue();
        adapter.setMediaFileList(previewList);
        adapter.setOnItemChildClickListener(new PhotoPreViewAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChlidClick(int chlidId, int position) {
                // Only the player button is handled; a file with an empty path reports VIDEO_PLAY
                // instead of starting playback.
                if (chlidId == R.id.ivPlayer) {
                    MediaFile mediaFile = adapter.getData().get(position);
                    if (!TextUtils.isEmpty(mediaFile.path)) {
                        Intent intent = new Intent(activity, VideoPlayActivity.class);
                        intent.putExtra("VIDEO_PATH", mediaFile.path);
                        startActivity(intent);
                    } else {
                        SelectErrorListener listener = PhotoPicker.getInstance().getPhotoConfig().getSelectErrorListener();
                        if (listener != null) {
                            if (listener.onError(ErrorType.VIDEO_PLAY)) {
                                activity.finish();
                            }
                        }
                    }
                }
            }
        });

        adapter.setPhotoPreViewItemListener(new PhotoPreViewAdapter.PhotoPreViewItemListener() {
            @Override
            public void onViewClick() {
                // Tapping a page toggles both bars together: hiding them also sets the window
                // fullscreen flag, and any other state restores both bars and clears the flag.
                if (llTop.getVisibility() == View.VISIBLE && llBottom.getVisibility() == View.VISIBLE) {
                    llTop.setVisibility(View.GONE);
                    llBottom.setVisibility(View.GONE);
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    llTop.setVisibility(View.VISIBLE);
                    llBottom.setVisibility(View.VISIBLE);
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        });

        viewPager.setAdapter(adapter);
        // The jump to the start page happens before the listener is attached, so it does not reach
        // onPageSelected; the first sync is the explicit call at the end of initView.
        viewPager.setCurrentItem(prePosition, false);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                prePosition = position;
                onPageSelectStatusChanged();
            }
        });


        preViewSelectedAdapter = new PreViewSelectedAdapter(activity);
        // The strip starts from a copy of the selection, or an empty list if none exists yet;
        // later updates from the observer pass the LiveData list itself.
        List<MediaFile> selectList = new ArrayList<>();
        if (viewModel.selectListLiveData.getValue() != null) {
            selectList.addAll(viewModel.selectListLiveData.getValue());
        }
        preViewSelectedAdapter.setMediaFileList(selectList);
        preViewSelectedAdapter.setOnItemClickListener(new PreViewSelectedAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A strip item is mapped to its pager page by equality through indexOf; an item
                // missing from the paged list gives -1 and the tap is ignored.
                int index = adapter.getData().indexOf(preViewSelectedAdapter.getData().get(position));
                if (index >= 0) {
                    viewPager.setCurrentItem(index, false);
                }
            }
        });
        // CenterLayoutManager provides the smoothScrollToPosition used to bring the current file
        // into view in the strip.
        centerLayoutManager = new CenterLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        rvSelected.setLayoutManager(centerLayoutManager);
        rvSelected.setAdapter(preViewSelectedAdapter);


        // With a selection the label shows count over maximum, e.g. custom text "Done", 3 selected
        // and a maximum of 9 gives "Done(3/9)"; without a selection only the plain label is shown.
        List<MediaFile> mediaFiles = viewModel.selectListLiveData.getValue();
        if (mediaFiles != null && !mediaFiles.isEmpty()) {
            if (TextUtils.isEmpty(sendBtnText)) {
                btSend.setText(getString(R.string.photo_select_send, mediaFiles.size(), PhotoPicker.getInstance().getPhotoConfig().getMaxCount()));
            } else {
                btSend.setText(sendBtnText + "(" + mediaFiles.size() + "/" + PhotoPicker.getInstance().getPhotoConfig().getMaxCount() + ")");
            }
        } else {
            if (TextUtils.isEmpty(sendBtnText)) {
                btSend.setText(getString(R.string.photo_send));
            } else {
                btSend.setText(sendBtnText);
            }
        }


        onPageSelectStatusChanged();
    }

    @Override
    protected void initObservable() {
        super.initObservable();


        viewModel.artworkLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                ivArtwork.setBackgroundResource(aBoolean ? R.mipmap.icon_zmas_sdk_photo_artwork_check : R.mipmap.icon_zmas_sdk_photo_artwork_no_check);
            }
        });

        viewModel.selectListLiveData.observe(this, new Observer<List<MediaFile>>() {
            @Override
            public void onChanged(List<MediaFile> mediaFiles) {
                // The selection icon is recomputed for the page on screen, and the strip scrolls
                // to that file only if it is part of the new selection.
                MediaFile mediaFile = adapter.getData().get(prePosition);
                ivSelect.setBackgroundResource(mediaFiles.contains(mediaFile) ? R.mipmap.icon_zmas_sdk_photo_artwork_check : R.mipmap.icon_zmas_sdk_photo_artwork_no_check);

                preViewSelectedAdapter.setMediaFileList(mediaFiles);
                preViewSelectedAdapter.notifyDataSetChanged();
                if (preViewSelectedAdapter.getData().contains(mediaFile)) {
                    centerLayoutManager.smoothScrollToPosition(rvSelected, new RecyclerView.State(), preViewSelectedAdapter.getData().indexOf(mediaFile));
                }


                // Same label rules as at the end of initView, reapplied whenever the selection
                // changes.
                if (mediaFiles.size() > 0) {
                    if (TextUtils.isEmpty(sendBtnText)) {
                        btSend.setText(getString(R.string.photo_select_send, mediaFiles.size(), PhotoPicker.getInstance().getPhotoConfig().getMaxCount()));
                    } else {
                        btSend.setText(sendBtnText + "(" + mediaFiles.size() + "/" + PhotoPicker.getInstance().getPhotoConfig().getMaxCount() + ")");
                    }
                } else {
                    if (TextUtils.isEmpty(sendBtnText)) {
                        btSend.setText(getString(R.string.photo_send));
                    } else {
                        btSend.setText(sendBtnText);
                    }
                }
            }
        });
    }

    private void onPageSelectStatusChanged() {
        // The counter is 1-based, e.g. prePosition 0 over 12 items shows "1/12".
        tvPosition.setText((prePosition + 1) + "/" + adapter.getCount());
        MediaFile mediaFile = adapter.getData().get(prePosition);
        boolean isPhoto = mediaFile.type == MediaType.PHOTO;
        // Editing is offered only for PHOTO items; INVISIBLE rather than GONE keeps the bottom bar
        // layout from shifting between pages.
        btEdit.setVisibility(isPhoto ? View.VISIBLE : View.INVISIBLE);

        // The original-quality toggle needs both the config switch and a photo on screen.
        if (PhotoPicker.getInstance().getPhotoConfig().isShowOriginalDrawing()) {
            llArtwork.setVisibility(isPhoto ? View.VISIBLE : View.INVISIBLE);
        } else {
            llArtwork.setVisibility(View.INVISIBLE);
        }

        // A null selection list is treated as nothing selected.
        if (viewModel.selectListLiveData.getValue() != null) {
            if (viewModel.selectListLiveData.getValue().contains(mediaFile)) {
                ivSelect.setBackgroundResource(R.mipmap.icon_zmas_sdk_photo_artwork_check);
            } else {
                ivSelect.setBackgroundResource(R.mipmap.icon_zmas_sdk_photo_artwork_no_check);
            }
        } else {
            ivSelect.setBackgroundResource(R.mipmap.icon_zmas_sdk_photo_artwork_no_check);
        }

        // The strip marks the current file, and its scroll is deferred 100 ms so it runs after the
        // notifyDataSetChanged rebind has been posted.
        preViewSelectedAdapter.setPreMediaFile(mediaFile);
        preViewSelectedAdapter.notifyDataSetChanged();
        rvSelected.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (preViewSelectedAdapter.getData().contains(mediaFile)) {
                    centerLayoutManager.smoothScrollToPosition(rvSelected, new RecyclerView.State(), preViewSelectedAdapter.getData().indexOf(mediaFile));
                }
            }
        }, 100);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The status bar is made dark and its height removed, then the top bar is padded by that
        // height so its controls sit below the status bar.
        StatusBarUtil.setStatusBarDarkMode(activity);
        StatusBarUtil.removeStatusbarHeight(activity);
        View topView = mRoot.findViewById(R.id.llTop);
        topView.setPadding(0, ScreenUtil.getStatusBarHeight(activity), 0, 0);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An edit result replaces the current file's path in place with the saved image path,
        // refreshes both adapters that show it and posts the file to mediaFileSelectLiveData.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            MediaFile mediaFile = adapter.getData().get(prePosition);
            mediaFile.path = data.getStringExtra("IMAGE_SAVE_PATH");
            adapter.notifyDataSetChanged();
            preViewSelectedAdapter.notifyDataSetChanged();
            viewModel.mediaFileSelectLiveData.postValue(mediaFile);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the window changes made here: clears the fullscreen flag the tap toggle may have
        // set and restores light status bar mode and a white status bar.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StatusBarUtil.setStatusBarLightMode(activity);
        ScreenUtil.setStatusBarHeight(activity, R.color.white);
    }
}
