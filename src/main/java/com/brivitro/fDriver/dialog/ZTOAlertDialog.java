/*
 * Builds and shows a styled alert dialog from the settings stored in ZTODialog plus its own
 * sub-message and label options. The constructor inflates one layout and keeps references to its
 * views. The fluent setters only store values, and nothing reaches the views until show() copies
 * the title, labels, message, sub-message and both buttons onto them, wires the click handlers,
 * and wraps the root view in a new AlertDialog each time. Settings must therefore be made before
 * show(); setMessageLine is the exception and writes to the message view at once. Button clicks
 * call the stored listener and then close the dialog according to the auto-dismiss flag.
 */
package com.brivitro.fDriver.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.google.android.flexbox.FlexboxLayout;
import com.brivitro.fDriver.R;
import com.brivitro.fDriver.util.DensityUtil;
import com.brivitro.fDriver.util.ShapeProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义的通用型弹窗
 */
public class ZTOAlertDialog extends ZTODialog {
    private final AppCompatTextView tvTitle;
    private final FlexboxLayout flexLabel;
    private final AppCompatTextView tvCancel;
    private final AppCompatTextView tvSubmit;
    private final AppCompatTextView tvMessage;
    private final AppCompatTextView tvSubMessage;
    private final View vLine;
    private final View rootView;

    /**
     * The four padding values start at -1, meaning the layout's own padding is kept. show()
     * applies them only if all four are zero or more, so setSubMsgPadding(16, 8, 16, -1) changes
     * nothing.
     */
    private int tvSubMsgPaddingStart = -1;
    private int tvSubMsgPaddingTop = -1;
    private int tvSubMsgPaddingEnd = -1;
    private int tvSubMsgPaddingBottom = -1;
    private CharSequence subMessage;
    private int subMessageGravity = Gravity.START;
    private String subMessageColor = "#333333";
    /**
     * -1 keeps the layout's text size. setSubMessageSize ignores -1, so once a size has been set,
     * this setter cannot return it to the default.
     */
    private int subMessageSize = -1;
    private boolean subMessageBold = false;
    private String subMessageBackground = "#FAFAFA";
    /**
     * Holds the labels that are drawn as chips in flexLabel. setLabelList clears and refills this
     * list instead of replacing it, so the caller's elements are copied in and later changes to
     * the caller's list are not seen.
     */
    private List<DialogLabel> labelList = new ArrayList<>();

    public ZTOAlertDialog(Context context) {
        super(context);
        rootView = LayoutInflater.from(context).inflate(
                R.layout.layout_dialog_zto_message,
                null
        );
        tvTitle = rootView.findViewById(R.id.tvTitle);
        flexLabel = rootView.findViewById(R.id.flexLabel);
        tvCancel = rootView.findViewById(R.id.tvCancel);
        tvSubmit = rootView.findViewById(R.id.tvSubmit);
        tvMessage = rootView.findViewById(R.id.tvMessage);
        tvSubMessage = rootView.findViewById(R.id.tvSubMessage);
        vLine = rootView.findViewById(R.id.vLine);
    }

    public ZTOAlertDialog setSubMessage(CharSequence message) {
        this.subMessage = message;
        return this;
    }

    public ZTOAlertDialog setSubMessageGravity(int gravity) {
        this.subMessageGravity = gravity;
        return this;
    }

    public ZTOAlertDialog setSubMessageColor(String color) {
        // A null or empty color leaves the previous value in place. The string is parsed with
        // Color.parseColor only when show() runs.
        if (!TextUtils.isEmpty(color))
            this.subMessageColor = color;
        return this;
    }

    public ZTOAlertDialog setSubMessageSize(int size) {
        if (size != -1)
            this.subMessageSize = size;
        return this;
    }

    public ZTOAlertDialog setSubMessageBold(boolean is) {
        this.subMessageBold = is;
        return this;
    }

    public ZTOAlertDialog setSubMsgPadding(int start, int top, int end, int bottom) {
        tvSubMsgPaddingStart = start;
        tvSubMsgPaddingTop = top;
        tvSubMsgPaddingEnd = end;
        tvSubMsgPaddingBottom = bottom;
        return this;
    }

    public boolean isSubMessageBold() {
        return subMessageBold;
    }

    public ZTOAlertDialog setLabelList(List<DialogLabel> list) {
        this.labelList.clear();
        if (list != null && !list.isEmpty())
            this.labelList.addAll(list);
        return this;
    }

