/*
 * Rotates, downsizes and re-encodes a Bitmap into a file under a configurable directory and
 * reports the file path. Settings are made through chained setters, but the output directory is a
 * static field, so setting it on one instance changes it for every instance. Both the blocking
 * compressSync and the RxJava-based compressImage run the same steps: matrixMap turns landscape
 * images upright, calculateSampleSize shrinks the longer side to scaleSize, and a save method
 * writes the result with the chosen format and quality. The bitmap passed in may be recycled along
 * the way, as are intermediate copies.
 */
package com.brivitro.fw.zwindowapi.compress;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.brivitro.fDriver.FLog;
import com.brivitro.fDriver.util.FileUtil;
import com.brivitro.fDriver.util.ThrowableUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

public class ZZTCompressUtil {
    /**
     * Shared by all instances and joined directly to the file name, so it needs a trailing
     * separator, e.g. "/cache/img/" gives "/cache/img/123.webp".
     */
    private static String compressPath;

    private Bitmap.CompressFormat saveFormat = Bitmap.CompressFormat.WEBP;
    /**
     * Fraction of full quality, clamped to 0..1 when saving and multiplied by 100, so the default
     * gives quality 30.
     */
    private double qualityRate = 0.3f;
    /**
     * Target length in pixels of the longer side; images already at or below it are not enlarged.
     */
    private double scaleSize = 1080;
    /**
     * Path of the most recent save, or "" after a failed one; the save methods return or emit it.
     */
    private String compressFullPath;

    public ZZTCompressUtil setSaveFormat(Bitmap.CompressFormat saveFormat) {
        this.saveFormat = saveFormat;
        return this;
    }

    public ZZTCompressUtil setCompressPath(String compressPath) {
        ZZTCompressUtil.compressPath = compressPath;
        return this;
    }

    public ZZTCompressUtil setScaleSize(double scaleSize) {
        this.scaleSize = scaleSize;
        return this;
    }

    public ZZTCompressUtil setQualityRate(double qualityRate) {
        this.qualityRate = qualityRate;
        return this;
    }

