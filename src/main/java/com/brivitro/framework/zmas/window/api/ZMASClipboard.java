/*
 * Bridges a window request to the Android system clipboard: copy writes the request's text as a
 * plain-text clip, and query reads back the first item of the primary clip as text. Both get the
 * clipboard service from the request's context and call the callback even when that service is
 * unavailable.
 */
package com.brivitro.framework.zmas.window.api;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.brivitro.framework.zmas.window.ZMASWindowApiCallBack;
import com.brivitro.framework.zmas.window.api.request.ZMASClipboardBean;
import com.brivitro.framework.zmas.window.api.response.ZMASClipboardResult;
import com.brivitro.framework.zmas.window.request.ZMASWindowRequest;

public class ZMASClipboard {

  /**
   * 设置系统剪贴板内容
   */
  public void copy(ZMASWindowRequest<ZMASClipboardBean.Set> request, ZMASWindowApiCallBack<Object> zipoCallBack) {
    ClipboardManager clipboardManager = (ClipboardManager) request.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
    // The clip label is left empty; query reads back only the item text.
    ClipData clipData = ClipData.newPlainText("",request.getParams().text);
    if(clipboardManager!=null) clipboardManager.setPrimaryClip(clipData);
    zipoCallBack.onCall(null);
  }

  /**
   * 查询系统剪贴板内容
   */
  public void query(ZMASWindowRequest<Object> request, ZMASWindowApiCallBack<ZMASClipboardResult.Query> zipoCallBack) {
    ZMASClipboardResult.Query result = new ZMASClipboardResult.Query();
    ClipboardManager clipboardManager = (ClipboardManager) request.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
    if(clipboardManager!=null){
      ClipData clipData = clipboardManager.getPrimaryClip();
      // Only item 0 is read; a missing or empty clip leaves result.text at its default.
      if(clipData!=null && clipData.getItemCount()>0){
        ClipData.Item item = clipData.getItemAt(0);
        if(item!=null){
          // coerceToText turns non-text items such as URIs or intents into a string, so query
          // works for more than plain-text clips.
          CharSequence charSequence = item.coerceToText(request.getContext());
          if(charSequence!=null){
            result.text = charSequence.toString();
          }
        }
      }
    }
    zipoCallBack.onCall(result);
  }

}
