/*
 * A FrameLayout that builds one text field per ZMASAlertBean.InputItem and reads the typed values
 * back. addChildView sets each field's hint, keyboard type, masking and clear mode, then records
 * the field in mInputViewList in item order. getInputs walks that list to return the texts in the
 * same order. Fields from an earlier call are dropped, so values only ever come from the latest
 * set of items.
 */
package com.brivitro.framework.zmas.window.api.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.brivitro.framework.zmas.window.api.R;
import com.brivitro.framework.zmas.window.api.request.ZMASAlertBean;

import java.util.ArrayList;
import java.util.List;

public class ZMASDialogInputView extends FrameLayout {
    private LinearLayout mRootView;
    private Context mContext;

    private List<AppCompatEditText> mInputViewList;

    public ZMASDialogInputView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ZMASDialogInputView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZMASDialogInputView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context mContext) {
        this.mContext = mContext;
        // Created once in init and cleared by each addChildView call, so it holds only the
        // current inputs.
        mInputViewList = new ArrayList<>();

        View rootView = LayoutInflater.from(mContext).inflate(R.layout.view_zmas_dialog_input_layout, null);
        mRootView = rootView.findViewById(R.id.llRoot);
        addView(rootView);
    }

    public void addChildView(ZMASAlertBean.InputItem[] inputItems) {
        // The visible views and mInputViewList are both cleared here, so getInputs returns only
        // the entries from the latest call.
        mRootView.removeAllViews();
        mInputViewList.clear();
        for (ZMASAlertBean.InputItem inputItem : inputItems) {
            View alertInputView = LayoutInflater.from(mContext).inflate(R.layout.item_zmas_dialog_input_layout, null);
            // The item layout holds a ZMASDialogEditText, and the actual editable field is the
            // AppCompatEditText returned by getInput. Hint, type and masking are applied to that
            // inner field.
            ZMASDialogEditText etInput = alertInputView.findViewById(R.id.etInput);

            AppCompatEditText input = etInput.getInput();
            if (inputItem.placeholder != null) {
                input.setHint(inputItem.placeholder);
            }

            // keyboardType is compared with each ZMASDialogKeyboardType value using
            // TextUtils.equals, which accepts null. A null or unmatched keyboardType leaves the
            // input type the layout already gives the field.
            if (TextUtils.equals(ZMASDialogKeyboardType.URL.getValue(), inputItem.keyboardType)) {
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
            } else if (TextUtils.equals(ZMASDialogKeyboardType.NUMBER.getValue(), inputItem.keyboardType)) {
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (TextUtils.equals(ZMASDialogKeyboardType.PHONE.getValue(), inputItem.keyboardType)) {
                input.setInputType(EditorInfo.TYPE_CLASS_PHONE);
            } else if (TextUtils.equals(ZMASDialogKeyboardType.EMAIL.getValue(), inputItem.keyboardType)) {
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            } else if (TextUtils.equals(ZMASDialogKeyboardType.NUMERIC.getValue(), inputItem.keyboardType)) {
                input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }

            // secure only masks the shown characters. It does not change the keyboard type chosen
            // above.
            if (inputItem.secure) {
                input.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }

            etInput.setInputClearMode(inputItem.clearButtonMode);

            input.clearFocus();
            // This list's order matches the order of inputItems, and getInputs relies on that
            // order for its indexes.
            mInputViewList.add(input);
            mRootView.addView(alertInputView);
        }
    }

    /**
     * Returns null when no fields exist, either before any addChildView call or after one with an
     * empty array. Otherwise element i holds the i-th field's text and stays null if getText gives
     * null. For example, two fields where the user typed "a" only in the first give {"a", ""}.
     */
    public String[] getInputs(){
        if (mInputViewList == null || mInputViewList.isEmpty()) {
            return null;
        }

        String[] result = new String[mInputViewList.size()];
        for (int i = 0; i < mInputViewList.size(); i++) {
            Editable editText = mInputViewList.get(i).getText();
            if (editText != null) {
                result[i] = editText.toString();
            }
        }
        return result;
    }
}
