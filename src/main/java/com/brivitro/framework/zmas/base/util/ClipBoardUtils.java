/*
 * Copies non-empty text to the system clipboard as an unlabeled plain-text clip and reports the
 * outcome through an optional callback, which runs synchronously on the calling thread.
 */
package com.brivitro.framework.zmas.base.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

/**
 * 剪贴板工具类
 */

@SuppressWarnings("unused")
public class ClipBoardUtils {

  /**
   * 剪切板监听
   */
  public interface ClipBoardListener {
    void onComplete(boolean suc);
  }

  /**
   * 复制到剪贴板
   *
   * @param content 复制内容
   */
  public static void copyToClipBoard(Context context
      , String content, ClipBoardListener listener) {
    boolean suc = false;
    // The do-while(false) lets a failed check break straight to the listener call, so the listener
    // runs exactly once, with false, in that case.
    do {
      if (TextUtils.isEmpty(content)) break;

      ClipboardManager manager = (ClipboardManager) context.getSystemService(Context
          .CLIPBOARD_SERVICE);
      ClipData data = ClipData.newPlainText("", content);
      if (manager != null) {
        manager.setPrimaryClip(data);
        suc = true;
      }
    } while (false);

    if (listener != null)
      listener.onComplete(suc);
  }
}
