/*
 * Collects text segments through the chained addText calls. create then joins them into one
 * SpannableStringBuilder in which each segment has either a click span or a color span, plus an
 * optional absolute size. create empties the queue afterwards, so one instance can build
 * successive strings.
 */
package com.brivitro.fDriver.util;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 创建超文本内容，实现在一个文本中设置不同色值，点击事件等
 */
public class SpannableUtil {

    /**
     * Pending segments in the order they were added; emptied by create.
     */
    private List<TextInfo> list = new ArrayList<TextInfo>();

    /**
     * 传入信息
     */
    public SpannableUtil addText(String text, int colorId) {
        return addText(text, colorId, 0, null);
    }

    /**
     * True only between an addText call and the next create.
     */
    public boolean hasText() {
        return list != null && !list.isEmpty();
    }

    /**
     * 传入信息
     */
    public SpannableUtil addText(String text, ClickableSpan clickableSpan) {
        // The default color is stored, but create ignores it because a click span is present.
        return addText(text, Color.parseColor("#333333"), 0, clickableSpan);
    }

    /**
     * 传入信息
     */
    public SpannableUtil addText(String text, int colorId, ClickableSpan clickableSpan) {
        return addText(text, colorId, 0, clickableSpan);
    }

    /**
     * 传入信息
     */
    public SpannableUtil addText(String text, int colorId, int textSize) {
        return addText(text, colorId, textSize, null);
    }

    /**
     * 传入信息
     */
    public SpannableUtil addText(String text, ClickableSpan clickableSpan, int textSize) {
        return addText(text, Color.parseColor("#333333"), textSize, clickableSpan);
    }

    /**
     * @param colorId       当 clickableSpan 为null时才会生效
     * @param clickableSpan 当传入此项时，colorId设置不生效
     * @param textSize      文字大小，目前只支持绝对大小
     */
    private SpannableUtil addText(String text, int colorId, int textSize, ClickableSpan clickableSpan) {
        TextInfo textInfo = new TextInfo();
        textInfo.text = text;
        textInfo.colorId = colorId;
        textInfo.textSize = textSize;
        textInfo.clickableSpan = clickableSpan;
        list.add(textInfo);
        return this;
    }

    public SpannableStringBuilder create() {
        // stringBuilder mirrors the appended plain text, so its length is the start offset of the
        // next segment. For "Hi" then "there", the spans cover [0,2) and [2,7).
        StringBuilder stringBuilder = new StringBuilder();
        SpannableStringBuilder style = new SpannableStringBuilder();
        Iterator<TextInfo> iterator = list.iterator();
        while (iterator.hasNext()) {
            TextInfo info = iterator.next();
            // Null or empty segments are dropped from the queue and get no span.
            if (TextUtils.isEmpty(info.text)) {
                iterator.remove();
                continue;
            }

            style.append(info.text);
            // A click span takes the place of the color span, so a clickable segment's color comes
            // from the ClickableSpan's own drawing, not from colorId.
            if (info.clickableSpan != null) {
                // EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge outside this span.
                style.setSpan(info.clickableSpan, stringBuilder.length(), stringBuilder.length() + info.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                style.setSpan(new ForegroundColorSpan(info.colorId), stringBuilder.length(), stringBuilder.length() + info.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // A size of 0 or less leaves the view's own text size; AbsoluteSizeSpan with an int
            // size is in pixels.
            if (info.textSize > 0) {
                style.setSpan(new AbsoluteSizeSpan(info.textSize), stringBuilder.length(), stringBuilder.length() + info.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            stringBuilder.append(info.text);
        }
        // After this, a second create without new addText calls returns an empty builder.
        if (list != null) list.clear();
        return style;
    }

    /**
     * Inner, non-static holder for one queued segment and its styling.
     */
    class TextInfo {
        String text;
        int colorId;
        ClickableSpan clickableSpan;
        int textSize;
    }
}
