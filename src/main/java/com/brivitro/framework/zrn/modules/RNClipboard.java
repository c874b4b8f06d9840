/*
 * Exposes the system clipboard to JS as plain text, reading only the first item of the primary
 * clip; writes go through ClipBoardUtils.
 */
package com.brivitro.framework.zrn.modules;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.brivitro.framework.zmas.base.util.ClipBoardUtils;
import com.brivitro.framework.zrn.ZRNLog;

/**
 * 剪贴板（纯文本）：getString 返回第一条内容的文本（没有时为 ""），hasString 返回是否有文本，
 * setString 写入（空串不写，见 ClipBoardUtils）。
 */
public class RNClipboard extends LegoRNJavaModule {

    public RNClipboard(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // 与 @react-native-community/clipboard 的 JS 同名
        return "RNCClipboard";
    }

    @ReactMethod
    public void getString(Promise promise) {
        ZRNLog.d("RNClipboard, getString");
        CharSequence text = getText();
        // A clip whose first item has no text, such as a URI, also resolves "".
        promise.resolve(text != null ? text.toString() : "");
    }

    @ReactMethod
    public void setString(String text) {
        ZRNLog.d("RNClipboard, setString");
        ClipBoardUtils.copyToClipBoard(getContext(), text, null);
    }

    @ReactMethod
    public void hasString(Promise promise) {
        ZRNLog.d("RNClipboard, hasString");
        // Returns true for an empty text as well, since only null counts as absent.
        promise.resolve(getText() != null);
    }

    private CharSequence getText() {
        ClipData clip = getClipboard().getPrimaryClip();
        // The count is checked first because getItemAt on an empty clip would fail.
        return clip != null && clip.getItemCount() > 0 ? clip.getItemAt(0).getText() : null;
    }

    private ClipboardManager getClipboard() {
        return (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
    }
}
