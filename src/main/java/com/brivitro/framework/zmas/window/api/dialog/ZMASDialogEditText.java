/*
 * A FrameLayout that inflates an input field plus a clear button and keeps the button's visibility
 * in step with the text, the focus and the chosen clear mode. Every constructor runs init, which
 * wires text changes and focus changes to the single updateClearView decision; setInputClearMode
 * calls the same decision. Visibility is therefore always recomputed from current state rather
 * than tracked step by step. Callers reach the field through getInput to read or configure it.
 */
package com.brivitro.framework.zmas.window.api.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.brivitro.framework.zmas.window.api.R;

/**
 * 提示框输入框：输入框加清除按钮，清除按钮何时显示由 clearButtonMode 决定
 */
public class ZMASDialogEditText extends FrameLayout {

    //从不显示（默认）
    private static final String MODE_NEVER = "never";
    //输入时显示
    private static final String MODE_WHILE_EDITING = "whileEditing";
    //未输入时显示
    private static final String MODE_UNLESS_EDITING = "unlessEditing";
    //一直显示
    private static final String MODE_ALWAYS = "always";

    private AppCompatEditText mInput;

    private View mClearView;

    /**
     * Starts as never, so the clear button stays hidden until a mode is set. Unknown strings
     * behave the same way, because no branch in updateClearView matches them.
     */
    private String mClearMode = MODE_NEVER;

    public ZMASDialogEditText(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ZMASDialogEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZMASDialogEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflated with attachToRoot false and added explicitly below, so the layout's root
        // becomes the only child of this frame.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_zmas_dialog_edit_text_layout, this, false);
        mInput = rootView.findViewById(R.id.etDialogInput);
        mClearView = rootView.findViewById(R.id.ivDialogInputClear);
        addView(rootView);

        // Clearing the text fires afterTextChanged, which hides the button again because the text
        // is now empty.
        mClearView.setOnClickListener(v -> mInput.setText(""));
        // Focus changes matter for whileEditing and unlessEditing, whose result flips on focus
        // even when the text is unchanged.
        mInput.setOnFocusChangeListener((v, hasFocus) -> updateClearView());
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearView();
            }
        });
    }

    public AppCompatEditText getInput() {
        return mInput;
    }

    /**
     * 设置清除按钮显示方式
     * @param clearMode never / whileEditing / unlessEditing / always，其他值同 never
     */
    public void setInputClearMode(String clearMode) {
        // Recomputes at once, so a mode set after text was already entered takes effect without
        // waiting for the next edit.
        mClearMode = clearMode;
        updateClearView();
    }

    /**
     * 有文字时才显示清除按钮，再按显示方式和输入框是否有焦点决定
     */
    private void updateClearView() {
        boolean show = false;
        // Empty text always hides the button, whatever the mode. For example, with mode always,
        // empty input gives GONE and typing "a" gives VISIBLE.
        if (!TextUtils.isEmpty(mInput.getText())) {
            if (TextUtils.equals(MODE_ALWAYS, mClearMode)) {
                show = true;
            } else if (TextUtils.equals(MODE_WHILE_EDITING, mClearMode)) {
                show = mInput.hasFocus();
            } else if (TextUtils.equals(MODE_UNLESS_EDITING, mClearMode)) {
                show = !mInput.hasFocus();
            }
        }
        // GONE rather than INVISIBLE, so a hidden button takes no space in the layout.
        mClearView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
