/*
 * Shows upgrade download progress as a view placed inside a host IDialog, and receives the
 * download callbacks itself. The shared download_progress layout is inflated into a centred
 * 280dp-wide child. Title and cancel visibility are stored by their setters and applied on the
 * next draw pass, so they can be set at any time after construction. The dialog field controls the
 * rest: progress is drawn only while a dialog is attached, each closing path dismisses it, and
 * cancel clears it. setDialog must therefore be called before progress appears.
 */
package com.brivitro.framework.upgrade.download;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brivitro.framework.tools.DisplayUtil;
import com.brivitro.framework.ui.dialog.IDialog;
import com.brivitro.framework.upgrade.R;
import com.brivitro.framework.upgrade.UpgradeManager;
import com.brivitro.framework.upgrade.listener.OnProgressUIListener;

import java.io.File;
import java.text.DecimalFormat;

public class DownloadProgressView extends LinearLayout implements OnProgressUIListener {
    protected static final int MAX = 100;

    private static DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.00");

    private ProgressBar progressBar;
    private TextView btCancel;
    private TextView tVProgress;
    private TextView tvTitle;
    private IDialog dialog;
    /**
     * Callbacks can arrive off the main thread, so view changes are posted to the main looper.
     */
    final Handler mHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private String title;
    private boolean showCancel;

    public DownloadProgressView(Context context) {
        super(context);
        initLayout(context);
    }

    public DownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public DownloadProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    public DownloadProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void initLayout(Context context) {
        this.context = context;
        View inflate = LayoutInflater.from(context).inflate(R.layout.download_progress, null);
        // Fixed width of 280dp converted to pixels; the height follows the content.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtil.dp2px(280), ViewGroup.LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.CENTER);
        layoutParams.gravity = Gravity.CENTER;
        inflate.setLayoutParams(layoutParams);
        // The layout was inflated without a parent, so its params are set by hand before it is
        // added.
        addView(inflate);
        initView(inflate);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    private void initView(View view) {
        progressBar = view.findViewById(R.id.progressbar);
        btCancel = view.findViewById(R.id.cancel_download);
        tVProgress = view.findViewById(R.id.tv_progress);
        tvTitle = view.findViewById(R.id.tv_title);
        cancelDownload();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Applied on every draw; an empty or unset title keeps the text from the layout.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        // showCancel defaults to false, so the button stays hidden until showCancel(true) is
        // called.
        if (showCancel) {
            btCancel.setVisibility(View.VISIBLE);
        } else {
            btCancel.setVisibility(View.GONE);
        }
    }

    public void showCancel(boolean showCancel) {
        this.showCancel = showCancel;
        // Forces a redraw so dispatchDraw applies the new visibility.
        invalidate();
    }

    public void setTitle(String title) {
        this.title = title;
        invalidate();
    }

    public void setDialog(IDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public void onUpdateProgress(final int percent, final long currentLength, final long total) {
        // Drops reports with an unknown or zero size and any negative percent.
        if (total <= 0 || currentLength <= 0 || percent < 0) {
            return;
        }
        // A 100% report is skipped; completion closes the dialog through onFinished.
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
        // Runs on the reporting thread, not through mHandler.
        onDownloadCompleted(file);
    }

    @Override
    public void onUpgradeFailure(String error) {
        Log.d(DownloadProgressView.class.getSimpleName(), String.valueOf(error));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Any error shows the retry toast, but only while a dialog is attached; without
                // one the failure is only logged.
                if (dialog != null) {
                    Toast.makeText(context, context.getString(R.string.try_again), Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                }

            }
        });
    }

    public void cancelDownload() {
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpgradeManager.getInstance().cancelDownload();
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Clearing the reference makes update ignore progress posts that were queued
                // before the cancel.
                dialog = null;
            }
        });
    }


    protected void updateProgress(int percent, long currentLength, long total) {
        Log.d("progressbra--", DownloadProgressView.this.toString() + "<>" + percent);
        update(percent, currentLength, total);
    }


    private void update(int percent, long currentLength, long total) {
        // With no host dialog attached, or after cancel, progress is not drawn.
        if (dialog == null) {
            return;
        }
        progressBar.setProgress(percent);
        // Float division keeps the fraction: 1572864 of 3145728 bytes shows "1.50M/3.00M".
        float curLength = currentLength;
        float totalLength = total;
        float mb = 1024 * 1024f;
        String current = DECIMAL_FORMAT.format(curLength / mb) + "M";
        String totalText = DECIMAL_FORMAT.format(totalLength / mb) + "M";
        String progress = current + "/" + totalText;
        tVProgress.setText(progress);
        progressBar.setProgress(percent);

        if (percent == MAX) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Completion only closes the host dialog, if one is attached.
     */
    protected void onDownloadCompleted(File file) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
