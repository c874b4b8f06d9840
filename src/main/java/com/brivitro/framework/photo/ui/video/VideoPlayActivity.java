/*
 * Full-screen player for the video whose URI string arrives under VIDEO_PATH; playback starts at
 * once and the screen closes when the video ends or the close icon is tapped. A Handler runnable
 * polls every 100 ms to show the close icon only while the media controller is visible, and
 * onDestroy stops that polling.
 */
package com.brivitro.framework.photo.ui.video;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.brivitro.framework.photo.R;

public class VideoPlayActivity extends AppCompatActivity {

    public static final String VIDEO_PATH = "VIDEO_PATH";

    private VideoView videoView;
    private MediaController mediaController;
    private AppCompatImageView ivClose;

    private int TIME = 100;
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Reposting first keeps the loop running on every tick until removeCallbacks runs in
            // onDestroy.
            handler.postDelayed(this, TIME);
            if (mediaController.isShowing()) {
                ivClose.setVisibility(View.VISIBLE);
            } else {
                ivClose.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_zmas_sdk_photo_video_play_layout);
        videoView = findViewById(R.id.videoView);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        // The intent must carry VIDEO_PATH; Uri.parse throws on a null string.
        Uri uri = Uri.parse(getIntent().getStringExtra(VIDEO_PATH));
        mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(uri);
        videoView.start();
        ivClose = findViewById(R.id.ivClose);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Polling is started only after ivClose is assigned, since the runnable dereferences it on
        // each tick.
        handler.postDelayed(runnable, TIME);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player's resources and stops the polling runnable.
        handler.removeCallbacks(runnable);
        videoView.suspend();
    }
}
