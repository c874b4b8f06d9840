package com.brivitro.framework.zmas.window.api.request;

/**
 * 提示框参数
 */
public class ZMASAlertBean {

    //标题
    public String title;

    //内容
    public String message;

    //按钮文字，为空时使用默认按钮
    public String[] titles;

    //输入框
    public InputItem[] inputs;

    //输入框参数
    public static class InputItem {
        //提示文字
        public String placeholder;
        //键盘类型，见 ZMASDialogKeyboardType
        public String keyboardType;
        //密码输入
        public boolean secure;
        //清除按钮显示方式 never、whileEditing、unlessEditing、always
        public String clearButtonMode;
    }
}
