package com.brivitro.framework.webapp.ui.title.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivitro.framework.tools.DisplayUtil;
import com.brivitro.framework.webapp.R;

/**
 * 导航栏上的自定义按钮：有文字时显示文字，否则显示网络图片
 */
public class NavigationBarActionView extends FrameLayout {

    private final ImageView mActionIcon;
    private final TextView mActionText;
    /**
     * iconUrl and text are both kept so that every showAction call sees the two values together,
     * not just the latest change.
     */
    private String iconUrl;
    private String text;

    public NavigationBarActionView(Context context) {
        this(context, null);
    }

    public NavigationBarActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActionIcon = new ImageView(context);
        mActionIcon.setVisibility(View.GONE);
        // With 5dp of padding on every side, a button that shows only its icon measures 30x30dp.
        addView(mActionIcon, new LayoutParams(DisplayUtil.dp2px(20), DisplayUtil.dp2px(20), Gravity.CENTER));
        mActionText = new TextView(context);
        mActionText.setTextColor(getResources().getColor(R.color.webapp_ui_title_text));
        mActionText.setTextSize(14);
        mActionText.setSingleLine();
        mActionText.setVisibility(View.GONE);
        addView(mActionText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        int padding = DisplayUtil.dp2px(5);
        setPadding(padding, padding, padding, padding);
    }

    /**
     * 加载按钮图片
     */
    public void loadUrl(String url) {
        iconUrl = url;
        showAction();
    }

    /**
     * 设置按钮文字，文字优先于图片显示
     */
    public void setText(String text) {
        this.text = text;
        showAction();
    }

    private void showAction() {
        // Non-empty text wins. With text "Done" and an icon URL both set, only the label shows and
        // no image load starts.
        if (!TextUtils.isEmpty(text)) {
            mActionIcon.setVisibility(View.GONE);
            mActionText.setVisibility(View.VISIBLE);
            mActionText.setText(text);
            return;
        }
        mActionText.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(iconUrl)) {
            mActionIcon.setVisibility(View.VISIBLE);
            // Each pass with a non-empty URL starts a new Glide load into the same ImageView, for
            // example when setText("") clears the label and the icon takes over.
            Glide.with(getContext()).load(iconUrl).into(mActionIcon);
        } else {
            // When both text and URL are null or empty, both children are GONE and only the
            // padding remains.
            mActionIcon.setVisibility(View.GONE);
        }
    }
}
