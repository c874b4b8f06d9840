/*
 * A container view that holds one navigation-bar style chosen at run time: initView creates an H5,
 * mini or pop title layout, adds it as a child and keeps it as the delegate. Each setter then
 * forwards to that delegate. Common settings go through IWebNavigationBar. Back, close, more and
 * menu styling reach the delegate only if it implements IH5NavigationBar, and home settings only
 * if it implements IMiniNavigationBar; otherwise these calls do nothing. initView has to run
 * before any setter that calls the delegate directly.
 */
package com.brivitro.framework.webapp.ui.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitro.framework.webapp.ui.title.h5.H5TitleLayout;
import com.brivitro.framework.webapp.ui.title.h5.IH5NavigationBar;
import com.brivitro.framework.webapp.ui.title.mini.IMiniNavigationBar;
import com.brivitro.framework.webapp.ui.title.mini.MiniTitleLayout;
import com.brivitro.framework.webapp.ui.title.pop.PopTitleLayout;
import com.brivitro.framework.webapp.ui.title.view.NavigationBarActionView;

public class WebNavigationBar extends FrameLayout {

    /**
     * Null until initView runs; it is set together with the added child, so both refer to the same
     * title layout.
     */
    private IWebNavigationBar iWebNavigationBar;
    private Context mContext;
    /**
     * Cached by setTitle so that getTitle can answer without asking the delegate.
     */
    private String title;

    /**
     * Each constructor keeps the context, which initView later uses to build the chosen title
     * layout.
     */
    public WebNavigationBar(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }

    public WebNavigationBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public WebNavigationBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    /**
     * 根据不同菜单类型初始化不同的风格菜单
     *
     * @param type
     */
    public void initView(WebNavigationBarType type) {
        // Full width, with the height taken from the title layout's own content.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewGroup webNavigationBar = null;
        // Each branch builds its layout with the stored context and keeps it both in the typed
        // delegate field and in the ViewGroup to be added.
        if (type == WebNavigationBarType.H5) {
            H5TitleLayout titleLayout = new H5TitleLayout(mContext);
            iWebNavigationBar = titleLayout;
            webNavigationBar = titleLayout;
        } else if (type == WebNavigationBarType.MINI) {
            MiniTitleLayout titleLayout = new MiniTitleLayout(mContext);
            iWebNavigationBar = titleLayout;
            webNavigationBar = titleLayout;
        } else if(type == WebNavigationBarType.POP){
            PopTitleLayout titleLayout = new PopTitleLayout(mContext);
            iWebNavigationBar = titleLayout;
            webNavigationBar = titleLayout;
        }
        // Calling initView again adds a further layout and points the delegate at the newest one,
        // leaving the earlier layout in place.
        addView(webNavigationBar, layoutParams);
    }

    public void setTheme(@IdRes int resId) {
        // Direct delegate calls like this one throw a NullPointerException if initView has not run
        // yet.
        iWebNavigationBar.setTheme(resId);
    }

    public void setTitle(String title) {
        // The title is stored first, so getTitle returns the last value passed here, or null
        // before any call.
        this.title = title;
        iWebNavigationBar.setTitle(title);
    }

    public String getTitle() {
        return title;
    }

    public void setTitleColor(@ColorInt int color) {
        iWebNavigationBar.setTitleColor(color);
    }

    public void setTitleSize(float size) {
        iWebNavigationBar.setTitleSize(size);
    }

    /**
     * 设置返回按键的图片
     *
     * @param url
     */
    public void setBackImage(String url) {
        // instanceof is false for a null delegate, so this and the other type-checked setters do
        // nothing before initView and for layouts that lack IH5NavigationBar.
        if(iWebNavigationBar instanceof IH5NavigationBar){
            ((IH5NavigationBar) iWebNavigationBar).setBackUrl(url);
        }
    }

    /**
     * 设置返回菜单的文本
     *
     * @param text
     */
    public void setBackText(String text) {
        if(iWebNavigationBar instanceof IH5NavigationBar){
            ((IH5NavigationBar) iWebNavigationBar).setBackText(text);
        }
    }