    public ZTOAlertDialog addLabel(DialogLabel label) {
        if (label != null)
            this.labelList.add(label);
        return this;
    }

    public ZTOAlertDialog setSubMessageBackground(String color) {
        if (!TextUtils.isEmpty(color))
            this.subMessageBackground = color;
        return this;
    }

    /**
     * Rebuilds the chip row from scratch on every call, so showing the same dialog twice does not
     * duplicate labels. A label with an empty name is skipped, and its text and background colors
     * are applied only when given. A null or empty list hides the row.
     */
    private void initLabels(List<DialogLabel> list) {
        if (getContext() == null)
            return;

        if (null == list || list.isEmpty()) {
            flexLabel.setVisibility(View.GONE);
        } else {
            flexLabel.removeAllViews();
            flexLabel.setVisibility(View.VISIBLE);

            for (DialogLabel label : list) {
                if (TextUtils.isEmpty(label.getLabelName()))
                    continue;

                TextView tv = new TextView(getContext());
                // Horizontal padding uses dp_lib_2 and vertical padding uses dp_lib_3, both read
                // from resources as pixel sizes.
                tv.setPadding(
                        getContext().getResources().getDimensionPixelSize(R.dimen.dp_lib_2),
                        getContext().getResources().getDimensionPixelSize(R.dimen.dp_lib_3),
                        getContext().getResources().getDimensionPixelSize(R.dimen.dp_lib_2),
                        getContext().getResources().getDimensionPixelSize(R.dimen.dp_lib_3)
                );
                tv.setText(label.getLabelName());
                if (!TextUtils.isEmpty(label.getFontColor()))
                    tv.setTextColor(Color.parseColor(label.getFontColor()));
                // The background is a solid shape whose 4dp corner radius is converted to pixels
                // for the current screen density.
                if (!TextUtils.isEmpty(label.getBackgroundColor()))
                    tv.setBackground(
                            ShapeProvider.createSolidShape(
                                    label.getBackgroundColor(),
                                    DensityUtil.dip2px(getContext(), 4.0F)
                            )
                    );
                FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                );
                flexLabel.addView(tv, params);
            }
        }
    }

    @Override
    public void show() {
        // If the context held by the base class has been reclaimed, show() returns without
        // building anything.
        if (getContext() == null)
            return;

        tvTitle.setText(title);
        if (getTitleSize() > 0) {
            tvTitle.setTextSize(getTitleSize());
        }
        if (isTitleBold()) {
            tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        // The title is always drawn with fake bold, in addition to any bold typeface chosen
        // through setTitleBold.
        tvTitle.getPaint().setFakeBoldText(true);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        initLabels(labelList);
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());//设置TextView可点击
        tvMessage.setHighlightColor(ContextCompat.getColor(getContext(), android.R.color.transparent));//去除点击后的背景色
        tvMessage.setGravity(getGravity());
        // The message text uses C_333333 when several messages are set or there is no title, and
        // C_666666 when it sits under a title.
        tvMessage.setTextColor(
                ContextCompat.getColor(
                        getContext(), isMultipleMessage() || TextUtils.isEmpty(title) ? R.color.C_333333 : R.color.C_666666
                )
        );
        tvMessage.setText(getMessage());
        tvMessage.setVisibility(TextUtils.isEmpty(getMessage()) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(subMessage)) {
            tvSubMessage.setVisibility(View.VISIBLE);
            if (tvSubMsgPaddingStart >= 0 && tvSubMsgPaddingTop >= 0 && tvSubMsgPaddingEnd >= 0 && tvSubMsgPaddingBottom >= 0) {
                tvSubMessage.setPadding(tvSubMsgPaddingStart, tvSubMsgPaddingTop, tvSubMsgPaddingEnd, tvSubMsgPaddingBottom);
            }
            tvSubMessage.setText(subMessage);
            tvSubMessage.setGravity(subMessageGravity);
            if (!TextUtils.isEmpty(subMessageColor)) {
                tvSubMessage.setTextColor(Color.parseColor(subMessageColor));
            }
            if (subMessageSize != -1) {
                tvSubMessage.setTextSize(subMessageSize);
            }
            if (isSubMessageBold()) {
                tvSubMessage.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
            // The sub-message background is always replaced by a solid shape in
            // subMessageBackground, with a 4dp corner radius.
            tvSubMessage.setBackgroundDrawable(ShapeProvider.createSolidShape(this.subMessageBackground, DensityUtil.dip2px(getContext(), 4.0F)));
        } else {
            tvSubMessage.setVisibility(View.GONE);
        }
        if (getMessageSize() > 0) {
            tvMessage.setTextSize(getMessageSize());
        }
        tvCancel.setText(getNegativeCharSequence());
        if (getNegativeSize() > 0) {
            tvCancel.setTextSize(getNegativeSize());
        }
        // The enabled flag is applied to the cancel button only. A disabled cancel button gets
        // C_CCCCCC text, but only when a negative color was set, because -1 means no color was
        // chosen.
        tvCancel.setEnabled(isNegativeEnable());
        if (isNegativeBold()) {
            tvCancel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        tvCancel.setVisibility(TextUtils.isEmpty(getNegativeCharSequence()) ? View.GONE : View.VISIBLE);
        if (getNegativeColor() != -1)
            tvCancel.setTextColor(
                    isNegativeEnable() ? getNegativeColor() : ContextCompat.getColor(
                            getContext(),
                            R.color.C_CCCCCC
                    )
            );

        tvSubmit.setText(getPositiveCharSequence());
        if (getPositiveSize() > 0) {
            tvSubmit.setTextSize(getPositiveSize());
        }
        if (isPositiveBold()) {
            tvSubmit.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        tvSubmit.setVisibility(TextUtils.isEmpty(getPositiveCharSequence()) ? View.GONE : View.VISIBLE);
        if (getPositiveColor() != -1)
            tvSubmit.setTextColor(getPositiveColor());
        // The divider is shown when at least one button has text. When both texts are empty, the
        // divider and both buttons are hidden.
        vLine.setVisibility(
                (!TextUtils.isEmpty(getNegativeCharSequence()) || !TextUtils.isEmpty(getPositiveCharSequence()))
                        ? View.VISIBLE : View.GONE);
        // Without a negative listener, a click just closes the dialog. With a listener, the
        // listener runs first, and the dialog then closes only if auto-dismiss is on, so
        // setAutoDismiss(false) lets the listener keep it open. Since dismiss() cancels the
        // AlertDialog, the cancel listener also runs on both paths.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getOnNegativeListener() == null) {
                    dismiss();
                } else {
                    getOnNegativeListener().onClick(ZTOAlertDialog.this, ACTION_LEFT);
                    dismissDlg();
                }
            }
        });
        // Follows the same rules as the cancel button, but passes ACTION_RIGHT to the positive
        // listener.
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getOnPositiveListener() == null) {
                    dismiss();
                } else {
                    getOnPositiveListener().onClick(ZTOAlertDialog.this, ACTION_RIGHT);
                    dismissDlg();
                }
            }
        });

        try {
            // The same rootView is reused on every show() call. It is first detached from the
            // previous dialog, because a view that already has a parent cannot be added to another
            // one.
            if (rootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            // A new AlertDialog is built on every call and replaces mAlertDialog. When no cancel
            // listener was set, an empty one is passed.
            mAlertDialog = new AlertDialog.Builder(getContext())
                    .setView(rootView)
                    .setCancelable(isCancelable())
                    .setOnCancelListener(
                            getOnCancelListener() == null ?
                                    new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialogInterface) {

                                        }
                                    }
                                    : getOnCancelListener()
                    )
                    .create();
            mAlertDialog.setOnShowListener(getOnShowListener());
            mAlertDialog.show();
            // Window settings are applied after show(). The width becomes 80% of the screen width,
            // truncated to an int, so a 1080 px screen gives 864 px; the height is left unchanged.
            Window window = mAlertDialog.getWindow();
            window.setBackgroundDrawableResource(R.color.C_00000000);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = (int) (DensityUtil.getScreenWidth(getContext()) * 0.8);
            mAlertDialog.getWindow().setAttributes(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other setters, this one writes the line count to the message view immediately,
     * then calls the base method, which only returns this.
     */
    @Override
    public ZTODialog setMessageLine(int line) {
        tvMessage.setLines(line);
        return super.setMessageLine(line);
    }

    /**
     * Runs only after a button listener has been called. The dialog stays open when auto-dismiss
     * was switched off.
     */
    private void dismissDlg() {
        if (isAutoDismiss) {
            dismiss();
        }
    }
}
