/*
 * Plays a video path with MediaPlayer onto this TextureView's surface and reports progress to a
 * VideoListener. The player is built when the surface becomes available, or on startPlay, provided
 * a path is set. It prepares asynchronously and starts once prepared. While it plays, a Timer task
 * broadcasts position and duration every 300 ms under the "play" action, and the receiver
 * registered in init formats them as mm:ss for the listener. Detaching unregisters the receiver,
 * stops the timer, releases the player and clears the path.
 */
package com.brivitro.framework.imageviewer.widgets.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.brivitro.framework.imageviewer.ImageViewerManager;

import java.util.Timer;
import java.util.TimerTask;

public class TexturePlayer extends TextureView implements TextureView.SurfaceTextureListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnCompletionListener {

    private Surface surface;
    private MediaPlayer mMediaPlayer;
    protected Timer updateProgressTimer;          //视频播放Timer
    protected ProgressTimerTask mProgressTimerTask;//视频播放TimerTask
    public Context context;
    private String videoPath;
    private VideoListener videoListener;
    /**
     * True only once the current player has been prepared. startPlay uses it to choose between
     * building a player and resuming one, and destory uses it to decide whether stop() may be
     * called.
     */
    private boolean initMediaPlayer;
    private ProgressBroadCast broadCast;
    /**
     * Keeps the receiver from being registered twice: init registers it, so the first
     * onAttachedToWindow skips registration and only later re-attaches register again.
     */
    private boolean receiverRegistered;

    public TexturePlayer(Context context) {
        this(context, null);
    }

    public TexturePlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TexturePlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        setSurfaceTextureListener(this);

