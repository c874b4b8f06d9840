/*
 * Plays raw audio resources one after another through a single shared MediaPlayer. play() appends
 * a resource id to a queue and starts the player only when it is idle; the completion listener
 * then pulls the next id, so clips sound in the order they were requested. init(Context) must be
 * called before the first play(), because the resource URI and the audio service both come from
 * the stored application context. release() tears down the player and queue, and the next play()
 * rebuilds them.
 */
package com.brivitro.framework.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

public class SoundManager {
    /**
     * Music-stream volume as read just before it is raised to the maximum.
     */
    static int currentVolume;
    private static SoundManager instance = new SoundManager();
    private MediaPlayer player;
    private Context application;
    private ArrayList<Integer> resources;
    private MyOnCompletionListener myOnCompletionListener;
    private int lastMedia;

    public static SoundManager getInstance() {
        return instance;
    }

    private SoundManager() {
        init();
    }

    public void init(Context application1) {
        this.application = application1.getApplicationContext();
    }


    /**
     * Builds player, queue and listener only while player is null, so after release() the next
     * play() starts with a fresh set; the application context survives release().
     */
    private void init() {
        if (player == null) {
            player = new MediaPlayer();
            resources = new ArrayList<Integer>();
            myOnCompletionListener = new MyOnCompletionListener();
            player.setOnCompletionListener(myOnCompletionListener);
        }
    }

    public void play(int rawId) {
        init();
        resources.add(rawId);
        readyPlayer();
    }


    /**
     * Detaches the listener before stopping and releasing; afterwards play() re-creates everything
     * through the private init().
     */
    public void release() {
        player.setOnCompletionListener(null);
        if (player.isPlaying()) {
            player.stop();
        }
        player.release();
        myOnCompletionListener = null;
        resources.clear();
        resources = null;
        player = null;
    }

    private class MyOnCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            playAndSetData();
        }
    }


    private void readyPlayer() {
        // While a clip is playing, the new id just waits in the queue until the completion
        // listener reaches it.
        if (!player.isPlaying()) {
            playAndSetData();
        }
    }

    private void ensureMediaVolume() {
        AudioManager mgr = (AudioManager) application.getSystemService(Context.AUDIO_SERVICE);
        if (mgr != null) {
            currentVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
            int streamMaxVolume = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            if (currentVolume < streamMaxVolume) {
                //把媒体音量调到最大
                mgr.setStreamVolume(AudioManager.STREAM_MUSIC, streamMaxVolume, 0);
            }
        }
    }

    /**
     * An empty queue ends the chain. Otherwise the head id becomes an android.resource URI under
     * this package and is removed from the queue. The clip is then prepared synchronously, volume
     * is raised and playback starts; any failure is only logged.
     */
    private void playAndSetData() {
        try {
            if (resources.size() == 0) {
                lastMedia = 0;
                return;
            }
            player.reset();
            player.setDataSource(application, Uri.parse("android.resource://" + application.getPackageName() + "/" + resources.get(0)));
            lastMedia = resources.get(0);
            resources.remove(0);
            player.prepare();
            ensureMediaVolume();
            player.start();
        } catch (Throwable e) {
            if (application == null) {
                Log.d("sound", ">>>>>>>>>>>>>>error: 请调用SoundManager init 做初始化！！！");
            }
            e.printStackTrace();
        }

    }
}
