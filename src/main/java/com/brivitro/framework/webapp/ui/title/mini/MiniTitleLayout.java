/*
 * Builds the mini-program title bar in code inside a FrameLayout. A left row holds the back and
 * home icons, the title is centered over the whole bar, and a right capsule holds the more icon
 * (with a count badge) and close. initView runs from the constructor and creates every child, so
 * each setter only forwards to a stored view and works any time after construction. setTheme reads
 * a style resource and routes its text color through setTitleColor, so both paths end on
 * titleView.
 */
package com.brivitro.framework.webapp.ui.title.mini;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitro.framework.tools.DisplayUtil;
import com.brivitro.framework.webapp.R;

/**
 * 小程序模式 TitleLayout：左侧 返回、主页，中间标题，右侧胶囊（更多、关闭）
 */
public class MiniTitleLayout extends FrameLayout implements IMiniNavigationBar {

    private ImageView backView;
    private ImageView homeView;
    private TextView titleView;
    private ImageView moreView;
    private ImageView closeView;
    private TextView moreBadge;

    public MiniTitleLayout(Context context) {
        this(context, null);
    }

    public MiniTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // The bar is 44dp tall and each icon cell is 40x32dp. With newIcon's padding of 10dp at
        // the sides and 6dp at top and bottom, each cell leaves a 20x20dp area for the drawable.
        int height = DisplayUtil.dp2px(44);
        int iconWidth = DisplayUtil.dp2px(40);
        int iconHeight = DisplayUtil.dp2px(32);
        setBackgroundColor(getResources().getColor(R.color.webapp_ui_title_background));

        LinearLayout left = new LinearLayout(context);
        left.setGravity(Gravity.CENTER_VERTICAL);
        backView = newIcon(context, R.drawable.webapp_ui_ic_back);
        left.addView(backView, new LinearLayout.LayoutParams(iconWidth, iconHeight));
        homeView = newIcon(context, R.drawable.webapp_ui_ic_home);
        // 没有历史页面时不显示主页，占位不变
        homeView.setVisibility(View.INVISIBLE);
        left.addView(homeView, new LinearLayout.LayoutParams(iconWidth, iconHeight));
        // The left row is two 40dp cells, 80dp wide, pinned to the start edge and centered
        // vertically in the 44dp bar.
        addView(left, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height, Gravity.START | Gravity.CENTER_VERTICAL));

        titleView = new TextView(context);
        titleView.setTextColor(getResources().getColor(R.color.webapp_ui_title_text));
        titleView.setTextSize(17);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxWidth(DisplayUtil.dp2px(180));
        // Gravity.CENTER centers the title on the full bar width, not on the space between the
        // side groups. The 180dp max width with an end ellipsis limits how far a long title
        // reaches toward the 80dp side groups.
        addView(titleView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        LinearLayout capsule = new LinearLayout(context);
        capsule.setGravity(Gravity.CENTER_VERTICAL);
        capsule.setBackgroundResource(R.drawable.webapp_ui_capsule_bg);
        // The more icon gets its own FrameLayout so that the badge can overlap the top-end corner
        // of the icon instead of taking a slot in the capsule row.
        FrameLayout more = new FrameLayout(context);
        moreView = newIcon(context, R.drawable.webapp_ui_ic_more);
        more.addView(moreView, new LayoutParams(iconWidth, iconHeight));
        moreBadge = new TextView(context);
        moreBadge.setBackgroundResource(R.drawable.webapp_ui_badge_bg);
        moreBadge.setTextColor(getResources().getColor(R.color.webapp_ui_badge_text));
        moreBadge.setTextSize(10);
        moreBadge.setGravity(Gravity.CENTER);
        moreBadge.setMinWidth(DisplayUtil.dp2px(16));
        // The badge starts GONE and stays hidden until setMoreBadgeNumber receives a positive
        // number.
        moreBadge.setVisibility(View.GONE);
        more.addView(moreBadge, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        capsule.addView(more, new LinearLayout.LayoutParams(iconWidth, iconHeight));
        closeView = newIcon(context, R.drawable.webapp_ui_ic_close);
        capsule.addView(closeView, new LinearLayout.LayoutParams(iconWidth, iconHeight));
        // The capsule is as tall as one icon cell (32dp), wraps its two 40dp cells to 80dp wide,
        // and sits 8dp in from the end edge.
        LayoutParams capsuleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, iconHeight, Gravity.END | Gravity.CENTER_VERTICAL);
        capsuleParams.rightMargin = DisplayUtil.dp2px(8);
        addView(capsule, capsuleParams);
    }

    /**
     * 20dp 的图标，四周留白后 40dp x 32dp
     */
    private ImageView newIcon(Context context, int iconRes) {
        ImageView image = new ImageView(context);
        image.setImageResource(iconRes);
        image.setPadding(DisplayUtil.dp2px(10), DisplayUtil.dp2px(6), DisplayUtil.dp2px(10), DisplayUtil.dp2px(6));
        return image;
    }

    /**
     * 主题为 style 资源，读取其中的 android:textColor（标题颜色）和 android:background（背景）
     */
    @Override
    public void setTheme(int theme) {
        // A theme of 0 means no style, and returning early skips reading attributes from resource
        // id 0.
        if (theme == 0) {
            return;
        }
        // In the returned array, index 0 is textColor and index 1 is background, matching the
        // order of the requested attribute array.
        TypedArray array = getContext().obtainStyledAttributes(theme, new int[]{android.R.attr.textColor, android.R.attr.background});
        // The title color changes only when the style defines textColor, so a style that sets only
        // a background keeps the default title color.
        if (array.hasValue(0)) {
            setTitleColor(array.getColor(0, 0));
        }
        Drawable background = array.getDrawable(1);
        if (background != null) {
            setBackground(background);
        }
        // recycle hands the TypedArray back to the system, so it must come after the last read
        // from the array.
        array.recycle();
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    @Override
    public void setTitleSize(float size) {
        titleView.setTextSize(size);
    }

    @Override
    public void setBackClickListener(OnClickListener listener) {
        // Listeners go on the icon views themselves, so the tap area of each button is its whole
        // 40x32dp cell, padding included.
        backView.setOnClickListener(listener);
    }

    @Override
    public void setCloseClickListener(OnClickListener listener) {
        closeView.setOnClickListener(listener);
    }

    @Override
    public void setMoreClickListener(OnClickListener listener) {
        moreView.setOnClickListener(listener);
    }

    @Override
    public void setMoreBadgeNumber(int num) {
        // 小于等于0隐藏，超过99显示99+
        moreBadge.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
        // The text is updated even while the badge is hidden. For example, 5 shows "5", 150 shows
        // "99+", and 0 or -2 hide the badge.
        moreBadge.setText(num > 99 ? "99+" : String.valueOf(num));
    }

    @Override
    public void setHomeClickListener(OnClickListener listener) {
        homeView.setOnClickListener(listener);
    }

    @Override
    public void setHomeVisibility(int visibility) {
        // INVISIBLE keeps the left row 80dp wide, while GONE collapses it to the 40dp back cell.
        homeView.setVisibility(visibility);
    }
}
