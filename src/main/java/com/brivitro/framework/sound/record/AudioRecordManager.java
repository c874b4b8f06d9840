/*
 * Records microphone audio as AAC in an MPEG-4 container under the app's external files directory,
 * one recording at a time through a shared singleton. start() validates its arguments and asks
 * PermissionManager for storage and recording permissions. The granted callback builds and starts
 * a MediaRecorder and a sampling thread for the loudness level; for limits over one second it also
 * starts a countdown that stops recording on its own. stop() keeps the file and records its
 * duration, while cancel() deletes it; path, name and duration of the last recording stay readable
 * afterwards.
 */
package com.brivitro.framework.sound.record;

import android.Manifest;
import android.app.Activity;
import android.media.MediaRecorder;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.brivitro.framework.PermissionManager;

import java.io.File;
import java.io.IOException;

public class AudioRecordManager {

    private final String TAG = AudioRecordManager.class.getSimpleName();
    private long mMaxRecordMillisTime;
    private boolean mRecording;
    private MediaRecorder mRecorder;
    private String mFilePath;
    private String mFileName;
    private long mStartingTimeMillis;
    private long mElapsedMillis;
    private static AudioRecordManager mInstance = new AudioRecordManager();
    private AudioRecordManager() {

    }

    public static AudioRecordManager getInstance() {
        return mInstance;
    }

    /**
     * maxRecordSecondTime is in seconds and must not be negative; 0 or 1 disables automatic stopping.
     */
    public boolean start(final Activity activity, final long maxRecordSecondTime) {
        return start(activity, maxRecordSecondTime, null);
    }

    private boolean mNeedCallRecordEnd;
    private AudioRecordCountDownListener mAudioRecordCountDownListener;
    private static final int BASE = 100;
    /**
     * Last loudness in decibels from the sampling thread; set to 0 when that thread is
     * interrupted.
     */
    private int mRecordVolume;
    private Thread mSoundRecordThread;
    /**
     * Monitor the sampling thread waits on; each getSoundDB() call wakes it for one measurement.
     */
    private Object obj = new Object();
    /**
     * Outcome of the latest start attempt, written in the permission callback and cleared by
     * stop(), cancel() and the countdown.
     */
    private boolean mStartResult;
    private CountDownTimer mCountDownTimer;

