/*
 * Builds a 44dp navigation bar in code when constructed, with setters that restyle or fill each
 * part. Three groups share one FrameLayout. A left row holds back, close, then custom actions; a
 * title is centred on the whole bar; a right row holds custom actions, then the more button with
 * its count badge. Back, close and more each come from newItem as an icon followed by hidden text,
 * so their image and label fields are read back by child index. Text setters hide a label when it
 * is empty, image setters ignore empty URLs, and setTheme applies one colour to all four texts.
 */
package com.brivitro.framework.webapp.ui.title.h5;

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

import com.bumptech.glide.Glide;
import com.brivitro.framework.tools.DisplayUtil;
import com.brivitro.framework.webapp.R;
import com.brivitro.framework.webapp.ui.title.view.NavigationBarActionLayout;
import com.brivitro.framework.webapp.ui.title.view.NavigationBarActionView;

/**
 * H5 风格 TitleLayout：左侧 返回、关闭、自定义按钮，中间标题，右侧 自定义按钮、更多
 */
public class H5TitleLayout extends FrameLayout implements IH5NavigationBar {

    /**
     * Icon edge in dp, converted to pixels in newItem; setBackViewSize and setMoreViewSize can
     * later override it in pixels.
     */
    private static final int ICON_SIZE = 20;

    private LinearLayout backLayout;
    private ImageView backImage;
    private TextView backText;
    private LinearLayout closeLayout;
    private ImageView closeImage;
    private TextView closeText;
    private NavigationBarActionLayout backActionLayout;
    private TextView titleView;
    private NavigationBarActionLayout menuActionLayout;
    private FrameLayout moreContainer;
    private LinearLayout moreLayout;
    private ImageView moreImage;
    private TextView moreText;
    private TextView moreBadge;

    public H5TitleLayout(Context context) {
        this(context, null);
    }

    public H5TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // One bar height, 44dp in pixels, shared by both rows and every item so that icons and
        // actions line up vertically.
        int height = DisplayUtil.dp2px(44);
        setBackgroundColor(getResources().getColor(R.color.webapp_ui_title_background));

