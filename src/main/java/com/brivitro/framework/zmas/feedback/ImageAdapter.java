/*
 * Shows a grid of up to six attached images and videos, followed by an add tile while fewer than
 * six are attached. getItemViewType decides between photo and video by trying to decode the file's
 * bounds with BitmapFactory. onCreateViewHolder then inflates a matching layout. onBindViewHolder
 * loads thumbnails with Glide and sends preview, remove and add clicks to the caller's callback.
 * While an image or video cell is attached to the window, its ImageView is kept in a shared
 * transition-view map under the item's id.
 */
package com.brivitro.framework.zmas.feedback;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brivitro.framework.imageviewer.ref.TransitionViewsRef;
import com.brivitro.framework.zmas.R;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder; TAKE marks
     * the trailing add tile, PHOTO and VIDEO mark data items.
     */
    private final int TAKE = 1;
    private final int PHOTO = 2;
    private final int VIDEO = 3;

    private final Context context;
    /**
     * Held by reference and read on each call, so entries at positions 0 to size-1 are whatever
     * the caller's list holds at that moment.
     */
    private final List<Image> data;
    /**
     * May be null; every click handler checks it before calling.
     */
    private final ScreenShotImagePreViewCallBack screenShotImagePreViewCallBack;

    public ImageAdapter(Context context, List<Image> data,ScreenShotImagePreViewCallBack screenShotImagePreViewCallBack) {
        this.context = context;
        this.data = data;
        this.screenShotImagePreViewCallBack = screenShotImagePreViewCallBack;
    }


    @Override
    public int getItemViewType(int position) {
        if(position == data.size()){
            return TAKE;
        } else{
            if(isImageFile(data.get(position).path)){
                return PHOTO;
            } else {
                return VIDEO;
            }
        }
    }

    /**
     * Decodes only the header, so no pixels are allocated; BitmapFactory leaves outWidth at -1
     * when the file cannot be decoded as an image, so anything undecodable, including a missing
     * path, is treated as video. The file is read again on every call.
     */
    public static boolean isImageFile(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        return options.outWidth != -1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than PHOTO or VIDEO gets the add tile layout.
        if (viewType == PHOTO) {
            return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_zmas_sdk_opinion_image_layout, parent, false));
        } else if (viewType == VIDEO){
            return new VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_zmas_sdk_opinion_video_layout, parent, false));
        } else {
            return new AddPhotoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_zmas_sdk_opinion_image_add_layout, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof AddPhotoViewHolder) {
            AddPhotoViewHolder holder = (AddPhotoViewHolder) viewHolder;
            holder.addPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(screenShotImagePreViewCallBack != null){
                        screenShotImagePreViewCallBack.onTake();
                    }
                }
            });

        } else {
            final Image image = data.get(position);
            // The tag is read back in onViewAttachedToWindow and onViewDetachedFromWindow and cast
            // to long, so it must be set here before attachment and the id must box to a Long.
            viewHolder.itemView.setTag(image.id);
            if (viewHolder instanceof ImageViewHolder) {
                ImageViewHolder holder = (ImageViewHolder) viewHolder;

                // Glide loads the file asynchronously into the thumbnail view.
                Glide.with(context).load(image.path).into(holder.ivPhoto);

                holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(screenShotImagePreViewCallBack != null){
                            screenShotImagePreViewCallBack.onPreView(position);
                        }
                    }
                });
                holder.ivRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(screenShotImagePreViewCallBack != null){
                            screenShotImagePreViewCallBack.onRemove(position);
                        }
                    }
                });
            } else if(viewHolder instanceof VideoViewHolder){
                VideoViewHolder holder = (VideoViewHolder) viewHolder;
                // The same Glide call is used for video files, where the thumbnail is a still
                // frame decoded from the video.
                Glide.with(context).load(image.path).into(holder.ivVideo);

                holder.ivVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(screenShotImagePreViewCallBack != null){
                            screenShotImagePreViewCallBack.onPreView(position);
                        }
                    }
                });
                holder.ivRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(screenShotImagePreViewCallBack != null){
                            screenShotImagePreViewCallBack.onRemove(position);
                        }
                    }
                });
            }
        }

    }

    @Override
    public int getItemCount() {
        // Caps the grid at six slots: with 0 to 5 entries the add tile is appended (two entries
        // give three items); from six entries on only the first six show and no add tile appears.
        if (data.size() < 6){
            return data.size() + 1;
        } else {
            return 6;
        }
    }


    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if(holder instanceof ImageViewHolder){
            long id = (long) holder.itemView.getTag();
            ImageViewHolder holder1 = (ImageViewHolder) holder;
            TransitionViewsRef.provideTransitionViewsRef("page_main").put(id, holder1.ivPhoto);
        }
        if(holder instanceof VideoViewHolder){
            long id = (long) holder.itemView.getTag();
            VideoViewHolder holder1 = (VideoViewHolder) holder;
            TransitionViewsRef.provideTransitionViewsRef("page_main").put(id, holder1.ivVideo);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if(holder instanceof ImageViewHolder){
            long id = (long) holder.itemView.getTag();
            TransitionViewsRef.provideTransitionViewsRef("page_main").remove(id);
        }
        if(holder instanceof VideoViewHolder){
            long id = (long) holder.itemView.getTag();
            TransitionViewsRef.provideTransitionViewsRef("page_main").remove(id);
        }
    }



    /**
     * Indices passed to onPreView and onRemove are adapter positions, which equal indices into
     * data; onTake is fired only from the add tile.
     */
    public interface ScreenShotImagePreViewCallBack{
        void onPreView(int index);
        void onRemove(int index);
        void onTake();
    }


    public static class ImageViewHolder extends RecyclerView.ViewHolder{
        private final ImageView ivPhoto;
        private final ImageView ivRemove;
        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            ivPhoto =itemView.findViewById(R.id.ivPhoto);
            ivRemove =itemView.findViewById(R.id.ivRemove);
        }
    }
    public static class VideoViewHolder extends RecyclerView.ViewHolder{
        private final ImageView ivVideo;
        private final ImageView ivRemove;
        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            ivVideo =itemView.findViewById(R.id.ivVideo);
            ivRemove =itemView.findViewById(R.id.ivRemove);
        }
    }
    public static class AddPhotoViewHolder extends RecyclerView.ViewHolder{
        private final FrameLayout addPhoto;
        public AddPhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            addPhoto =itemView.findViewById(R.id.addPhoto);
        }
    }
}
