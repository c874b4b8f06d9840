/*
 * Builds the page-load failure overlay in code: a centred column of error text plus reload and
 * close buttons over a solid background. init must run before setError or either listener setter,
 * since they write to views it creates. It clears earlier children, so calling it again rebuilds
 * fresh views and drops any listeners set before. It ends GONE, so nothing appears until a caller
 * changes its visibility.
 */
package com.brivitro.framework.webapp.ui.error;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitro.framework.tools.DisplayUtil;
import com.brivitro.framework.webapp.R;
import com.brivitro.framework.webapp.ui.title.WebNavigationBarType;

/**
 * 页面加载失败：错误信息、重新加载、关闭
 */
public class WebErrorLayout extends FrameLayout {

    private TextView errorView;
    private Button reloadButton;
    private Button closeButton;

    public WebErrorLayout(Context context) {
        super(context);
    }

    public WebErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 初始化错误页，初始为隐藏；各导航栏类型使用同一样式
     */
    public void init(WebNavigationBarType type) {
        removeAllViews();
        Context context = getContext();
        setBackgroundColor(getResources().getColor(R.color.webapp_ui_error_background));
        // 拦截点击，不透传到下面的 WebView
        setClickable(true);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        // 24dp side padding keeps long error text away from the screen edges; top and bottom stay
        // 0 because the column is centred vertically by its layout params.
        int padding = DisplayUtil.dp2px(24);
        content.setPadding(padding, 0, padding, 0);
        errorView = new TextView(context);
        errorView.setTextColor(getResources().getColor(R.color.webapp_ui_error_text));
        errorView.setTextSize(15);
        errorView.setGravity(Gravity.CENTER);
        content.addView(errorView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        reloadButton = newButton(context, R.string.webapp_ui_error_reload);
        content.addView(reloadButton, buttonParams());
        closeButton = newButton(context, R.string.webapp_ui_error_close);
        content.addView(closeButton, buttonParams());
        // Full width with wrapped height and CENTER gravity places the column in the vertical
        // middle of the overlay.
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(View.GONE);
    }

    private Button newButton(Context context, int textRes) {
        Button button = new Button(context);
        button.setText(textRes);
        button.setTextColor(getResources().getColor(R.color.webapp_ui_error_button));
        return button;
    }

    private LinearLayout.LayoutParams buttonParams() {
        // Both buttons share a fixed 140dp width, so they line up whatever their label length. The
        // 16dp top margin spaces each one from the text or from the button above.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dp2px(140), ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = DisplayUtil.dp2px(16);
        return params;
    }

    public void setError(String error) {
        errorView.setText(error);
    }

    public void setCloseOnClickListener(OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    public void setReloadOnClickListener(OnClickListener listener) {
        reloadButton.setOnClickListener(listener);
    }
}