    /**
     * Blocks the calling thread for rotation, scaling and writing, and returns the saved path, or
     * "" if compressPath is empty, the write fails or any step throws.
     */
    public String compressSync(Bitmap signBitmap) {
        try {
            Bitmap bitmap = matrixMap(signBitmap);

            int[] sampleSize = calculateSampleSize(bitmap.getWidth(), bitmap.getHeight());
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, sampleSize[0], sampleSize[1], false);
            // Recycles the unscaled bitmap once the scaled copy exists; the reference check keeps
            // it from recycling the bitmap about to be saved when scaling hands back the same
            // object.
            if (bitmap != null && bitmap != scaledBitmap) {
                bitmap.recycle();
            }

            return syncSaveToFile(scaledBitmap);
        } catch (Throwable t) {
            ThrowableUtil.printThrowable(t);
            return "";
        }
    }

    /**
     * Receives the result of compressImage on the main thread: the saved path with the bitmap that
     * was written, or a failure with empty code and message.
     */
    public interface OnCompressCallback {
        void onCompressSuccess(String filePath, Bitmap bitmap);

        void onCompressFailed(String code, String msg);
    }

    /**
     * 计算图像的大小
     **/
    private int[] calculateSampleSize(int width, int height) {
        FLog.d("ZZTBridgePicture", "原图大小:" + width + "*" + height);

        // Worked example: a 3000*4000 bitmap with scaleSize 1080 gives ratio 1080/4000 = 0.27 and
        // a size of 810*1080; a ratio of 1 or more (small image) or 0 or less (non-positive
        // scaleSize) leaves the size unchanged.
        double ratio = scaleSize / (Math.max(width, height));
        int[] sampleSize = new int[]{width, height};
        if (ratio < 1 && ratio > 0) {
            // The int cast truncates, so each side can lose up to one pixel.
            sampleSize[0] = (int) (width * ratio);
            sampleSize[1] = (int) (height * ratio);
        }

        FLog.d("ZZTBridgePicture", "缩放倍率:" + ratio);
        FLog.d("ZZTBridgePicture", "缩放后尺寸" + sampleSize[0] + "*" + sampleSize[1]);

        return sampleSize;
    }

    /**
     * 矩阵变换， 由横向变为纵向
     *
     * @return 返回bitmap
     */
    private Bitmap matrixMap(Bitmap bitmap) {
        // Only landscape bitmaps are rotated by 90 degrees, e.g. 4000*3000 becomes 3000*4000;
        // square and portrait ones are returned untouched.
        if (bitmap.getWidth() > bitmap.getHeight()) {
            Matrix matrix = new Matrix();

            matrix.reset();
            matrix.setRotate(90f);
            try {
                Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (bitmap != null) {
                    // The source, which may be the caller's bitmap, is recycled once the rotated
                    // copy exists; if createBitmap throws, the original is kept and returned
                    // unrotated.
                    bitmap.recycle();
                }
                bitmap = rotateBitmap;
            } catch (Throwable t) {
                ThrowableUtil.printThrowable(t);
            }

        }

        return bitmap;
    }

    /**
     * 图片压缩发起点
     *
     * @param signBitmap         bitmap
     * @param onCompressCallback 压缩回调
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    private void compressImage(Bitmap signBitmap, OnCompressCallback onCompressCallback) {
        // Runs the same steps as compressSync on the io scheduler and delivers one result map on
        // the main thread; a step that throws emits a map with an empty filePath, so the callback
        // reports failure.
        Observable.create(new ObservableOnSubscribe<HashMap<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<HashMap<String, Object>> emitter) throws Exception {
                try {
                    /**
                     * 矩阵变换
                     */
                    Bitmap bitmap = matrixMap(signBitmap);

                    /**
                     * 尺寸转换
                     */
                    int[] sampleSize = calculateSampleSize(bitmap.getWidth(), bitmap.getHeight());
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, sampleSize[0], sampleSize[1], false);

                    if (bitmap != null && scaledBitmap != bitmap) {
                        bitmap.recycle();
                    }

                    saveToFile(scaledBitmap, emitter);

                } catch (Throwable t) {
                    ThrowableUtil.printThrowable(t);

                    HashMap<String, Object> result = new HashMap<>();
                    result.put("filePath", "");
                    emitter.onNext(result);
                }
            }
        })
                .subscribeOn(Schedulers.io())        // 被观察者执行的线程
                .observeOn(AndroidSchedulers.mainThread())         // 观察者在主线程接收消息并进行操作
                .subscribe(new Consumer<HashMap<String, Object>>() {

                    @Override
                    public void accept(HashMap<String, Object> result) throws Exception {
                        if (onCompressCallback != null) {
                            // A null map or an empty or missing filePath counts as failure;
                            // otherwise the saved bitmap from the map is handed over with the
                            // path.
                            if (result == null || TextUtils.isEmpty((String) result.get("filePath"))) {
                                onCompressCallback.onCompressFailed("", "");
                            } else {
                                onCompressCallback.onCompressSuccess((String) result.get("filePath"), (Bitmap) result.get("bitmap"));
                            }
                        }
                    }
                });
    }

    /**
     * Names the file after the current time in milliseconds; any format other than JPEG or PNG,
     * including the default WEBP, gets the .webp extension.
     */
    private String getSaveFileName() {
        long timeStamp = System.currentTimeMillis();
        String fileName = timeStamp + ".webp";

        if (saveFormat == Bitmap.CompressFormat.JPEG) {
            fileName = timeStamp + ".jpeg";
        } else if (saveFormat == Bitmap.CompressFormat.PNG) {
            fileName = timeStamp + ".png";
        }

        return fileName;
    }

    private String syncSaveToFile(Bitmap bitmap) {
        if (TextUtils.isEmpty(compressPath)) {
            return "";
        }

        // 创建文件
        FileUtil.createDir(compressPath);
        compressFullPath = compressPath + getSaveFileName();
        File compressedImageFile = new File(compressFullPath);

        try {
            // Clamps the stored rate itself, so an out-of-range setting stays clamped for later
            // saves; e.g. 1.5 becomes 1, giving quality 100.
            if (qualityRate > 1) {
                qualityRate = 1;
            } else if (qualityRate < 0) {
                qualityRate = 0;
            }

            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(compressedImageFile));
            bitmap.compress(saveFormat, (int) (qualityRate * 100), bufferedOutputStream);
            bufferedOutputStream.flush();
            bufferedOutputStream.close();

        } catch (Throwable t) {
            ThrowableUtil.printThrowable(t);
            // Removes the partly written file and clears the path so the caller gets "".
            FileUtil.delete(compressFullPath);
            compressFullPath = "";
        }

        return compressFullPath;
    }

    /**
     * Writes the file the same way as syncSaveToFile, but sends the outcome to the emitter as a
     * map holding filePath and, on success, the saved bitmap.
     */
    private void saveToFile(Bitmap bitmap, ObservableEmitter<HashMap<String, Object>> emitter) {
        if (TextUtils.isEmpty(compressPath)) {
            return;
        }

        // 创建文件
        FileUtil.createDir(compressPath);
        compressFullPath = compressPath + getSaveFileName();
        File compressedImageFile = new File(compressFullPath);

        try {
            if (qualityRate > 1) {
                qualityRate = 1;
            } else if (qualityRate < 0) {
                qualityRate = 0;
            }

            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(compressedImageFile));
            bitmap.compress(saveFormat, (int) (qualityRate * 100), bufferedOutputStream);
            bufferedOutputStream.flush();
            bufferedOutputStream.close();

            // The map is emitted only after the stream is flushed and closed, so the file it names
            // is fully written.
            HashMap<String, Object> result = new HashMap<>();
            result.put("filePath", compressFullPath);
            result.put("bitmap", bitmap);
            emitter.onNext(result);

        } catch (Throwable t) {
            ThrowableUtil.printThrowable(t);
            FileUtil.delete(compressFullPath);
            compressFullPath = "";

            // Emits the cleared path so the subscriber reports a failure.
            HashMap<String, Object> result = new HashMap<>();
            result.put("filePath", compressFullPath);
            emitter.onNext(result);
        }
    }
}
