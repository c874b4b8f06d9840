/*
 * Lists media folders in a RecyclerView. Each row shows the folder's first file as a thumbnail,
 * its name and a file count, and taps are reported by row position to one optional listener.
 */
package com.brivitro.framework.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brivitro.framework.photo.R;
import com.brivitro.framework.photo.data.MediaFolder;

import java.util.ArrayList;
import java.util.List;

public class MediaFolderAdapter extends RecyclerView.Adapter<MediaFolderAdapter.MediaFolderHolder> {

    private final List<MediaFolder> mediaFolderList;

    private OnItemClickListener onItemClickListener;

    private final Context mContext;

    public MediaFolderAdapter(Context context) {
        mContext = context;
        this.mediaFolderList = new ArrayList<>();
    }

    /**
     * Appends to the current rows instead of replacing them and does not notify, so the caller
     * must refresh the adapter; a null or empty list is ignored.
     */
    public void setData(List<MediaFolder> mediaFolders) {
        if (mediaFolders != null && !mediaFolders.isEmpty())
            this.mediaFolderList.addAll(mediaFolders);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public MediaFolderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MediaFolderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zmas_sdk_photo_media_folder_select_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MediaFolderHolder mediaFolderHolder, final int position) {
        // The listener is read at click time, so one set after binding still receives taps; the
        // position is the one captured at bind.
        mediaFolderHolder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position);
            }
        });
        MediaFolder mediaFolder = this.mediaFolderList.get(position);
        int count = 0;
        String path = null;
        // A null or empty file list leaves path null and count zero, so the row shows the name
        // with a count of 0 and Glide is given a null model.
        if (mediaFolder.mediaFileList != null && !mediaFolder.mediaFileList.isEmpty()) {
            path = mediaFolder.mediaFileList.get(0).path;
            count = mediaFolder.mediaFileList.size();
        }
        Glide.with(mContext).load(path).into(mediaFolderHolder.ivMedia);
        mediaFolderHolder.tvName.setText(mediaFolder.folderName);
        // For a folder of 12 files this reads 共12张.
        mediaFolderHolder.tvCount.setText("共" + count + "张");
    }

    @Override
    public int getItemCount() {
        return mediaFolderList.size();
    }

    /**
     * Caches the three views found once per inflated row, so binding does not search the layout
     * again.
     */
    static class MediaFolderHolder extends RecyclerView.ViewHolder {

        public ImageView ivMedia;

        public TextView tvName;

        public TextView tvCount;

        public MediaFolderHolder(@NonNull View itemView) {
            super(itemView);
            ivMedia = itemView.findViewById(R.id.ivMedia);
            tvName = itemView.findViewById(R.id.tvName);
            tvCount = itemView.findViewById(R.id.tvCount);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
