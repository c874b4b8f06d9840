/*
 * Headless fragment that launches the system camera for a photo or a video and reports the final
 * file path through CameraTakeCallBack. take asks for the camera permission, then takeInternal
 * builds a timestamped output file and its URI and starts the capture. onActivityResult either
 * sends the file to IMGEditActivity when corp is set, or scans it into the media store. Videos are
 * first passed through MediaCompressUtil. Setters must be called before take, since takeInternal
 * reads them.
 */
package com.brivitro.framework.photo.take;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.brivitro.framework.PermissionManager;
import com.brivitro.framework.photo.PhotoLog;
import com.brivitro.framework.photo.PhotoPicker;
import com.brivitro.framework.photo.ui.edit.IMGEditActivity;
import com.brivitro.framework.photo.util.FileUtil;
import com.brivitro.framework.photo.util.MediaCompressUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CameraFragment extends Fragment {

    private CameraTakeCallBack mCameraTakeCallBack;

    private static final String CAMERA_IMAGE_TYPE = ".png";
    private static final String CAMERA_VIDEO_TYPE = ".mp4";
    private static final String CAMERA_TAG = "camera_";
    private static final int REQUEST_CODE = 1;
    private static final int CROP_REQUEST_CODE = 2;

    private CameraType mCameraType = CameraType.IMAGE;
    private String mSavePath;
    private File mCameraSavePath;
    private String fileProvider;

    //拍摄输出URI
    private Uri mUri;

    private boolean corp;

    private int durationLimit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this instance across configuration changes, so mCameraSavePath and mUri still hold
        // the target file when the camera app returns.
        setRetainInstance(true);

        // ZMASCamera runs pending transactions before any setter is called, so this default is in
        // place first and a later setSavePath overrides it.
        mSavePath = PhotoPicker.getInstance().getImageDefaultCacheDirPath();
    }

    public CameraFragment() {
    }

    public void setCameraType(CameraType cameraType) {
        mCameraType = cameraType;
    }

    public void setCorp(boolean corp) {
        this.corp = corp;
    }

    public void setSavePath(String savePath) {
        mSavePath = savePath;
    }

    public void setCameraTakeCallBack(CameraTakeCallBack callBack) {
        mCameraTakeCallBack = callBack;
    }

    public void setFileProvider(String fileProvider) {
        this.fileProvider = fileProvider;
    }

    /**
     * MediaStore reads this extra in seconds; zero or a negative value means no limit extra is
     * added.
     */
    public void setVideoCapturedDurationLimit(int duringTime) {
        durationLimit = duringTime;
    }

    public void take() {
        // On denial only a log line is written and onTake is never called, so the caller gets no
        // result at all.
        PermissionManager.getInstance().request(getActivity(), granted -> {
            if (granted) {
                takeInternal();
            } else {
                PhotoLog.INSTANCE.e("CameraFragment take called no permission");
            }
        }, Manifest.permission.CAMERA);
    }

    private void takeInternal() {
        mCameraSavePath = new File(mSavePath);
        if (!mCameraSavePath.exists()) {
            // mkdirs also creates any missing parent directories of the save path.
            mCameraSavePath.mkdirs();
        }
        Intent takeIntent = new Intent();

        if (mCameraType == CameraType.VIDEO) {
            takeIntent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
            if (this.durationLimit > 0) {
                takeIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, this.durationLimit);
            }
            // Produces a name such as camera_<millis>.mp4 inside the save directory, replacing the
            // directory held in mCameraSavePath with the file.
            mCameraSavePath = new File(mCameraSavePath, CAMERA_TAG + System.currentTimeMillis() + CAMERA_VIDEO_TYPE);
        } else {
            takeIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            mCameraSavePath = new File(mCameraSavePath, CAMERA_TAG + System.currentTimeMillis() + CAMERA_IMAGE_TYPE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (fileProvider == null) {
                // The default authority is the package name plus .fileprovider. It must match a
                // provider declared in the manifest, or getUriForFile throws
                // IllegalArgumentException.
                fileProvider = getActivity().getPackageName() + ".fileprovider";
            }

            mUri = FileProvider.getUriForFile(getActivity(), fileProvider, mCameraSavePath);
            takeIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Before Android 7 a plain file URI is handed to the camera app.
            mUri = Uri.fromFile(mCameraSavePath);
        }

        takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
        startActivityForResult(takeIntent, REQUEST_CODE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            String path;
            // On Android 7+ mUri is a content URI whose path is not a file path, so the stored
            // File is used instead; before that, the file URI's path is the file path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                path = String.valueOf(mCameraSavePath);
            } else {
                path = mUri.getEncodedPath();
            }

            if (this.corp) {
                Intent intentCorp = new Intent(getActivity(), IMGEditActivity.class);
                // The editor gets a file URI and the configured save path, and its result comes
                // back under CROP_REQUEST_CODE.
                intentCorp.putExtra("IMAGE_URI", Uri.fromFile(new File(path)));
                intentCorp.putExtra("IMAGE_SAVE_PATH", PhotoPicker.getInstance().getPhotoConfig().getSavePath());
                startActivityForResult(intentCorp, CROP_REQUEST_CODE);

            } else {
                if (mCameraTakeCallBack != null) {
                    String finalPath = path;

                    // Photo or video is decided from the file path through FileUtil, not from
                    // mCameraType.
                    boolean isImage = FileUtil.isImageFile(path);
                    try {
                        if (isImage) {
                            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
                            mCameraTakeCallBack.onTake(path);

                        } else {
                            List<String> videos = new ArrayList<>();
                            videos.add(path);

                            try {
                                MediaMetadataRetriever media = new MediaMetadataRetriever();
                                // If the file cannot be opened as media, this throws and the inner
                                // catch reports the raw path with no compression and no media
                                // scan.
                                media.setDataSource(path);

                                MediaCompressUtil.launch(getActivity(), videos, new MediaCompressUtil.MediasCompressListener() {
                                    @Override
                                    public void onSuccess(List<File> videoList) {
                                        // The first compressed file is used when present;
                                        // otherwise the uncompressed original is scanned and
                                        // reported.
                                        if (videoList != null && videoList.size() > 0 && videoList.get(0) != null) {
                                            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(videoList.get(0))));
                                            mCameraTakeCallBack.onTake(videoList.get(0).getAbsolutePath());
                                        } else {
                                            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(finalPath))));
                                            mCameraTakeCallBack.onTake(finalPath);
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                mCameraTakeCallBack.onTake(path);
                            }
                        }
                    } catch (Exception e) {
                        // Any other failure still scans the original file and reports its path, so
                        // the callback is not skipped.
                        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
                        mCameraTakeCallBack.onTake(path);
                    }
                }
            }
        } else  if (requestCode == CROP_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The editor returns the edited file's path in the same IMAGE_SAVE_PATH key that was
            // used to send the save directory.
            String path = data.getStringExtra("IMAGE_SAVE_PATH");
            if (mCameraTakeCallBack != null) {
                mCameraTakeCallBack.onTake(path);
            }

        } else if ((requestCode == CROP_REQUEST_CODE || requestCode == REQUEST_CODE) && resultCode == Activity.RESULT_CANCELED) {
            if (mCameraTakeCallBack != null) {
                mCameraTakeCallBack.onTake(null);
            }
        }

    }
}
