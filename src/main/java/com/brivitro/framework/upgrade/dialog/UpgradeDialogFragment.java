/*
 * Shows upgrade prompts as a dialog fragment with an optional title, either a text body or a view
 * from the caller, and up to two buttons. Callers configure it through chained setters before
 * showing. Values go into fields and reach the views only in onActivityCreated, so later setters,
 * except setCanceledOnTouchOutside, do not change a dialog already on screen. Width is a fraction
 * of display width and height is capped at a fraction of display height. If the content reaches
 * that cap, the width widens once. show() removes any dialog already under the same tag, then
 * commits allowing state loss.
 */
package com.brivitro.framework.upgrade.dialog;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitro.framework.tools.Util;
import com.brivitro.framework.upgrade.R;

import java.lang.reflect.Field;

public class UpgradeDialogFragment extends AppCompatDialogFragment {
    private View rootView;
    private LinearLayout topContainer, buttonContainer;
    private TextView title, content;
    private Button positive, negative;
    private FrameLayout contentContainer;
    private String titleText, contentText, positiveText, negativeText;
    private View contentView;
    private OnClickListener positiveListener, negativeListener;
    /**
     * Starts at 0.624 of display width. setDialogMaxHeight raises it to 0.829 at most once, and
     * nothing lowers it again.
     */
    private float widthScale = 0.624F;
    private final static float maxWidthScale = 0.829F;
    private final static float minWidthScale = 0.624F;
    /**
     * The root view's height is capped at this fraction of display height.
     */
    private final static float maxHeightScale = 0.574F;
    /**
     * Stored so that peekSize can reapply it on each resize, including when it was set before the
     * dialog existed.
     */
    private boolean mCanceledOnTouchOutside = true;
    private final static String DIALOG_TAG = "Upgrade.UpgradeDialogFragment";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Removes the dialog's own title bar, because the layout provides its own title view.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.rootView = inflater.inflate(R.layout.ztp_upgrade_dialog_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        topContainer = (LinearLayout) rootView.findViewById(R.id.ll_top_container);
        title = (TextView) rootView.findViewById(R.id.dialog_title);
        contentContainer = (FrameLayout) rootView.findViewById(R.id.dialog_content_view);
        content = (TextView) rootView.findViewById(R.id.dialog_content);
        buttonContainer = (LinearLayout) rootView.findViewById(R.id.ll_button_container);
        negative = (Button) rootView.findViewById(R.id.dialog_negative);
        positive = (Button) rootView.findViewById(R.id.dialog_positive);
        // Lets long text scroll within the capped height.
        content.setMovementMethod(ScrollingMovementMethod.getInstance());

        setTextViewStatus(title, titleText);
        // A custom view clears the content container and is added in its place, and contentText is
        // then not applied.
        if (contentView != null) {
            contentContainer.removeAllViews();
            contentContainer.addView(contentView);
        } else {
            setTextViewStatus(content, contentText);
            if (!TextUtils.isEmpty(contentText))  {
                content.setMovementMethod(ScrollingMovementMethod.getInstance());
            }
        }
        setButtonStatus(negative, negativeText, negativeListener);
        setButtonStatus(positive, positiveText, positiveListener);

        // A single button gets the single-button background; with two buttons, each keeps its
        // layout default.
        if (!TextUtils.isEmpty(negativeText) && TextUtils.isEmpty(positiveText)) negative.setBackgroundResource(R.drawable.ztp_upgrade_selector_btn_bg);
        if (TextUtils.isEmpty(negativeText) && !TextUtils.isEmpty(positiveText)) positive.setBackgroundResource(R.drawable.ztp_upgrade_selector_btn_bg);

        // With no buttons the button row is hidden, and the top area takes the whole-dialog
        // background in place of the top-only one.
        if (TextUtils.isEmpty(negativeText) && TextUtils.isEmpty(positiveText)) {
            buttonContainer.setVisibility(View.GONE);
            topContainer.setBackgroundResource(R.drawable.ztp_upgrade_dialog_bg);
        } else {
            buttonContainer.setVisibility(View.VISIBLE);
            topContainer.setBackgroundResource(R.drawable.ztp_upgrade_dialog_top_bg);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Display size changes on rotation, so the width and height cap are worked out again.
        peekSize();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists by now, so sizing is applied each time the fragment starts.
        peekSize();
    }