        LinearLayout left = new LinearLayout(context);
        left.setGravity(Gravity.CENTER_VERTICAL);
        backLayout = newItem(context, R.drawable.webapp_ui_ic_back);
        // Child 0 is the ImageView and child 1 the TextView, in the order newItem adds them;
        // changing that order breaks these casts.
        backImage = (ImageView) backLayout.getChildAt(0);
        backText = (TextView) backLayout.getChildAt(1);
        left.addView(backLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));
        closeLayout = newItem(context, R.drawable.webapp_ui_ic_close);
        closeImage = (ImageView) closeLayout.getChildAt(0);
        closeText = (TextView) closeLayout.getChildAt(1);
        left.addView(closeLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));
        backActionLayout = new NavigationBarActionLayout(context);
        backActionLayout.setGravity(Gravity.CENTER_VERTICAL);
        // Custom back-side actions come after close, so with everything visible the row reads
        // back, close, actions.
        left.addView(backActionLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));
        addView(left, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height, Gravity.START | Gravity.CENTER_VERTICAL));

        titleView = new TextView(context);
        titleView.setTextColor(getResources().getColor(R.color.webapp_ui_title_text));
        titleView.setTextSize(17);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Kept to one line, ellipsized at the end and capped at 180dp, so a long page title stays
        // in a bounded box in the middle of the bar.
        titleView.setMaxWidth(DisplayUtil.dp2px(180));
        // CENTER gravity centres the title on the whole bar, not on the space left between the two
        // rows.
        addView(titleView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        LinearLayout right = new LinearLayout(context);
        right.setGravity(Gravity.CENTER_VERTICAL);
        menuActionLayout = new NavigationBarActionLayout(context);
        menuActionLayout.setGravity(Gravity.CENTER_VERTICAL);
        right.addView(menuActionLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));
        // The extra FrameLayout lets the badge lie over the more button instead of sitting beside
        // it.
        moreContainer = new FrameLayout(context);
        moreLayout = newItem(context, R.drawable.webapp_ui_ic_more);
        moreImage = (ImageView) moreLayout.getChildAt(0);
        moreText = (TextView) moreLayout.getChildAt(1);
        moreContainer.addView(moreLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));
        moreBadge = newBadge(context);
        // TOP|END pins the badge to the container's top-end corner, over the icon.
        moreContainer.addView(moreBadge, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        right.addView(moreContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));
        // Right row pinned to the end edge; inside it, custom menu actions come first, so more
        // stays outermost.
        addView(right, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    /**
     * 图片 + 文字的按键，文字为空时不显示
     */
    private LinearLayout newItem(Context context, int iconRes) {
        LinearLayout item = new LinearLayout(context);
        item.setGravity(Gravity.CENTER_VERTICAL);
        // 8dp horizontal padding widens each item's touch area beyond the 20dp icon.
        int padding = DisplayUtil.dp2px(8);
        item.setPadding(padding, 0, padding, 0);
        ImageView image = new ImageView(context);
        image.setImageResource(iconRes);
        int size = DisplayUtil.dp2px(ICON_SIZE);
        item.addView(image, new LinearLayout.LayoutParams(size, size));
        TextView text = new TextView(context);
        text.setTextColor(getResources().getColor(R.color.webapp_ui_title_text));
        text.setTextSize(15);
        text.setSingleLine();
        // Starts GONE, so only the icon shows until setText supplies non-empty text.
        text.setVisibility(View.GONE);
        item.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return item;
    }

    private TextView newBadge(Context context) {
        TextView badge = new TextView(context);
        badge.setBackgroundResource(R.drawable.webapp_ui_badge_bg);
        badge.setTextColor(context.getResources().getColor(R.color.webapp_ui_badge_text));
        badge.setTextSize(10);
        badge.setGravity(Gravity.CENTER);
        // A 16dp minimum width keeps a one-digit badge compact; longer text such as "99+" widens
        // it past that, with 4dp padding on each side.
        badge.setMinWidth(DisplayUtil.dp2px(16));
        int padding = DisplayUtil.dp2px(4);
        badge.setPadding(padding, 0, padding, 0);
        badge.setVisibility(View.GONE);
        return badge;
    }

    private void setText(TextView view, String text) {
        view.setText(text);
        // Empty or null text hides the label so no gap is left beside the icon; for example,
        // setBackText("") shows only the icon.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private void loadImage(ImageView view, String url) {
        // An empty URL keeps the current icon, which is the built-in drawable until a URL has
        // loaded.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(getContext()).load(url).into(view);
        }
    }

    private void setViewSize(View view, int w, int h) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A dimension of zero or less stays unchanged, so setBackViewSize(0, 60) changes only the
        // height, to 60px.
        if (w > 0) {
            params.width = w;
        }
        if (h > 0) {
            params.height = h;
        }
        // Setting the params again requests a new layout; changing the fields alone would not.
        view.setLayoutParams(params);
    }

    /**
     * 主题为 style 资源，读取其中的 android:textColor（文字颜色）和 android:background（背景）
     */
    @Override
    public void setTheme(int theme) {
        // 0 means no theme, so the bar keeps its current look.
        if (theme == 0) {
            return;
        }
        // The order of the attribute array fixes the indices read below: 0 is textColor and 1 is
        // background.
        TypedArray array = getContext().obtainStyledAttributes(theme, new int[]{android.R.attr.textColor, android.R.attr.background});
        // hasValue tells an absent colour apart from a real colour value of 0, which getColor's
        // default alone could not.
        if (array.hasValue(0)) {
            int color = array.getColor(0, 0);
            setTitleColor(color);
            setBackTextColor(color);
            setCloseTextColor(color);
            setMoreTextColor(color);
        }
        // getDrawable returns null when the style has no background, leaving the current one.
        Drawable background = array.getDrawable(1);
        if (background != null) {
            setBackground(background);
        }
        // TypedArray instances are pooled, so this one must be recycled once its values are read.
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
        backLayout.setOnClickListener(listener);
    }

    @Override
    public void setCloseClickListener(OnClickListener listener) {
        closeLayout.setOnClickListener(listener);
    }

    @Override
    public void setMoreClickListener(OnClickListener listener) {
        moreLayout.setOnClickListener(listener);
    }

    @Override
    public void setMoreBadgeNumber(int num) {
        // 小于等于0隐藏，超过99显示99+
        moreBadge.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
        // For example, 5 shows "5" and 120 shows "99+". The text is set even while the badge is
        // hidden, so it is already right once the count turns positive.
        moreBadge.setText(num > 99 ? "99+" : String.valueOf(num));
    }

    @Override
    public void setBackUrl(String url) {
        // Replaces the default back icon only for a non-empty url; Glide loads it asynchronously.
        loadImage(backImage, url);
    }

    @Override
    public void setBackText(String text) {
        setText(backText, text);
    }

    @Override
    public void setBackTextColor(int color) {
        // Also called by setTheme; the colour applies even while the label is hidden.
        backText.setTextColor(color);
    }

    @Override
    public void setBackTextSize(float size) {
        backText.setTextSize(size);
    }

    @Override
    public void setBackVisibility(int visibility) {
        // Applies to the whole back item, icon and text together.
        backLayout.setVisibility(visibility);
    }

    @Override
    public void setCloseText(String text) {
        setText(closeText, text);
    }

    @Override
    public void setCloseTextColor(int color) {
        closeText.setTextColor(color);
    }

    @Override
    public void setCloseTextSize(float size) {
        closeText.setTextSize(size);
    }

    @Override
    public void setCloseUrl(String url) {
        loadImage(closeImage, url);
    }

    @Override
    public void setCloseVisibility(int visibility) {
        closeLayout.setVisibility(visibility);
    }

    @Override
    public void setMoreText(String text) {
        setText(moreText, text);
    }

    @Override
    public void setMoreTextColor(int color) {
        moreText.setTextColor(color);
    }

    @Override
    public void setMoreTextSize(float size) {
        moreText.setTextSize(size);
    }

    @Override
    public void setMoreUrl(String url) {
        loadImage(moreImage, url);
    }

    @Override
    public void setMoreVisibility(int visibility) {
        // Acts on the container, so the badge hides together with the more button.
        moreContainer.setVisibility(visibility);
    }

    @Override
    public void addBackLayoutAction(NavigationBarActionView... actionView) {
        for (NavigationBarActionView view : actionView) {
            // Each action fills the bar height so its touch area matches the other items; actions
            // are appended after existing ones until clearBackLayoutAction removes them all.
            backActionLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void clearBackLayoutAction() {
        backActionLayout.removeAllViews();
    }

    @Override
    public void addMenuLayoutAction(NavigationBarActionView... actionView) {
        for (NavigationBarActionView view : actionView) {
            // Appended after earlier menu actions and before the more button, each filling the bar
            // height.
            menuActionLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void clearMenuLayoutAction() {
        menuActionLayout.removeAllViews();
    }

    @Override
    public void setBackViewSize(int w, int h) {
        // Applies to the icon only, in pixels, not to the whole back item.
        setViewSize(backImage, w, h);
    }

    @Override
    public void setMoreViewSize(int w, int h) {
        setViewSize(moreImage, w, h);
    }

    @Override
    public void setBackgroundLayoutColor(int color) {
        // A later setTheme whose style has a background replaces this colour.
        setBackgroundColor(color);
    }
}
