/*
 * Builds the whole dialog in the constructor from PickerOptions, so the title and text sizes are
 * fixed at that point. Subclasses then add NumberPicker columns through addColumn and implement
 * returnData. Submit and the cancel button run their callback first and then dismiss. Back and an
 * outside touch go through the dialog's cancel listener instead.
 */
package com.brivitro.framework.pickerview.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.brivitro.framework.pickerview.R;
import com.brivitro.framework.pickerview.configure.PickerOptions;

/**
 * A dialog with a title bar (cancel, title, submit) over a row of NumberPicker columns. Submit
 * hands the selection to the subclass, then closes; cancel, Back and a touch outside call the
 * cancel listener.
 */
public abstract class BasePickerView {

    protected final PickerOptions mPickerOptions;
    private final Dialog mDialog;
    private final ViewGroup contentContainer;
    /**
     * Row holding the columns, which addColumn fills left to right.
     */
    private final LinearLayout columns;

    protected BasePickerView(PickerOptions options) {
        mPickerOptions = options;
        // Inflated with a null parent, so the root's layout params from XML are ignored until
        // setContentView attaches it.
        View root = LayoutInflater.from(options.context).inflate(R.layout.pickerview_layout, null);
        contentContainer = root.findViewById(R.id.content_container);
        columns = root.findViewById(R.id.picker_columns);

        TextView title = root.findViewById(R.id.tvTitle);
        title.setText(options.textContentTitle);
        title.setTextSize(options.textSizeTitle);
        TextView cancel = root.findViewById(R.id.btnCancel);
        TextView submit = root.findViewById(R.id.btnSubmit);
        cancel.setTextSize(options.textSizeSubmitCancel);
        submit.setTextSize(options.textSizeSubmitCancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() does not fire the dialog's cancel listener, so the cancel callback
                // runs only once here, with the button as the view.
                onCancel(v);
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // returnData reads the columns before dismiss closes the dialog.
                returnData(v);
                dismiss();
            }
        });

        mDialog = new Dialog(options.context);
        // Removes the platform title area so only the inflated layout shows.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Reached by Back or an outside touch; passes null because there is no tapped
                // view.
                BasePickerView.this.onCancel(null);
            }
        });
        Window window = mDialog.getWindow();
        if (window != null) {
            // Transparent background and full width, so the layout's own background and the screen
            // width decide the look.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Hands the current selection to the select listener.
     */
    protected abstract void returnData(View v);

    private void onCancel(View v) {
        if (mPickerOptions.cancelListener != null) {
            mPickerOptions.cancelListener.onClick(v);
        }
    }

    /**
     * Appends a column; its value changes are reported to the subclass's listener.
     */
    protected NumberPicker addColumn(NumberPicker.OnValueChangeListener listener) {
        NumberPicker picker = new NumberPicker(mPickerOptions.context);
        // Keeps the NumberPicker's inner text field from taking focus, so values cannot be typed
        // and no keyboard opens.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setOnValueChangedListener(listener);
        // setTextSize and setTextColor exist on NumberPicker only from API 29; on older devices
        // the columns keep the platform style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Converts sp to pixels: 18 sp at a scaled density of 3 gives 54 pixels.
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mPickerOptions.textSizeContent,
                    mPickerOptions.context.getResources().getDisplayMetrics()));
            if (mPickerOptions.textColorCenter != 0) {
                picker.setTextColor(mPickerOptions.textColorCenter);
            }
        }
        // Width 0 with weight 1 gives each column an equal share of the row, for example a third
        // each with three columns.
        columns.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /**
     * Lets a subclass rebuild the row from scratch before adding new columns.
     */
    protected void removeColumns() {
        columns.removeAllViews();
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    /**
     * Setting another OnCancelListener on this dialog replaces the one that calls the cancel
     * listener.
     */
    public Dialog getDialog() {
        return mDialog;
    }

    /**
     * The title bar and columns, inside the dialog's FrameLayout.
     */
    public ViewGroup getDialogContainerLayout() {
        return contentContainer;
    }
}