    private void peekSize() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                Point size = new Point();
                window.getWindowManager().getDefaultDisplay().getSize(size);
                WindowManager.LayoutParams params = window.getAttributes();
                // Example: a 1080 px wide display gives 673 px at 0.624, or 895 px after widening
                // to 0.829.
                params.width = (int) (size.x * widthScale);
                // The window itself gets no height; instead the root view's height is capped once
                // it has been laid out.
                setDialogMaxHeight((int) (size.y * maxHeightScale));
                params.dimAmount = 0.5f;
                window.setAttributes(params);
                // A transparent window background leaves the layout's drawables to define the
                // dialog's shape.
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
            dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        }
    }

    private void setDialogMaxHeight(final int maxHeight) {
        if (rootView != null) {
            // Posted so the measurement runs after layout, when getHeight returns the real height.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    int posHeight = rootView.getHeight();
                    ViewGroup.LayoutParams params = rootView.getLayoutParams();
                    // Example: a 1920 px tall display gives a cap of 1102 px, so a 1300 px view is
                    // cut to 1102 and a 900 px view stays at 900.
                    params.height = Math.min(posHeight, maxHeight);
                    rootView.setLayoutParams(params);
                    // content reaches the height limit: widen the dialog once and measure again
                    if (posHeight >= maxHeight && widthScale != maxWidthScale) {
                        // The widthScale check stops a loop: peekSize posts another check, which
                        // will not widen again.
                        widthScale = maxWidthScale;
                        peekSize();
                    }
                }
            });
        }
    }

    public void show(FragmentManager manager) {
        // Any earlier dialog under the same tag is removed in its own commit, so only one upgrade
        // dialog is attached at a time.
        Fragment prev = manager.findFragmentByTag(DIALOG_TAG);
        if (prev != null) {
            manager.beginTransaction().remove(prev).commitAllowingStateLoss();
        }
        // set DialogFragment's internal show state so the dialog can be committed allowing state loss
        try {
            // These private DialogFragment flags are the ones its own show() sets before
            // committing. Setting them here allows commitAllowingStateLoss in place of a commit
            // that can throw after state is saved.
            Field mDismissed = DialogFragment.class.getDeclaredField("mDismissed");
            mDismissed.setAccessible(true);
            mDismissed.set(this, false);

            Field mShownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            mShownByMe.setAccessible(true);
            mShownByMe.set(this, true);

            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, DIALOG_TAG);
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            // If the reflection fails, the standard show is tried instead, and a failure there is
            // only logged.
            try {
                show(manager, DIALOG_TAG);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    @Override
    public void dismiss() {
        // A failing dismiss, such as one after the host's state is saved, is logged and not
        // rethrown.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTextViewStatus(TextView textView, String text) {
        // Null or empty text hides the view completely, so no blank line is left.
        if (TextUtils.isEmpty(text)) {
            textView.setText(null);
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    private void setButtonStatus(Button button, String text, final OnClickListener listener) {
        // An empty label hides the button and removes its click handler.
        if (TextUtils.isEmpty(text)) {
            button.setText(null);
            button.setVisibility(View.GONE);
            button.setOnClickListener(null);
        } else {
            button.setVisibility(View.VISIBLE);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives the fragment so it can dismiss it; a click does not
                    // dismiss the dialog by itself.
                    if (listener != null) listener.onClick(UpgradeDialogFragment.this);
                }
            });
        }
    }

    public UpgradeDialogFragment setTitle(String text) {
        this.titleText = text;
        return this;
    }

    public UpgradeDialogFragment setTitle(int resource) {
        // The resource is resolved to text at once through Util.getString and stored like a plain
        // string.
        this.titleText = Util.getString(resource);
        return this;
    }

    public UpgradeDialogFragment setContent(String text) {
        this.contentText = text;
        return this;
    }

    public UpgradeDialogFragment setContent(int resource) {
        this.contentText = Util.getString(resource);
        return this;
    }

    public UpgradeDialogFragment setContentView(View child) {
        // The view is attached in onActivityCreated, so it must be set before the dialog is shown.
        this.contentView = child;
        return this;
    }

    public UpgradeDialogFragment setNegativeText(String text, OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    public UpgradeDialogFragment setNegativeText(int resource, OnClickListener listener) {
        this.negativeText = Util.getString(resource);
        this.negativeListener = listener;
        return this;
    }

    public UpgradeDialogFragment setPositiveText(String text, OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public UpgradeDialogFragment setPositiveText(int resource, OnClickListener listener) {
        this.positiveText = Util.getString(resource);
        this.positiveListener = listener;
        return this;
    }

    public UpgradeDialogFragment setCanceledOnTouchOutside(boolean cancel) {
        this.mCanceledOnTouchOutside = cancel;
        // Unlike the other setters, this one also updates a dialog that already exists.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancel);
        }
        return this;
    }

    /**
     * Button callback that receives the fragment that was clicked.
     */
    public interface OnClickListener {
        void onClick(UpgradeDialogFragment dialog);
    }
}
