/*
 * Runs a remux on a new background thread and sends every listener call except onStart back to the
 * main looper. start calls onStart on the caller's thread. remux then copies samples one by one
 * and posts progress as it goes. Finally the result is posted as onSuccess, or as onFail after the
 * partial output file is deleted.
 */
package com.brivitro.framework.compress.video;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Writes a video into a new MP4 file off the main thread and reports on the main thread. This
 * plain form copies the encoded audio and video tracks as they are (MediaExtractor into
 * MediaMuxer, no re-encoding), so Low and Medium give the same file, repacked without any extra
 * data the source carried.
 */
public class VideoCompress {

    /**
     * One shared main-thread handler carries both the progress posts and the final result.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void compressVideoLow(String srcPath, String destPath, CompressListener listener) {
        start(srcPath, destPath, listener);
    }

    public static void compressVideoMedium(String srcPath, String destPath, CompressListener listener) {
        start(srcPath, destPath, listener);
    }

    private static void start(String srcPath, String destPath, CompressListener listener) {
        listener.onStart();
        new Thread(() -> {
            // remux catches exceptions and returns false, so failures reach the listener as onFail
            // rather than ending the thread.
            boolean ok = remux(srcPath, destPath, listener);
            MAIN.post(() -> {
                if (ok) {
                    listener.onSuccess();
                } else {
                    // The muxer may have created a partial file before the failure; it is removed
                    // before onFail is called.
                    new File(destPath).delete();
                    listener.onFail();
                }
            });
        }, "VideoCompress").start();
    }

    private static boolean remux(String srcPath, String destPath, CompressListener listener) {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        boolean started = false;
        try {
            extractor.setDataSource(srcPath);
            File dest = new File(destPath);
            // A bare file name has no parent directory, so mkdirs is skipped for it.
            if (dest.getParentFile() != null) {
                dest.getParentFile().mkdirs();
            }
            muxer = new MediaMuxer(destPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int trackCount = extractor.getTrackCount();
            // Maps each extractor track index to its muxer track index. The value -1 marks a track
            // that is neither audio nor video and is never selected.
            int[] trackMap = new int[trackCount];
            // The longest declared track duration drives progress. It stays 0 when no track
            // declares one, and then no progress is posted.
            long durationUs = 0;
            // Starts at 1 MiB and grows to the largest max input size any copied track declares,
            // so the single buffer can hold any sample those tracks declare.
            int bufferSize = 1024 * 1024;
            for (int i = 0; i < trackCount; i++) {
                trackMap[i] = -1;
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime == null || !(mime.startsWith("video/") || mime.startsWith("audio/"))) {
                    continue;
                }
                extractor.selectTrack(i);
                trackMap[i] = muxer.addTrack(format);
                if (format.containsKey(MediaFormat.KEY_DURATION)) {
                    durationUs = Math.max(durationUs, format.getLong(MediaFormat.KEY_DURATION));
                }
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
            }
            // Every track must be added before start. started records that stop is now a valid
            // call.
            muxer.start();
            started = true;
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                // Each sample is read into a cleared buffer at offset 0, which matches the 0
                // offset set in info.
                buffer.clear();
                int size = extractor.readSampleData(buffer, 0);
                // A negative size means the extractor has no more samples.
                if (size < 0) {
                    break;
                }
                int track = extractor.getSampleTrackIndex();
                info.set(0, size, extractor.getSampleTime(), extractor.getSampleFlags());
                // Checks both the sample's track and its mapping; samples from unmapped tracks are
                // dropped.
                if (track >= 0 && trackMap[track] >= 0) {
                    muxer.writeSampleData(trackMap[track], buffer, info);
                }
                if (durationUs > 0) {
                    // Example: a sample at 2,500,000 µs in a 10,000,000 µs file gives 25. min caps
                    // the value at 100 for samples stamped past the declared duration.
                    float percent = Math.min(100f, info.presentationTimeUs * 100f / durationUs);
                    // One post per sample; each lambda captures that sample's own percent.
                    MAIN.post(() -> listener.onProgress(percent));
                }
                extractor.advance();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    // stop is only called on a started muxer, because stopping an unstarted one
                    // throws. release runs either way.
                    if (started) {
                        muxer.stop();
                    }
                    muxer.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }
}
