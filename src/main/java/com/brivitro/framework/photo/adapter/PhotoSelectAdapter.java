/*
 * Shows a grid of photos, videos and capture tiles and tracks an ordered multi-selection over
 * them. Each item's MediaType picks its view type. While the picker's photo type is SELECT, photo
 * and video cells show a numbered badge whose number is the file's place in the selection list.
 * Taps on a cell's select view go through itemSelect, which asks a check listener and a select
 * listener before changing the list. It then refreshes the badges with a payload, so only the
 * badge views are redrawn instead of the whole cell.
 */
package com.brivitro.framework.photo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brivitro.framework.photo.PhotoPicker;
import com.brivitro.framework.photo.PhotoType;
import com.brivitro.framework.photo.R;
import com.brivitro.framework.photo.data.MediaFile;
import com.brivitro.framework.photo.type.MediaType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class PhotoSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for any item that is neither photo nor video, shown as a bare capture tile.
     */
    private final int TAKE = 1;

    private final int PHOTO = 2;

    private final int VIDEO = 3;

    /**
     * Payload tag that tells the three-argument bind to update only the selection badge.
     */
    private final String SELECT_STATUS_CHANGE = "SELECT_STATUS_CHANGE";

    private final Context mContext;

    /**
     * In single-select mode the badge and select view are hidden, so no item can be picked through
     * the select view.
     */
    private boolean isSingleSelect;

    private final List<MediaFile> mMediaFileList;

    /**
     * Selected files in pick order; a file's index plus one is the number on its badge. The same
     * list object is handed to onSelectChange.
     */
    private final List<MediaFile> mSelectList2;

    private OnItemClickListener mOnItemClickListener;

    private OnItemSelectListener mOnItemSelectListener;

    private OnItemSelectCheckListener mOnItemSelectCheckListener;


    public PhotoSelectAdapter(Context context) {
        this.mContext = context;
        this.mMediaFileList = new ArrayList<>();
        this.mSelectList2 = new ArrayList<>();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.mOnItemSelectListener = onItemSelectListener;
    }

    public void setOnItemSelectCheckListener(OnItemSelectCheckListener onItemSelectCheckListener) {
        this.mOnItemSelectCheckListener = onItemSelectCheckListener;
    }

    public void setSingleSelect(boolean isSingleSelect) {
        this.isSingleSelect = isSingleSelect;
    }

    /**
     * Returns the live backing list; items added to it appear after the caller notifies the
     * adapter.
     */
    public List<MediaFile> getData() {
        return mMediaFileList;
    }

    @Override
    public int getItemCount() {
        return mMediaFileList.size();
    }

    @Override
    public int getItemViewType(int position) {
        MediaFile mediaFile = mMediaFileList.get(position);
        if (mediaFile.type == MediaType.PHOTO) {
            return PHOTO;
        } else if (mediaFile.type == MediaType.VIDEO) {
            return VIDEO;
        } else {
            // Any type other than PHOTO or VIDEO, null included, falls through to here and becomes
            // a TAKE item.
            return TAKE;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == PHOTO) {
            return new PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zmas_sdk_photo_layout, parent, false));
        } else if (viewType == VIDEO) {
            return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zmas_sdk_photo_video_layout, parent, false));
        } else {
            return new TakeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zmas_sdk_photo_take_layout, parent, false));

        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        MediaFile mediaFile = mMediaFileList.get(position);
        // Every item, capture tiles included, reports its bind-time position when tapped.
        viewHolder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position);
            }
        });

        if (viewHolder instanceof MediaViewHolder) {
            MediaViewHolder mediaViewHolder = (MediaViewHolder) viewHolder;

            try {
                Glide.with(mContext).load(mediaFile.path).into(mediaViewHolder.ivMedia);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The config is read on every bind, so a change to the photo type shows on the next
            // rebind.
            if (PhotoPicker.getInstance().getPhotoConfig().getPhotoType() == PhotoType.SELECT) {
                mediaViewHolder.tvSelectPosition.setVisibility(isSingleSelect ? View.GONE : View.VISIBLE);
                mediaViewHolder.selectView.setVisibility(isSingleSelect ? View.GONE : View.VISIBLE);
                boolean contains = contains(mediaFile);
                mediaViewHolder.tvSelectPosition.setBackground(ContextCompat.getDrawable(mContext, contains ? R.drawable.bg_zmas_sdk_photo_checked : R.drawable.bg_zmas_sdk_photo_uncheck));
                // With A, B and C picked in that order, C's badge reads 3; unpicked cells get an
                // empty label.
                mediaViewHolder.tvSelectPosition.setText(contains ? "" + (mSelectList2.indexOf(mediaFile) + 1) : "");
                mediaViewHolder.maskView.setVisibility(contains ? View.VISIBLE : View.GONE);
                mediaViewHolder.selectView.setOnClickListener(v -> itemSelect(mediaFile));
            }

            // Video cells also show their length, formatted by getDuration.
            if (viewHolder instanceof VideoViewHolder) {
                VideoViewHolder holder = (VideoViewHolder) viewHolder;
                holder.tvDuration.setText(getDuration(mediaFile.duration));
            }

        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        // No payload means a full bind; otherwise each SELECT_STATUS_CHANGE payload updates only
        // the badge background and number, leaving the image alone.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            for (Object payload : payloads) {
                if (payload instanceof String && TextUtils.equals((String) payload, SELECT_STATUS_CHANGE)) {
                    if (holder instanceof MediaViewHolder) {
                        MediaViewHolder mediaViewHolder = (MediaViewHolder) holder;
                        MediaFile mediaFile = mMediaFileList.get(position);
                        boolean contains = contains(mediaFile);
                        mediaViewHolder.tvSelectPosition.setBackground(ContextCompat.getDrawable(mContext, contains ? R.drawable.bg_zmas_sdk_photo_checked : R.drawable.bg_zmas_sdk_photo_uncheck));
                        mediaViewHolder.tvSelectPosition.setText(contains ? "" + (mSelectList2.indexOf(mediaFile) + 1) : "");
                    }
                }
            }
        }
    }

    /**
     * Goes through List.contains and so through MediaFile's equals, unlike contains below, which
     * matches on path.
     */
    public boolean isSelected(MediaFile mediaFile) {
        return mSelectList2.contains(mediaFile);
    }

    public void itemSelect(MediaFile mediaFile) {
        // The check listener is called without a null test, so it must be set before any select
        // view is clicked; a false result leaves everything unchanged.
        boolean selectCheck = mOnItemSelectCheckListener.onSelectCheck(mediaFile);
        if (!selectCheck)
            return;
        if (mSelectList2.contains(mediaFile)) {
            mSelectList2.remove(mediaFile);
            if (mOnItemSelectListener != null)
                mOnItemSelectListener.onSelectChange(mSelectList2);
            // Removing a file shifts every later badge number down, for example C from 3 to 2 once
            // B goes, so all items are refreshed with the payload.
            notifyItemRangeChanged(0, mMediaFileList.size(), SELECT_STATUS_CHANGE);
        } else {
            // A file is added only when a select listener exists and allows the current count;
            // with no listener, nothing can be picked. Only the new item is refreshed, since the
            // earlier numbers do not change.
            if (mOnItemSelectListener != null && mOnItemSelectListener.isItemSelect(mSelectList2.size())) {
                mSelectList2.add(mediaFile);
                mOnItemSelectListener.onSelectChange(mSelectList2);
                notifyItemChanged(mMediaFileList.indexOf(mediaFile), SELECT_STATUS_CHANGE);
            }
        }
    }

    public boolean contains(MediaFile mediaFile) {
        for (MediaFile file : mSelectList2) {
            // Two entries with the same path count as the same file; TextUtils.equals also treats
            // two null paths as equal.
            if (TextUtils.equals(file.path, mediaFile.path))
                return true;
        }
        return false;
    }

    static class PhotoViewHolder extends MediaViewHolder {

        public PhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            ivMedia = itemView.findViewById(R.id.ivPhoto);
            maskView = itemView.findViewById(R.id.maskView);
            tvSelectPosition = itemView.findViewById(R.id.tvSelectPosition);
            selectView = itemView.findViewById(R.id.selectView);
        }
    }

    static class VideoViewHolder extends MediaViewHolder {

        public TextView tvDuration;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            ivMedia = itemView.findViewById(R.id.ivVideo);
            maskView = itemView.findViewById(R.id.maskView);
            tvDuration = itemView.findViewById(R.id.tvDuration);
            tvSelectPosition = itemView.findViewById(R.id.tvSelectPosition);
            selectView = itemView.findViewById(R.id.selectView);
        }
    }

    /**
     * Capture tiles have no child views to bind; they only get the item click.
     */
    static class TakeViewHolder extends RecyclerView.ViewHolder {

        public TakeViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Shared base for photo and video cells; each subclass fills these fields from its own layout
     * ids, which differ for the image view.
     */
    static class MediaViewHolder extends RecyclerView.ViewHolder {

        public AppCompatImageView ivMedia;

        public View maskView;

        public AppCompatTextView tvSelectPosition;

        public View selectView;

        public MediaViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private String getDuration(long duration) {
        // Lengths under one hour use minutes and seconds: 75,000 ms gives 01:15, while 3,725,000
        // ms reaches the hour pattern and gives 01:02:05.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(duration < 60 * 60 * 1000 ? "mm:ss" : "HH:mm:ss");
        // the value is a length of time, so no local zone offset may be added
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat.format(new Date(duration));
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemSelectCheckListener {
        boolean onSelectCheck(MediaFile mediaFile);
    }

    public interface OnItemSelectListener {

        boolean isItemSelect(int selectSize);

        void onSelectChange(List<MediaFile> fileList);
    }
}
