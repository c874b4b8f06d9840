// Stand-in for com.pelrofen.idcardscan.sdk.key.Resource (strings of the licensed vendor ID-card SDK, not served).
package com.pelrofen.idcardscan.sdk.key;

/**
 * Texts shown by the scan screen.
 */
public class Resource {

    /**
     * Guide text over the preview: the bank card text when true, else the ID card text.
     */
    public static String getTipsString(boolean bankCard) {
        return bankCard ? "请将银行卡放在框内识别" : "请将身份证放在框内识别";
    }

    public static String getCameraErrorString() {
        return "无法打开相机，请检查相机权限";
    }
}
