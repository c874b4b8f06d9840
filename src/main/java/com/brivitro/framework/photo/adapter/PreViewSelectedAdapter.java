/*
 * Shows the selected media as a strip of thumbnails, picking a photo or video row layout for each
 * item and loading each image with Glide. The adapter keeps its own list, filled by
 * setMediaFileList. The item passed to setPreMediaFile gets its mask view shown. Row taps are
 * passed to the listener as positions. Neither setter notifies the RecyclerView, so callers must
 * call a notify method after changing the list or the marked item.
 */
package com.brivitro.framework.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brivitro.framework.photo.R;
import com.brivitro.framework.photo.data.MediaFile;
import com.brivitro.framework.photo.type.MediaType;

import java.util.ArrayList;
import java.util.List;

public class PreViewSelectedAdapter extends RecyclerView.Adapter<PreViewSelectedAdapter.MediaViewHolder> {

    private final Context mContext;
    private final List<MediaFile> mMediaFileList;

    private OnItemClickListener mOnItemClickListener;
    private MediaFile preMediaFile;
    private final int PHOTO = 1;
    private final int VIDEO = 2;

    public PreViewSelectedAdapter(Context context) {
        mContext = context;
        mMediaFileList = new ArrayList<>();
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the passed list are not
     * seen here; nothing is redrawn until the caller notifies.
     */
    public void setMediaFileList(List<MediaFile> list) {
        mMediaFileList.clear();
        mMediaFileList.addAll(list);
    }

    /**
     * Returns the internal list itself, so edits made through it change what the adapter shows.
     */
    public List<MediaFile> getData() {
        return mMediaFileList;
    }

    public void setPreMediaFile(MediaFile mediaFile) {
        preMediaFile = mediaFile;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than PHOTO, including a null type, falls through to the video layout.
        if(mMediaFileList.get(position).type == MediaType.PHOTO) {
            return PHOTO;
        }

        return VIDEO;
    }

    @NonNull
    @Override
    public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        switch (viewType){
            case PHOTO: {
                return new PreViewSelectedAdapter.PhotoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_zmas_sdk_photo_preview_selected_layout, viewGroup, false));
            }
            default: {
                return new PreViewSelectedAdapter.VideoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_zmas_sdk_photo_video_preview_selected_layout, viewGroup, false));
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MediaViewHolder
                                         mediaViewHolder, int position) {
        MediaFile mediaFile = mMediaFileList.get(position);

        // The lambda captures the position this row was bound for, and that is the value handed to
        // the listener.
        mediaViewHolder.itemView.setOnClickListener(view -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position);
            }
        });

        // indexOf matches with equals and returns the first match or -1. With no marked item, or
        // one not in the list, no row shows the mask; if the marked item sits at index 2, only row
        // 2 does.
        mediaViewHolder.maskView.setVisibility(mMediaFileList.indexOf(preMediaFile) == position ? View.VISIBLE : View.GONE);

        // Exceptions thrown while starting the load are printed and the row keeps whatever image
        // it showed before.
        try {
            Glide.with(mContext).load(mediaFile.path).into(mediaViewHolder.ivMedia);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mMediaFileList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Subclasses set both views in their constructors, so binding can treat photo and video rows
     * the same way.
     */
    static class MediaViewHolder extends RecyclerView.ViewHolder {

        public AppCompatImageView ivMedia;
        public View maskView;

        public MediaViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Differs from PhotoViewHolder only in the ID of the image view.
     */
    static class VideoViewHolder extends MediaViewHolder {

        public VideoViewHolder(View view) {
            super(view);
            ivMedia = view.findViewById(R.id.ivVideo);
            maskView = view.findViewById(R.id.maskView);
        }
    }

    static class PhotoViewHolder extends MediaViewHolder {

        public PhotoViewHolder(View view) {
            super(view);
            ivMedia = view.findViewById(R.id.ivPhoto);
            maskView = view.findViewById(R.id.maskView);
        }
    }

}