        broadCast = new ProgressBroadCast();
        context.registerReceiver(broadCast, new IntentFilter("play"));
        receiverRegistered = true;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
        // A new Surface wraps each SurfaceTexture; initMediaPlayer then builds a player only if a
        // path is already set.
        surface = new Surface(surfaceTexture);
        initMediaPlayer();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {

        return true;
    }


    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    private void initMediaPlayer() {
        if (!TextUtils.isEmpty(videoPath)) {
            try {
                // Releases any earlier player, prepared or still preparing, so only one exists at
                // a time.
                destory();
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.reset();
                mMediaPlayer.setSurface(surface);
                mMediaPlayer.setDataSource(this.videoPath);
                mMediaPlayer.setLooping(ImageViewerManager.getInstance().loop());
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                            // The listener hears completion, pause and destroy in that order. The
                            // player object itself stays until destory or detach.
                            if (videoListener != null) {
                                videoListener.onCompletion();
                                videoListener.onPause();
                                videoListener.onDestory();
                            }
                    }
                });
                mMediaPlayer.setOnVideoSizeChangedListener(this);
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        start();
                        // The flag is set after start(), so a later startPlay resumes this player
                        // instead of rebuilding it.
                        initMediaPlayer = true;
                    }
                });
                // prepareAsync() returns at once, so a remote path does not block the calling
                // thread; playback starts once the source is prepared.
                mMediaPlayer.prepareAsync();
            } catch (Exception e) {
                // Failures such as an unreadable path are only printed; no listener callback
                // follows.
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!receiverRegistered) {
            context.registerReceiver(broadCast, new IntentFilter("play"));
            receiverRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (receiverRegistered) {
            context.unregisterReceiver(broadCast);
            receiverRegistered = false;
        }
        if (updateProgressTimer != null) {
            updateProgressTimer.cancel();
        }
        if (mProgressTimerTask != null) {
            mProgressTimerTask.cancel();
        }
        destory();
        // With the flag and the path cleared, a later startPlay does nothing until setVideoPath is
        // called again.
        initMediaPlayer = false;
        videoPath = null;
        if (videoListener != null) {
            videoListener.onPause();
            videoListener.onDestory();
        }
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }


    private void start() {
        if (mMediaPlayer != null) {
            if (updateProgressTimer != null) {
                updateProgressTimer.cancel();
            }
            updateProgressTimer = new Timer();
            mProgressTimerTask = new ProgressTimerTask();
            // Every call replaces the previous timer, so resuming from a pause keeps a single
            // progress task.
            updateProgressTimer.schedule(mProgressTimerTask, 0, 300);
            // The timer is running before the player starts, but its task only broadcasts while
            // isPlaying() is true.
            mMediaPlayer.start();
            if (videoListener != null) videoListener.onStart();
        }
    }

    public void startPlay() {
        // A call made before preparation finishes rebuilds the player from scratch; a call made
        // after it resumes the existing one.
        if (!initMediaPlayer) initMediaPlayer();
        else start();
    }

    public void pausePlay() {
        // The progress timer keeps running during a pause, but its task sends nothing because
        // isPlaying() is false.
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
            if (videoListener != null) videoListener.onPause();
        }
    }


    public void destory() {
        if (mMediaPlayer != null) {
            // A player that is still preparing can't be stopped, only released.
            if (initMediaPlayer) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    public void seekTo(int position) {
        if (mMediaPlayer != null) {
            // position is in milliseconds. On API 26 and later, SEEK_CLOSEST lands on the nearest
            // frame rather than only on a sync frame.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mMediaPlayer.seekTo(position, MediaPlayer.SEEK_CLOSEST);
            } else {
                mMediaPlayer.seekTo(position);
            }
        }
    }

    //图像按同样比例缩放，居中显示
    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int i, int i1) {
        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();
        float sx = (float) getWidth() / (float) videoWidth;
        float sy = (float) getHeight() / (float) videoHeight;

        // Example: a 1080x1920 view shows a 1920x1080 video. The stretched frame is scaled back to
        // 1920x1080 and centered, spanning x -420..1500 and y 420..1500. Then sx = 0.5625 < sy ≈
        // 1.78, and scaling by 0.5625 about the center gives a 1080x607.5 picture with bars above
        // and below. Taking the smaller factor keeps the whole frame inside the view.
        Matrix matrix = new Matrix();
        //第1步,把视频区移动到View区,使两者中心点重合.
        matrix.preTranslate((getWidth() - videoWidth) / 2, (getHeight() - videoHeight) / 2);
        //第2步,因为默认视频是fitXY的形式显示的,所以首先要缩放还原回来.
        matrix.preScale(videoWidth / (float) getWidth(), videoHeight / (float) getHeight());
        //第3步,等比例放大或缩小,直到视频区的一边和View一边相等.如果另一边和view的一边不相等，则留下空隙
        if (sx >= sy) {
            matrix.postScale(sy, sy, getWidth() / 2, getHeight() / 2);
        } else {
            matrix.postScale(sx, sx, getWidth() / 2, getHeight() / 2);
        }

        setTransform(matrix);
        postInvalidate();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (videoListener != null) {
            videoListener.onCompletion();
            videoListener.onPause();
        }
    }

    /**
     * Runs on the Timer's own thread. The catch keeps that thread alive if the player is released
     * between the null check and the calls, since an uncaught exception would end the Timer.
     */
    public class ProgressTimerTask extends TimerTask {
        @Override
        public void run() {
            try {
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    int currentPosition = mMediaPlayer.getCurrentPosition();
                    int totalDuration = mMediaPlayer.getDuration();

                    Intent intent = new Intent("play");
                    intent.putExtra("position", currentPosition);
                    intent.putExtra("max", totalDuration);
                    // The receiver gets this intent on the main thread, so listener updates happen
                    // there and not on the timer thread.
                    context.sendBroadcast(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public class ProgressBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            int currentPosition = intent.getIntExtra("position", 0);

            int duration = intent.getIntExtra("max", 0);

            // 计算秒数
            int currentSeconds = (currentPosition / 1000) % 60;
            // 计算分钟数
            int currentMinutes = (currentPosition / 1000) / 60;

            int totalSeconds = (duration / 1000) % 60;
            int totalMinutes = (duration / 1000) / 60;


            // Each field is padded to two digits by printing tens and units separately. For
            // example, 125000 ms is 2 minutes 5 seconds, giving "02:05". One hundred minutes or
            // more prints three minute digits.
            String currentTime = "" + (currentMinutes / 10) + (currentMinutes % 10) + ":" + (currentSeconds / 10) + (currentSeconds % 10);
            String totalTime = "" + (totalMinutes / 10) + (totalMinutes % 10) + ":" + (totalSeconds / 10) + (totalSeconds % 10);

            if (videoListener != null) videoListener.onPlayer(currentPosition, duration, currentTime, totalTime);
        }
    }
    /**
     * onStart follows each start(), and onPlayer arrives about every 300 ms while playing. onPause
     * follows pausePlay, completion and detach; onDestory follows completion and detach.
     */
    public interface VideoListener {

        void onStart();

        void onPlayer(int position, int duration, String positionText, String durationText);

        void onCompletion();

        void onPause();

        void onDestory();
    }
}