    /**
     * 设置返回按键文本的颜色
     */
    public void setBackTextColor(@ColorInt int color) {
        if(iWebNavigationBar instanceof IH5NavigationBar){
            ((IH5NavigationBar) iWebNavigationBar).setBackTextColor(color);
        }
    }

    /**
     * 设置返回菜单文本的大小
     *
     * @param size
     */
    public void setBackTextSize(float size) {
        if(iWebNavigationBar instanceof IH5NavigationBar){
            ((IH5NavigationBar) iWebNavigationBar).setBackTextSize(size);
        }
    }

    /**
     * 设置返回按键的点击事件
     *
     * @param listener
     */
    public void setBackClickListener(View.OnClickListener listener) {
        // Unlike the back styling setters, the listener goes through the common interface, so
        // every layout style receives it.
        iWebNavigationBar.setBackClickListener(listener);
    }

    /**
     * 设置返回按键的隐藏
     *
     * @param visibility
     */
    public void setBackVisibility(int visibility) {
        if(iWebNavigationBar instanceof IH5NavigationBar){
            ((IH5NavigationBar) iWebNavigationBar).setBackVisibility(visibility);
        }
    }

    /**
     * 设置关闭的文本
     *
     * @param text
     */
    public void setCloseText(String text) {
        if (iWebNavigationBar instanceof IH5NavigationBar) {
            ((IH5NavigationBar) iWebNavigationBar).setCloseText(text);
        }
    }

    /**
     * 设置关闭文本的颜色
     *
     * @param color
     */
    public void setCloseTextColor(@ColorInt int color) {
        if (iWebNavigationBar instanceof IH5NavigationBar) {
            ((IH5NavigationBar) iWebNavigationBar).setCloseTextColor(color);
        }
    }

    /**
     * 设置关闭文本的大小
     *
     * @param size
     */
    public void setCloseTextSize(float size) {
        if (iWebNavigationBar instanceof IH5NavigationBar) {
            ((IH5NavigationBar) iWebNavigationBar).setCloseTextSize(size);
        }
    }

    /**
     * 设置关闭按键的图片
     * @param url
     */
    public void setCloseImage(String url){
        if (iWebNavigationBar instanceof IH5NavigationBar) {
            ((IH5NavigationBar) iWebNavigationBar).setCloseUrl(url);
        }
    }

    /**
     * 设置关闭图片的点击事件
     * @param listener
     */
    public void setCloseClickListener(View.OnClickListener listener) {
        iWebNavigationBar.setCloseClickListener(listener);
    }

    /**
     * 设置关闭文本的监听事件
     * @param listener
     */
    public void setCloseTextClickListener(View.OnClickListener listener) {
        // Forwards to the same delegate method as setCloseClickListener, so the delegate cannot
        // tell a text listener from an image listener.
        iWebNavigationBar.setCloseClickListener(listener);
    }

    /**
     * 设置关闭菜单的隐藏
     *
     * @param visibility
     */
    public void setCloseVisibility(int visibility) {
        if (iWebNavigationBar instanceof IH5NavigationBar) {
            ((IH5NavigationBar) iWebNavigationBar).setCloseVisibility(visibility);
        }
    }

    /**
     * 设置主页点击图片的监听事件
     * @param listener
     */
    public void setHomeClickListener(View.OnClickListener listener) {
        // Home settings apply only to layouts implementing IMiniNavigationBar; for any other
        // layout the call is dropped.
        if (iWebNavigationBar instanceof IMiniNavigationBar) {
            ((IMiniNavigationBar) iWebNavigationBar).setHomeClickListener(listener);
        }
    }

    /**
     * 设置进入主页的隐藏
     *
     * @param visibility
     */
    public void setHomeVisibility(int visibility) {
        if (iWebNavigationBar instanceof IMiniNavigationBar) {
            ((IMiniNavigationBar) iWebNavigationBar).setHomeVisibility(visibility);
        }
    }

    /**
     * 设置更多按键的文字内容
     *
     * @param text
     */
    public void setMoreText(String text) {
        if (iWebNavigationBar instanceof IH5NavigationBar) {
            ((IH5NavigationBar) iWebNavigationBar).setMoreText(text);
        }
    }

