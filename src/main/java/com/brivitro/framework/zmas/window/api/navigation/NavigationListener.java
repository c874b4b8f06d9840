package com.brivitro.framework.zmas.window.api.navigation;

import com.brivitro.framework.zmas.window.api.navigation.action.ActionStyle;
import com.brivitro.framework.zmas.window.api.navigation.action.CustomNavigationActionsOnClickListener;
import com.brivitro.framework.zmas.window.api.navigation.action.NavigationActionOnClickListener;
import com.brivitro.framework.zmas.window.api.navigation.action.NavigationActionsOnClickListener;
import com.brivitro.framework.zmas.window.api.request.ZMASNavigatorBean;

/**
 * Contract a page implements to let windows drive its native navigation bar; methods with default
 * bodies are optional.
 */
public  interface  NavigationListener {

    /**
     * 设置背景颜色
     *
     * @param rgb 背景颜色
     */
    void setBackgroundColor(int rgb);

    /**
     * 设置标题颜色
     *
     * @param color 标题颜色
     */
    void setTitleColor(int color);

    /**
     * 关闭原生导航，使用H5的导航栏
     */
    void onClose();

    /**
     * 更改标题
     *
     * @param title 标题
     */
    void setTitle(String title);

    /**
     * 设置左侧按钮
     *
     * @param actionStyle 按钮样式
     * @param listener    点击事件
     */
    void setLeftButton(ActionStyle actionStyle, NavigationActionOnClickListener listener);

    /**
     * 设置右侧按钮
     *
     * @param actionStyle 按钮样式
     * @param listener    点击事件
     */
    void setRightButton(ActionStyle actionStyle, NavigationActionOnClickListener listener);

    /**
     * 添加右侧按钮
     *
     * @param actionStyle 按钮样式
     * @param listener    点击事件
     */
    void addRightButton(ActionStyle actionStyle, NavigationActionOnClickListener listener);

    /**
     * 设置右侧按钮组
     *
     * @param actions  按钮组
     * @param listener 点击事件
     */
    void setRightButtons(ActionStyle[] actions, NavigationActionsOnClickListener listener);

    /**
     * 添加左侧按钮
     *
     * @param actionStyle 按钮样式
     * @param listener    点击事件
     */
    void addLeftButton(ActionStyle actionStyle, NavigationActionOnClickListener listener);

    /**
     * 设置左侧按钮组
     *
     * @param actionStyle 按钮组
     * @param listener    点击事件
     */
    void setLeftButtons(ActionStyle[] actionStyle, NavigationActionsOnClickListener listener);

    /**
     * 隐藏或者显示导航栏
     *
     * @param hidden 是否隐藏
     */
    void onHidden(boolean hidden);

    /**
     * 获取导航栏高度
     *
     * @return int
     */
    default int getHeight() {
        // 0 means no native bar height was reported; implementations showing a bar should override
        // this.
        return 0;
    }

    /**
     * 获取底部tab区域的高度（vue）
     *
     * @return int
     */
    default int getTabBarHeight() {
        // Returns 0 unless overridden, so callers must treat 0 as "no tab bar".
        return 0;
    }

    /**
     * 追加到浮窗
     */
    default void addToFloatingWindows() {
    }

    /**
     * 自定义按钮组
     */

    default void setCustomLeftButtons(ZMASNavigatorBean.ZNavigatorItemButtons znavigatorItemButtons, CustomNavigationActionsOnClickListener listener) {

    }

    /**
     * Does nothing unless overridden, so custom buttons are silently ignored by implementations
     * that skip it.
     */
    default void setCustomRightButtons(ZMASNavigatorBean.ZNavigatorItemButtons znavigatorItemButtons, CustomNavigationActionsOnClickListener listener) {

    }

    /**
     * No-op by default; only implementations that support disabling the pan gesture act on it.
     */
    default void setDisablePanGR(boolean disable) {

    }

    /**
     * 修改单行title文本内容
     *
     * @param singleName 文本内容（为空时，则移除文本）
     */
    default void setSingleName(String singleName) {

    }

    /**
     * 替换url（替换 push 到登录页的 url）
     *
     * @param replaceURL 替换 bean（url、extData、DispatchLogin）
     */
    default void replaceURL(ZMASNavigatorBean.ReplaceURL replaceURL) {
    }

    /**
     * 设置系统标题背景
     */
    default void setSystemButton(ZMASNavigatorBean.SystemBarButtonParams params) {

    }

    /**
     * 拥有自定义返回事件，
     * 如果切有某些操作需要处理，
     * 给当前native判断操作
     * @param onClickListener 回调监听
     */
    default void setBackAction(NavigationActionOnClickListener onClickListener) {}

    /**
     * 设置标题的一些参数
     * @param item 标题参数
     */
    default void setAttributedTitle(ZMASNavigatorBean.ZNavigatorItem item) {}

}
