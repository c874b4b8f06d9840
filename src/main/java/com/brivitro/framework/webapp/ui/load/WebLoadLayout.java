/*
 * Shows loading state in one of two layouts chosen by initView. MINI gets a splash over a solid
 * background with icon, name and a short bar; every other type gets only a thin bar along the top.
 * Both use one horizontal ProgressBar scaled 0 to 100, driven by setProgress. initView must come
 * before setProgress. The icon and name setters do nothing outside MINI, because initView leaves
 * their views null.
 */
package com.brivitro.framework.webapp.ui.load;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivitro.framework.tools.DisplayUtil;
import com.brivitro.framework.webapp.R;
import com.brivitro.framework.webapp.ui.title.WebNavigationBarType;

/**
 * 页面加载中：小程序显示 图标、名称 和进度条的启动页，其他类型只在顶部显示一条进度条
 */
public class WebLoadLayout extends FrameLayout {

    private ProgressBar progressBar;
    private ImageView iconView;
    private TextView nameView;

    public WebLoadLayout(Context context) {
        super(context);
    }

    public WebLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 根据不同类型初始化加载样式
     */
    public void initView(WebNavigationBarType type) {
        removeAllViews();
        Context context = getContext();
        // Passing progressBarStyleHorizontal as the style attribute gives a determinate bar
        // instead of the default spinning circle.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // With max 100, setProgress(60) fills 60% of the bar.
        progressBar.setMax(100);
        if (type == WebNavigationBarType.MINI) {
            setBackgroundColor(getResources().getColor(R.color.webapp_ui_load_background));
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER_HORIZONTAL);
            iconView = new ImageView(context);
            int iconSize = DisplayUtil.dp2px(60);
            content.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));
            nameView = new TextView(context);
            nameView.setTextColor(getResources().getColor(R.color.webapp_ui_title_text));
            nameView.setTextSize(16);
            LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            nameParams.topMargin = DisplayUtil.dp2px(12);
            content.addView(nameView, nameParams);
            // The MINI bar is a fixed 160dp by 4dp strip, 24dp below the name.
            LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(DisplayUtil.dp2px(160), DisplayUtil.dp2px(4));
            progressParams.topMargin = DisplayUtil.dp2px(24);
            content.addView(progressBar, progressParams);
            addView(content, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        } else {
            // Nulled explicitly, so after switching from MINI to another type the setters stop
            // updating the old, detached views.
            iconView = null;
            nameView = null;
            // A 2dp strip pinned to the top edge and spanning the full width.
            addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(2), Gravity.TOP));
        }
    }

    /**
     * 小程序图标，其他类型不显示
     */
    public void setWebAppIcon(String url) {
        // An empty URL is skipped, so Glide never gets an empty load and any earlier icon stays.
        if (iconView != null && !TextUtils.isEmpty(url)) {
            Glide.with(getContext()).load(url).into(iconView);
        }
    }

    /**
     * 小程序名称，其他类型不显示
     */
    public void setWebAppName(String name) {
        if (nameView != null) {
            nameView.setText(name);
        }
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }
}
