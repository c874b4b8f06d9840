/*
 * Holds the string keys used to pass web-page settings through router parameters and the settings
 * read by the pages themselves; it only declares constants and has no behaviour. Several keys in
 * the two groups share the same string value.
 */
package com.brivitro.framework.webapp;

public final class WebAppParams {

    // ZMAS H5小程序通信的相关参数
    public static final String ZMAS_WEB_APP_SHARE = "zmini_shared"; //可分享
    public static final String ZMAS_WEB_APP_SHARED_CONTENT = "share";//需要分享的内容
    public static final String ZMAS_WEB_APP_SCAN = "scan"; //需要能使用扫描 无效
    public static final String ZMAS_WEB_APP_DOWNLOAD_URL = "downloadUrl";//详情页的下载url
    public static final String ZMAS_WEB_APP_NESTEDSCROLL = "isNestedScroll";//是否支持上拉加载下拉刷新

    /**
     * Same string as JS_MINI_ENABLE; WebProvider.open fills this key from the whitelist when the
     * caller did not set it, as the text "true" or "false".
     */
    public static final String ZMAS_WEB_APP_MINI = "zmini_enabled";//webview是否为mini模式使用, true强制开启原生样式, false强制关闭开启原生样式
    public static final String ZMAS_WEB_APP_TITLE = "zmini_title";//标题名称
    public static final String ZMAS_WEB_APP_FULL_SCREEN = "zmini_full_screen";//是否全屏
    public static final String ZMAS_WEB_APP_SHOW_MENU = "zmini_show_menu";//显示功能键

    /**
     * These three share their strings with the JS_MINI_NAV constants below.
     */
    public static final String ZMAS_WEB_APP_NAV_BG_COLOR = "zmini_nav_bgcolor";
    public static final String ZMAS_WEB_APP_NAV_TITLE_COLOR = "zmini_nav_title_color";
    public static final String ZMAS_WEB_APP_NAV_TITLE_SIZE = "zmini_nav_title_size";

    public static final String ZMAS_WEB_APP_ANTHORIZED = "zmini_authorized";//是否需要获取APP登录的 cookie和token,默认false
    /**
     * WebProvider.open uses the literal "url" rather than this constant, so both must stay equal.
     */
    public static final String ZMAS_WEB_APP_URL = "url";
    public static final String ZMAS_WEB_APP_NAME = "zmini_name";//app 名称, 安装夹桌面显示，默认apk name
    public static final String ZMAS_WEB_APP_ICON = "zmini_icon";//app icon
    public static final String ZMAS_WEB_APP_DESC = "zmini_desc";//app desc

    // SDK内部跳转的是用 版本版本号 这个字段
    public static final String APP_VERSION = "version";

    // H5内部使用的配置参数
    public static final String JS_NAV_BG_COLOR = "zt_nav_bgcolor";
    /**
     * The zt_ keys form a separate set with no counterpart in the ZMAS_WEB_APP_ group; only zmini_
     * strings appear in both groups.
     */
    public static final String JS_NAV_TITLE_COLOR = "zt_nav_title_color";
    public static final String JS_NAV_TITLE_TEXT = "zt_nav_title";
    public static final String JS_NAV_TITLE_SIZE = "zt_nav_title_size";
    public static final String JS_SHOW_MENU = "zt_show_menu";
    public static final String JS_FULL_SCREEN = "zt_full_screen";

    public static final String JS_MINI_ENABLE = "zmini_enabled";
    public static final String JS_MINI_FULL_SCREEN = "zmini_full_screen";//是否全屏
    public static final String JS_MINI_SHOW_MENU = "zmini_show_menu";//显示功能键
    /**
     * Unlike its neighbours, this key has no ZMAS_WEB_APP_ counterpart.
     */
    public static final String JS_MINI_CLOSE_ENABLE = "zmini_close_enable";
    public static final String JS_MINI_NAV_BG_COLOR = "zmini_nav_bgcolor";
    public static final String JS_MINI_NAV_TITLE_COLOR = "zmini_nav_title_color";
    public static final String JS_MINI_NAV_TITLE_SIZE = "zmini_nav_title_size";
    public static final String JS_MINI_SHARED = "zmini_shared";
    public static final String JS_MINI_AUTHORIZED = "zmini_authorized";//是否需要获取APP登录的 cookie和token,默认false
    public static final String JS_MINI_TITLE = "zmini_title";
    public static final String JS_MINI_NAME = "zmini_name";//app 名称, 安装夹桌面显示，默认apk name
    public static final String JS_MINI_ICON = "zmini_icon";//app icon
    public static final String JS_MINI_DESC = "zmini_desc";//app desc

    /**
     * 切换横竖屏 , value:landscape,portrait,auto
     */
    public static final String ORIENTATION = "orientation";


    /**
     * 悬浮窗使用的恢复页面的key
     */
    public static final String RESTORE_WEB_URL_KEY = "__restoreFloatWebKey__";



}
