/*
 * Shows the download progress of an upgrade in a dialog that the back key cannot close. The
 * download code gets the listener from getOnProgressUIListener; its progress and failure callbacks
 * are posted to the main thread through mHandler before they touch views, while completion runs on
 * the caller's thread. The views are looked up only in onCreate, so the dialog must be shown
 * before progress arrives, because update writes to them. In forced-upgrade mode the cancel button
 * is hidden; otherwise it cancels the download through UpgradeManager and closes the dialog.
 */
package com.brivitro.framework.upgrade.download;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brivitro.framework.upgrade.R;
import com.brivitro.framework.upgrade.UpgradeManager;
import com.brivitro.framework.upgrade.listener.OnProgressUIListener;

import java.io.File;
import java.text.DecimalFormat;

public class DownloadProgressDialog extends AlertDialog {
    /**
     * Percent value that means done: listener updates at this value are dropped, and update
     * dismisses when it sees it.
     */
    protected static final int MAX = 100;


    /**
     * Two-decimal pattern for the megabyte figures, shared by every instance.
     */
    private static DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.00");

    private ProgressBar progressBar;
    private Button btCancel;
    private TextView tVProgress;
    private TextView tvTitle;
    protected OnProgressUIListener mOnProgressUIListener;

    final Handler mHandler = new Handler(Looper.getMainLooper());

    private String version;
    private Context context;
    private boolean isForceUpgrade = false;

    protected DownloadProgressDialog(Context context) {
        super(context);
    }

    protected DownloadProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    protected DownloadProgressDialog(Context context, boolean cancelable,
                                     DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * The listener is built here rather than in onCreate, so getOnProgressUIListener returns a
     * usable object before the dialog is shown.
     */
    public DownloadProgressDialog(String version, Context context, boolean isForceUpgrade) {
        super(context, R.style.Progress_theme);
        this.isForceUpgrade = isForceUpgrade;
        this.version = version;
        this.context = context;
        setCancelable(false);
        initProgress();
    }

    private void initProgress() {
        mOnProgressUIListener = new OnProgressUIListener() {
            @Override
            public void onUpdateProgress(final int percent, final long currentLength, final long total) {
                // Drops reports with an unknown or zero size and any negative percent, so the text
                // never shows a zero total.
                if (total <= 0 || currentLength <= 0 || percent < 0) {
                    return;
                }
                // A 100% report is ignored here; the dialog closes through onFinished instead, so
                // the MAX branch in update is not reached from this listener.
                if (percent == MAX) {
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateProgress(percent, currentLength, total);
                    }
                });
            }

            @Override
            public void onFinished(File file) {
                // Not posted to mHandler, so this runs on whichever thread reports completion.
                onDownloadCompleted(file);
            }

            @Override
            public void onUpgradeFailure(final String error) {
                Log.d(DownloadProgressDialog.class.getSimpleName(), String.valueOf(error));
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        // Only the connection-abort message produces a toast; any other error,
                        // including null or empty, just closes the dialog.
                        if (!TextUtils.isEmpty(error) && error.contains("Software caused connection abort")) {
                            Toast.makeText(context, context.getString(R.string.try_again), Toast.LENGTH_LONG).show();
                        }
                    }
                });

            }
        };
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_progress);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        btCancel = (Button) findViewById(R.id.cancel_download);
        tVProgress = (TextView) findViewById(R.id.tv_progress);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        // The downloading string is used as a format pattern that takes the version as its
        // argument.
        tvTitle.setText(String.format(context.getString(R.string.downloading), version));
        if (isForceUpgrade) {
            btCancel.setVisibility(View.GONE);
        } else {
            btCancel.setVisibility(View.VISIBLE);
        }
        // Despite its name, this call only attaches the click listener; nothing is cancelled until
        // the button is pressed.
        cancelDownload();
    }

    private void cancelDownload() {
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpgradeManager.getInstance().cancelDownload();
                dismiss();
            }
        });
    }


    protected void updateProgress(int percent, long currentLength, long total) {
        update(percent, currentLength, total);
    }


    /**
     * Byte counts become megabytes as floats so fractions survive: 5242880 of 10485760 bytes shows
     * "5.00M/10.00M".
     */
    private void update(int percent, long currentLength, long total) {
        progressBar.setProgress(percent);
        float curLength = currentLength;
        float totalLength = total;
        float mb = 1024 * 1024f;
        String current = DECIMAL_FORMAT.format(curLength / mb) + "M";
        String totalText = DECIMAL_FORMAT.format(totalLength / mb) + "M";
        String progress = current + "/" + totalText;
        tVProgress.setText(progress);
        progressBar.setProgress(percent);

        if (percent == MAX) {
            dismiss();
        }
    }

    /**
     * Subclasses can override this completion hook; here it only closes the dialog.
     */
    protected void onDownloadCompleted(File file) {
        dismiss();
    }

    public OnProgressUIListener getOnProgressUIListener() {
        return mOnProgressUIListener;
    }
}
