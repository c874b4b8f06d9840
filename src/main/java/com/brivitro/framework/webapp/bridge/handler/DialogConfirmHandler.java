/*
 * Shows a confirm dialog built from ConfirmInfo and answers the page when a button is tapped,
 * reporting the button's label and position. The shown dialog is handed to the fragment's view
 * helper so that a later dismiss call can close it.
 */
package com.brivitro.framework.webapp.bridge.handler;

import com.brivitro.framework.ui.dialog.ZTPDialog;
import com.brivitro.framework.webapp.R;
import com.brivitro.framework.webapp.bridge.CallBackFunction;
import com.brivitro.framework.webapp.bridge.api.WebApiName;
import com.brivitro.framework.webapp.bridge.bean.WebResponseBean;
import com.brivitro.framework.webapp.bridge.bean.request.ConfirmInfo;
import com.brivitro.framework.webapp.bridge.bean.response.ConfirmResult;

/**
 * 显示确认框 {title, content, buttons} → 点击的按钮 {title, buttonIndex}
 * buttons 从左到右：两个时为取消、确定，一个时只有确定
 */
public class DialogConfirmHandler extends JSBridgeHandler<ConfirmInfo, ConfirmResult> {

    @Override
    public void handler(ConfirmInfo info, CallBackFunction f) {
        if (info == null) {
            f.onCallBack(webResponse.onFail("1004", getString(R.string.data_parser_error)));
            return;
        }
        // Null or empty buttons fall back to the two default labels. Extra entries beyond two are
        // kept, but only the first and last become buttons, so the middle of three labels is never
        // shown.
        String[] buttons = info.getButtons() == null || info.getButtons().length == 0
                ? new String[]{"取消", "确定"} : info.getButtons();
        ZTPDialog.Builder builder = new ZTPDialog.Builder(activity)
                .setTitle(info.getTitle())
                .setContent(info.getContent())
                .setCancelable(false);
        // The last label is always the positive button. For example, ["No","Yes"] gives Yes with
        // index 1 and No with index 0, while a single label gives only a positive button with
        // index 0.
        String positive = buttons[buttons.length - 1];
        builder.setPositiveButton(positive, dialog -> reply(f, positive, buttons.length - 1));
        if (buttons.length > 1) {
            String negative = buttons[0];
            builder.setNegativeButton(negative, dialog -> reply(f, negative, 0));
        }
        // 记下弹框，dismiss 接口可以关闭
        fragment.getViewHelper().onDialogCreate(builder.show());
    }

    private void reply(CallBackFunction f, String title, int index) {
        f.onCallBack(WebResponseBean.createSuccess(new ConfirmResult(title, index)).toString());
    }

    @Override
    public String getName() {
        return WebApiName.SHOW_CONFIRM_API;
    }

}
