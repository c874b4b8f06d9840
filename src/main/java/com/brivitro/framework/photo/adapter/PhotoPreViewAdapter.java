/*
 * Pages through media files in a ViewPager for full-screen preview. Photos go into a zoomable
 * PhotoView, and every other type gets a video layout with a thumbnail and a play button. Taps on
 * a page go to one listener, and play-button taps go to another along with the page position. Each
 * page view serves as its own key in the pager.
 */
package com.brivitro.framework.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.brivitro.framework.photo.R;
import com.brivitro.framework.photo.data.MediaFile;
import com.brivitro.framework.photo.type.MediaType;

import java.util.ArrayList;
import java.util.List;

public class PhotoPreViewAdapter extends PagerAdapter {

    private final List<MediaFile> mMediaFileList;

    private final Context mContext;

    private PhotoPreViewItemListener photoPreViewItemListener;

    private OnItemChildClickListener mOnItemChildClickListener;

    public PhotoPreViewAdapter(Context context) {
        this.mContext = context;
        this.mMediaFileList = new ArrayList<>();
    }

    /**
     * Appends to what is already shown and does not notify; null or empty input is ignored.
     */
    public void setMediaFileList(List<MediaFile> mediaFileList) {
        if (mediaFileList != null && !mediaFileList.isEmpty())
            this.mMediaFileList.addAll(mediaFileList);
    }

    public void setPhotoPreViewItemListener(PhotoPreViewItemListener photoPreViewItemListener) {
        this.photoPreViewItemListener = photoPreViewItemListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener onItemChildClickListener) {
        this.mOnItemChildClickListener = onItemChildClickListener;
    }

    /**
     * Returns the live list, so changes made through it show up only after the pager is notified.
     */
    public List<MediaFile> getData() {
        return mMediaFileList;
    }

    @Override
    public int getCount() {
        return mMediaFileList.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        MediaFile mediaFile = mMediaFileList.get(position);
        View itemView;
        if (mediaFile.type == MediaType.PHOTO) {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.item_zams_sdk_photo_preview_layout, container, false);
            PhotoView photoView = itemView.findViewById(R.id.ivPhoto);
            // If starting the load throws, the trace is printed and the page is still added, just
            // without an image.
            try {
                Glide.with(mContext).load(mediaFile.path).into(photoView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            photoView.setOnClickListener(v -> {
                if (photoPreViewItemListener != null) {
                    photoPreViewItemListener.onViewClick();
                }
            });
        } else {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.item_zmas_sdk_photo_video_preview_layout, container, false);
            // On video pages the whole item takes the general tap, while the play button below has
            // its own listener.
            itemView.setOnClickListener(v -> {
                if (photoPreViewItemListener != null) {
                    photoPreViewItemListener.onViewClick();
                }
            });
            AppCompatImageView ivVideo = itemView.findViewById(R.id.ivVideo);
            try {
                Glide.with(mContext).load(mediaFile.path).into(ivVideo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppCompatImageView ivPlayer = itemView.findViewById(R.id.ivPlayer);
            // Reports the play button's id along with the position, so the listener can tell which
            // page's video was asked for.
            ivPlayer.setOnClickListener(v -> {
                if (mOnItemChildClickListener != null)
                    mOnItemChildClickListener.onItemChlidClick(R.id.ivPlayer, position);
            });
        }
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the view returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every page counts as changed on notifyDataSetChanged, so all pages are destroyed and
        // built again rather than kept.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public interface PhotoPreViewItemListener {
        void onViewClick();
    }

    public interface OnItemChildClickListener {
        void onItemChlidClick(int viewId, int position);
    }
}