    /**
     * 设置更多图片的文本颜色
     *
     * @param color
     */
    public void setMoreTextColor(@ColorInt int color) {
        if (iWebNavigationBar instanceof IH5NavigationBar) {
            ((IH5NavigationBar) iWebNavigationBar).setMoreTextColor(color);
        }
    }

    /**
     * 设置更多图片的文本大小
     * @param size
     */
    public void setMoreTextSize(float size) {
        if (iWebNavigationBar instanceof IH5NavigationBar) {
            ((IH5NavigationBar) iWebNavigationBar).setMoreTextSize(size);
        }
    }

    /**
     * 设置更多按键的图片
     */
    public void setMoreImage(String url){
        if (iWebNavigationBar instanceof IH5NavigationBar) {
            ((IH5NavigationBar) iWebNavigationBar).setMoreUrl(url);
        }
    }

    /**
     * 设置更多菜单的点击事件
     *
     * @param listener
     */
    public void setMoreClickListener(OnClickListener listener) {
        // The parameter type is View.OnClickListener, which FrameLayout makes visible here as
        // OnClickListener.
        iWebNavigationBar.setMoreClickListener(listener);
    }

    /**
     * 设置更多菜单的隐藏
     *
     * @param visibility
     */
    public void setMoreVisibility(int visibility) {
        if (iWebNavigationBar instanceof IH5NavigationBar) {
            ((IH5NavigationBar) iWebNavigationBar).setMoreVisibility(visibility);
        }
    }

    /**
     * 设置返回菜单
     *
     * @param actionView
     */
    public void addBackLayoutAction(NavigationBarActionView... actionView) {
        // The varargs arrive as one array and are passed on as that array; a call with no
        // arguments passes an empty array.
        if (iWebNavigationBar instanceof IH5NavigationBar) {
            ((IH5NavigationBar) iWebNavigationBar).addBackLayoutAction(actionView);
        }
    }

    /**
     * 清除返回菜单中所有的元素
     */
    public void clearBackLayoutAction() {
        if (iWebNavigationBar instanceof IH5NavigationBar) {
            ((IH5NavigationBar) iWebNavigationBar).clearBackLayoutAction();
        }
    }

    /**
     * 设置更多菜单的方法
     *
     * @param actionView
     */
    public void addMenuLayoutAction(NavigationBarActionView... actionView) {
        // The back and menu action groups are kept apart: adding to or clearing one calls
        // different delegate methods than the other.
        if (iWebNavigationBar instanceof IH5NavigationBar) {
            ((IH5NavigationBar) iWebNavigationBar).addMenuLayoutAction(actionView);
        }
    }

    /**
     * 清除更多菜单中所有的元素
     */
    public void clearMenuLayoutAction() {
        if (iWebNavigationBar instanceof IH5NavigationBar) {
            ((IH5NavigationBar) iWebNavigationBar).clearMenuLayoutAction();
        }
    }

    /**
     * 设置返回键菜单的大小
     */
    public void setBackViewSize(int w, int h) {
        // Width and height are passed through unchanged; their units and any special values are up
        // to the delegate.
        if (iWebNavigationBar instanceof IH5NavigationBar) {
            ((IH5NavigationBar) iWebNavigationBar).setBackViewSize(w, h);
        }
    }

    /**
     * 设置更多的大小
     *
     * @param w
     * @param h
     */
    public void setMoreViewSize(int w, int h) {
        if (iWebNavigationBar instanceof IH5NavigationBar) {
            ((IH5NavigationBar) iWebNavigationBar).setMoreViewSize(w, h);
        }
    }

    /**
     * 设置More按键上的角标
     * @param num
     */
    public void setMoreBadgeNumber(int num){
        // IWebNavigationBar supplies an empty default for this method, so layouts that do not
        // override it ignore the badge number.
        iWebNavigationBar.setMoreBadgeNumber(num);
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        // The color is set on this container first and then passed to an IH5NavigationBar delegate
        // through setBackgroundLayoutColor; with no such delegate, only the container changes.
        super.setBackgroundColor(color);
        if (iWebNavigationBar instanceof IH5NavigationBar) {
            ((IH5NavigationBar) iWebNavigationBar).setBackgroundLayoutColor(color);
        }
    }
}
