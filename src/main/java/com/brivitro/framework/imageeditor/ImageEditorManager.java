/*
 * Singleton that keeps the host activity given to init. For each edit it swaps in a fresh headless
 * fragment that starts the editor and receives its result. init must run before
 * launchEditActivity, and the fragment fires its listener at most once.
 */
package com.brivitro.framework.imageeditor;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;

import com.brivitro.framework.photo.ui.edit.IMGEditActivity;

import java.io.File;

/**
 * Opens the photo picker's editor (IMGEditActivity) for one image and reports the outcome. The
 * result comes back through a headless fragment added to the activity given to init.
 */
public class ImageEditorManager {

    private static final String TAG = "ImageEditorManager";
    private static final int REQUEST_CODE = 3001;

    private static final ImageEditorManager instance = new ImageEditorManager();

    /**
     * Held until the next init; every launch uses this activity's fragment manager.
     */
    private Activity activity;

    public static ImageEditorManager getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param srcPath the image to edit
     * @param dstPath where the edited image is written
     */
    public void launchEditActivity(String srcPath, String dstPath, HandleListener listener) {
        EditFragment fragment = new EditFragment();
        fragment.listener = listener;
        FragmentManager fragmentManager = activity.getFragmentManager();
        // A fragment left from an earlier launch is removed, so only one fragment holds the tag
        // and receives results.
        Fragment old = fragmentManager.findFragmentByTag(TAG);
        if (old != null) {
            fragmentManager.beginTransaction().remove(old).commitAllowingStateLoss();
        }
        fragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        // Runs the add now, so the fragment is attached before it starts the editor; a fragment
        // that is not attached cannot start an activity for a result.
        fragmentManager.executePendingTransactions();

        Intent intent = new Intent(activity, IMGEditActivity.class);
        // The source is sent as a file Uri and the destination as a plain path.
        intent.putExtra("IMAGE_URI", Uri.fromFile(new File(srcPath)));
        intent.putExtra("IMAGE_SAVE_PATH", dstPath);
        // Started from the fragment, so the result comes back to the fragment's onActivityResult.
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    public static class EditFragment extends Fragment {

        HandleListener listener;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Results with other request codes, and results after the listener has been used, are
            // ignored.
            if (requestCode != REQUEST_CODE || listener == null) {
                return;
            }
            if (resultCode == Activity.RESULT_OK) {
                listener.onEditFinished();
            } else {
                // Any code other than RESULT_OK, including cancel, is reported as an error with
                // that code.
                listener.onError(resultCode, "image edit canceled");
            }
            // Cleared so one launch produces at most one callback.
            listener = null;
        }
    }
}