    public boolean start(final Activity activity, final long maxRecordSecondTime, final AudioRecordCountDownListener audioRecordCountDownListener) {
        // A second start while recording returns false and leaves the running recording untouched.
        if (isRecording()) {
            return false;
        }
        // Checks the new limit before init() stores it in mMaxRecordMillisTime.
        check(activity, maxRecordSecondTime);

        // start() returns mStartResult as it stands when request() returns, which reflects this
        // attempt only if the callback below has already run.
        PermissionManager.getInstance().request(activity, new PermissionManager.PermissionsListener() {
            @Override
            public void onPermissionResult(boolean isOK) {
                if (isOK) {
                    try {
                        init(activity, maxRecordSecondTime, audioRecordCountDownListener);
                        mRecorder.prepare();
                        mRecorder.start();

                        // A sampling thread left from an earlier recording is interrupted before a
                        // new one replaces it.
                        if (mSoundRecordThread != null) {
                            mSoundRecordThread.interrupt();
                            mSoundRecordThread = null;
                        }

                        Thread thread = new Thread() {
                            @Override
                            public void run() {
                                try {
                                    // The 200 ms pause gives the callback time to set mRecording
                                    // below; if the loop condition still read false, the thread
                                    // would end at once without sampling.
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                while (isRecording()) {
                                    try {
                                        // Blocks until getSoundDB() notifies, then samples once.
                                        // An interrupt from release() or cancel() zeroes the
                                        // level, and the loop then ends because both set
                                        // mRecording to false before interrupting.
                                        synchronized (obj) {
                                            obj.wait();
                                        }
                                        mRecordVolume = getSoundVolume();
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                        mRecordVolume = 0;
                                    }
                                }
                                mSoundRecordThread = null;
                            }
                        };
                        // The anonymous Thread serves only as a Runnable; the wrapping thread is
                        // the one that is started, interrupted and cleared.
                        mSoundRecordThread = new Thread(thread);
                        mSoundRecordThread.start();

                        if (mCountDownTimer != null) {
                            mCountDownTimer.cancel();
                            mCountDownTimer = null;
                        }
                        // Only limits above 1000 ms get a timer; e.g. 2 seconds gives 2000 ms, so
                        // onFinish fires after two seconds, while onTick does nothing.
                        if (mMaxRecordMillisTime > 1000) {
                            mCountDownTimer = new CountDownTimer(mMaxRecordMillisTime, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                }
                                @Override
                                public void onFinish() {
                                    // Skips work if stop() or cancel() already ended this
                                    // recording.
                                    if (isRecording()) {
                                        // The flag is true only while the listener below runs, so
                                        // getNeedCallRecordEnd() reads true during that callback.
                                        mNeedCallRecordEnd = true;
                                        autoStop();
                                        if (mAudioRecordCountDownListener != null) {
                                            mAudioRecordCountDownListener.onFinish();
                                        }
                                        mAudioRecordCountDownListener = null;
                                        mNeedCallRecordEnd = false;
                                        mStartResult = false;
                                    }
                                }
                            }.start();
                        }
                        // Recording counts as started only after prepare and start succeeded;
                        // release() subtracts this start time to get the duration.
                        mRecording = true;
                        mStartingTimeMillis = System.currentTimeMillis();
                        mStartResult = true;
                    } catch (IOException e) {
                        Log.e(TAG, "prepare() failed");
                        mStartResult = false;
                    }
                } else {
                    Toast.makeText(activity, String.format("请将相应的权限打开，否则不开启将无法录制音频"), Toast.LENGTH_LONG).show();
                    mStartResult = false;
                }
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        return mStartResult;
    }

    /**
     * Keeps the recorded file, and release() stores the elapsed time; returns false when nothing
     * is recording.
     */
    public boolean stop() {
        if (isRecording()) {
            release();
            mAudioRecordCountDownListener = null;
            mNeedCallRecordEnd = false;
            mStartResult = false;
            return true;
        }
        return false;
    }

    public synchronized boolean cancel() {
        if (isRecording()) {
            if (mRecorder != null) {
                try {
                    mRecorder.stop();
                } catch (IllegalStateException e) {
                }
                mRecorder.release();
            }
            // delete() builds its path from mFilePath and mFileName, so it must run before they
            // are cleared below.
            delete();
            mElapsedMillis = 0;
            mRecorder = null;
            mRecording = false;
            mFileName = "";
            mFilePath = "";
            if (mSoundRecordThread != null) {
                mSoundRecordThread.interrupt();
            }
            mNeedCallRecordEnd = false;
            mAudioRecordCountDownListener = null;
            mStartResult = false;
            return true;
        }
        mStartResult = false;
        return false;
    }

    /**
     * 获取本次录制的毫秒时间
     */
    public long getMillTime() {
        return mElapsedMillis;
    }

    /**
     * 获取本次录制的秒时间
     */
    public long getSecondsTime() {
        // Whole seconds, truncated; e.g. 2999 ms gives 2.
        return mElapsedMillis / 1000;
    }

    /**
     * 获取上次录音的文件路径
     *
     * @return 为空时返回 ""
     */
    public String getPath() {
        return mFilePath != null ? mFilePath : "";
    }

    /**
     * 获取上次录音的文件名字
     *
     * @return 为空时返回 ""
     */
    public String getFileName() {
        return mFileName != null ? mFileName : "";
    }

    /**
     * 获取上次录音的文件全路径
     */
    public String getLastFullName() {
        return TextUtils.isEmpty(mFilePath) || TextUtils.isEmpty(mFileName) ? "" : mFilePath + "/" + mFileName;
    }

    /**
     * 判断是否正在录音
     */
    public boolean isRecording() {
        return mRecording;
    }

    /**
     * @return 声音分贝
     */
    public double getSoundDB() {
        // Wakes the sampling thread and returns at once, so the value returned can be the one from
        // the previous sample.
        if (mSoundRecordThread != null) {
            synchronized (obj) {
                obj.notify();
            }
        }
        return mRecordVolume;
    }

    /**
     * 设置是否需要调用录音监听器
     */
    public void setNeedCallRecordEnd(boolean needCallRecordEnd) {
        mNeedCallRecordEnd = needCallRecordEnd;
    }

    public boolean getNeedCallRecordEnd() {
        return mNeedCallRecordEnd;
    }

    /**
     * 删除录音文件
     *
     * @return true 删除成功
     */
    public boolean deleteLastRecordAudio() {
        // Path and name are cleared only when the file was actually deleted.
        if (delete()) {
            mFilePath = "";
            mFileName = "";
            return true;
        }
        return false;
    }

    /**
     * 删除录音文件
     */
    public boolean deleteRecordAudio(String filePath, String fileName) {
        // Returns false for empty arguments, a missing file or a directory; only regular files are
        // removed.
        if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(fileName)) {
            File file = new File(filePath + "/" + fileName);
            if (!file.exists())
                return false;
            if (file.isFile()) {
                return file.delete();
            }
        }
        return false;
    }

    /**
     * 获取时时声音强度
     */
    private synchronized int getSoundVolume() {
        // dB = 20 * log10(amplitude / 100); e.g. a peak of 10000 gives ratio 100 and 40 dB, while
        // peaks of 100 or less give 0. getMaxAmplitude reports the peak since its previous call.
        // Synchronized like release() and cancel(), so the recorder is not torn down during a
        // read.
        if (mRecorder != null && isRecording()) {
            double ratio = ((double) mRecorder.getMaxAmplitude() / BASE);
            double db = 0;// 分贝
            if (ratio > 1) {
                db = 20 * Math.log10(ratio);
            }
            mRecordVolume = ((int) db);
            return mRecordVolume;
        }
        return 0;
    }

    private boolean delete() {
        File file = new File(getLastFullName());
        if (!file.exists())
            return false;
        if (file.isFile()) {
            return file.delete();
        }
        return false;
    }

    private void init(Activity activity, long maxRecordSecondTime, AudioRecordCountDownListener l) {
        // Seconds to milliseconds, e.g. 30 becomes 30000.
        this.mMaxRecordMillisTime = maxRecordSecondTime * 1000;
        mFilePath = activity.getExternalFilesDir(null).getPath() + "/ZTOAudio";
        // The current time in milliseconds names the file, so each recording gets its own file in
        // the same directory.
        mFileName = System.currentTimeMillis() + ".mp4a";
        mAudioRecordCountDownListener = l;
        // Creates the directory before the recorder is given a path inside it.
        new File(mFilePath).mkdirs();

        mRecorder = new MediaRecorder();
        // Source and output format are set before the output file and encoder, the order
        // MediaRecorder requires.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setOutputFile(getLastFullName());
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setAudioChannels(1);
    }

    private void check(Activity activity, long maxRecordSecondTime) {
        // Both checks throw before any permission request, so invalid arguments never reach the
        // callback.
        if (maxRecordSecondTime < 0) {
            throw new IllegalArgumentException("录音时间不能小于0 ");
        }
        if (activity == null) {
            throw new IllegalArgumentException("activity不能为空 ");
        }
    }

    private void autoStop() {
        release();
    }

    /**
     * Does nothing when not recording. An IllegalStateException from stop() is ignored so that the
     * recorder is still released and the state reset.
     */
    private synchronized void release() {
        if (isRecording()) {
            if (mRecorder != null) {
                try {
                    mRecorder.stop();
                } catch (IllegalStateException e) {
                }
                mRecorder.release();
            }
            mElapsedMillis = System.currentTimeMillis() - mStartingTimeMillis;
            mRecorder = null;
            mRecording = false;
            if (mSoundRecordThread != null) {
                mSoundRecordThread.interrupt();
            }
        }
    }

}
