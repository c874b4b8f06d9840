/*
 * Bottom-anchored popup listing media folders: setData fills the list, a tap on a row passes its
 * position to the registered callback, and show dims the host Activity window while the popup is
 * open. The dim is undone by the dismiss listener, so each show is paired with a restore however
 * the popup closes.
 */
package com.brivitro.framework.photo.ui.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.brivitro.framework.photo.R;
import com.brivitro.framework.photo.adapter.MediaFolderAdapter;
import com.brivitro.framework.photo.data.MediaFolder;
import com.brivitro.framework.photo.view.MaxHeightRecyclerView;

import java.util.List;

public class MediaFolderSelectPop extends PopupWindow {

    private Context mContext;
    private MediaFolderSelectCallBack mediaFolderSelectCallBack;
    private MediaFolderAdapter mediaFolderAdapter;
    private MaxHeightRecyclerView rcvFolder;

    /**
     * The context must be an Activity, because dimming casts it to one.
     */
    public MediaFolderSelectPop(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public void setMediaFolderSelectCallBack(MediaFolderSelectCallBack mediaFolderSelectCallBack) {
        this.mediaFolderSelectCallBack = mediaFolderSelectCallBack;
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.photo_pop_media_folder_select_layout, null);
        rcvFolder = view.findViewById(R.id.rcvFolder);
        mediaFolderAdapter = new MediaFolderAdapter(mContext);
        // The callback field is read at click time, so setMediaFolderSelectCallBack may be called
        // after construction; with none set, taps do nothing.
        mediaFolderAdapter.setOnItemClickListener(new MediaFolderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (mediaFolderSelectCallBack != null) {
                    mediaFolderSelectCallBack.onSelect(position);
                }
            }
        });
        rcvFolder.setAdapter(mediaFolderAdapter);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Transparent background keeps the row layout's own look; with outside touch enabled, a
        // tap outside closes the popup.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setFocusable(true);
        setOutsideTouchable(true);

        //添加pop窗口关闭事件
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                modifyScreenBrightness(1f);
            }
        });
    }

    private void modifyScreenBrightness(float bgAlpha) {
        // Changes the window's alpha, not screen brightness: 0.6 fades the whole Activity window
        // and 1 restores it.
        Activity activity = (Activity) mContext;
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = bgAlpha;
        window.setAttributes(lp);
    }

    public void setData(List<MediaFolder> data) {
        // Replaces the adapter's list and redraws the list.
        mediaFolderAdapter.setData(data);
        mediaFolderAdapter.notifyDataSetChanged();
    }

    public void show(View parent) {
        // Dimming happens before showing so the fade is in place when the popup appears at the
        // bottom of parent's window.
        modifyScreenBrightness(0.6f);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public interface MediaFolderSelectCallBack {
        void onSelect(int position);
    }

}
