/*
 * Video page built in code that works in two stages: start loads the video once through
 * VideoLoader to get a local path, and play hands that path to TexturePlayer. Player callbacks
 * hide the cover and toggle the play button, and the close button forwards to CloseListener.
 * Because the loaded path is kept in videoPath, later starts skip loading.
 */
package com.brivitro.framework.imageviewer.widgets.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.brivitro.framework.imageviewer.loder.VideoLoader;
import com.bumptech.glide.Glide;

/**
 * Video page: a TexturePlayer under the cover picture, with a loading spinner, a play button and a
 * close button. The video is fetched through VideoLoader the first time start() is called.
 */
public class VideoPlayer extends FrameLayout {

    private TexturePlayer texturePlayer;
    private ImageView preImage;
    private ImageView playButton;
    private ProgressBar loading;
    private CloseListener closeListener;
    private String videoUrl;
    // Local file path from VideoLoader; null until loaded.
    private String videoPath;

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Views stack in the order they are added: the cover lies over the video surface until
        // onStart hides it, and the close button, added last, stays on top.
        texturePlayer = new TexturePlayer(context);
        addView(texturePlayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        preImage = new ImageView(context);
        preImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(preImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        loading = new ProgressBar(context);
        loading.setVisibility(GONE);
        addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        playButton = new ImageView(context);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The play button re-enters start, so a tap either plays the cached file or retries a load
        // that failed.
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });

        ImageView close = new ImageView(context);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close does nothing when no listener is set.
                if (closeListener != null) closeListener.onClose();
            }
        });

        // Tapping the playing video pauses it.
        texturePlayer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });

        texturePlayer.setVideoListener(new TexturePlayer.VideoListener() {
            @Override
            public void onStart() {
                // Playback start hides both the cover and the play button. Pause brings back only
                // the button; the cover stays hidden.
                preImage.setVisibility(GONE);
                playButton.setVisibility(GONE);
            }

            @Override
            public void onPlayer(int position, int duration, String positionText, String durationText) {
            }

            @Override
            public void onCompletion() {
            }

            @Override
            public void onPause() {
                playButton.setVisibility(VISIBLE);
            }

            @Override
            public void onDestory() {
            }
        });
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * Cover shown until playback starts; Glide also takes a frame from a local video file.
     */
    public void setPreImage(String url) {
        Glide.with(getContext()).load(url).into(preImage);
    }

    public void setVideoUrl(String url) {
        this.videoUrl = url;
    }

    /**
     * Plays the video, loading it first (off Wi-Fi VideoLoader asks before downloading).
     */
    public void start() {
        // Once a path is cached, start never calls VideoLoader again.
        if (videoPath != null) {
            play();
            return;
        }
        // With no video URL set, start does nothing and the view stays unchanged.
        if (videoUrl == null) {
            return;
        }
        VideoLoader.getInstance().load(videoUrl, new VideoLoader.VideoLoaderCallBack() {
            @Override
            public void onLoadStart() {
                // The spinner takes the play button's place while loading, and a failure swaps
                // them back so the user can tap to retry.
                loading.setVisibility(VISIBLE);
                playButton.setVisibility(GONE);
            }

            @Override
            public void onSuccess(String path) {
                loading.setVisibility(GONE);
                // Stored before play, so a later start or play button tap reuses the downloaded
                // file.
                videoPath = path;
                play();
            }

            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onFail(String reason) {
                loading.setVisibility(GONE);
                playButton.setVisibility(VISIBLE);
            }
        });
    }

    private void play() {
        texturePlayer.setVideoPath(videoPath);
        // Without a surface yet, TexturePlayer starts by itself once the surface is available.
        if (texturePlayer.isAvailable()) {
            texturePlayer.startPlay();
        }
    }

    /**
     * Pauses playback, e.g. when the page is left.
     */
    public void exit() {
        // Only pauses; videoPath is kept, so a later start plays the cached file without loading
        // it again.
        texturePlayer.pausePlay();
    }

    public void release() {
        // Hands teardown to TexturePlayer; videoPath is not cleared.
        texturePlayer.destory();
    }

    public interface CloseListener {
        void onClose();
    }
}
