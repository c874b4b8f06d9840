/*
 * Shows an alert dialog with an optional title, message and input fields and a row of action
 * buttons. It then reports which button was pressed, together with what was typed into the inputs.
 * Every view is filled inside the dialog's bind listener. Pressing any button builds the result,
 * calls back, and then dismisses.
 */
package com.brivitro.framework.zmas.window.api;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brivitro.framework.zdialog.ZTPDialog;
import com.brivitro.framework.zmas.window.ZMASWindowApiCallBack;
import com.brivitro.framework.zmas.window.api.dialog.ZMASDialogActionView;
import com.brivitro.framework.zmas.window.api.dialog.ZMASDialogInputView;
import com.brivitro.framework.zmas.window.api.request.ZMASAlertBean;
import com.brivitro.framework.zmas.window.api.response.ZMASAlertResult;
import com.brivitro.framework.zmas.window.request.ZMASWindowRequest;
import com.brivitro.router.app.AppActivityManager;

/**
 * 弹出提示框对象
 */
public class ZMASAlert {

    /**
     * 显示提示框
     * @param request 包含参数
     * @param back 回调
     */
    public void showAlert(ZMASWindowRequest<ZMASAlertBean> request, ZMASWindowApiCallBack<ZMASAlertResult> back){

        // Same context fallback as the action sheet: anything but an AppCompatActivity is replaced
        // by the top activity.
        Context context = request.getContext();
        if(!(context instanceof AppCompatActivity)){

            context = AppActivityManager.getInstance().getTopActivity();
        }

        new ZTPDialog.Builder(context)
                .setDialogView(R.layout.zmas_dialog_view_layout)
                .setOnBindChildViewListener((dialog, childView) -> {

                    TextView tvTitle = childView.findViewById(R.id.tvTitle);

                    // A null title leaves the view as the layout defines it. An empty string still
                    // makes the view visible, with no text.
                    if(request.getParams().title != null){

                        tvTitle.setVisibility(View.VISIBLE);
                        tvTitle.setText(request.getParams().title);
                    }

                    TextView tvMessage = childView.findViewById(R.id.tvMessage);

                    if(request.getParams().message != null){

                        tvMessage.setVisibility(View.VISIBLE);
                        tvMessage.setText(request.getParams().message);
                    }

                    //动态添加inputs
                    ZMASDialogInputView inputView = childView.findViewById(R.id.inputView);
                    // Input fields are added only when inputs is non-null, yet getInputs is read
                    // on every button press.
                    if(request.getParams().inputs != null){

                        inputView.setVisibility(View.VISIBLE);
                        inputView.addChildView(request.getParams().inputs);
                    }

                    String[] titles = request.getParams().titles;
                    // With no titles given, the button labels come from a string array resource.
                    if(titles == null || titles.length == 0){

                        titles = request.getContext().getResources().getStringArray(R.array.str_array_zmas_dialog_action_txt);
                    }

                    ZMASDialogActionView actionView = childView.findViewById(R.id.actionView);
                    actionView.addChildView(titles, (action, buttonIndex) -> {

                        ZMASAlertResult result = new ZMASAlertResult();

                        result.title = action;
                        result.buttonIndex = buttonIndex;

                        //给回调参数类添加数据
                        result.inputs = inputView.getInputs();

                        // The callback runs before dismiss, the reverse of the action sheet, so
                        // the inputs are read while the dialog is still showing.
                        back.onCall(result);

                        dialog.dismiss();
                    });
                })
                .show();
    }
}
