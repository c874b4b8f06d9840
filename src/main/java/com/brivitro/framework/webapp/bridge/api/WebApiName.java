/*
 * Defines the string names that web pages use to call native bridge functions, one constant per
 * API, so handlers and callers share the same spellings. Handlers report the name they answer to
 * through getName, as SetTitleHandler and MediaHandler do with these constants.
 */
package com.brivitro.framework.webapp.bridge.api;

/**
 * description：H5调用原生API
 */
public interface WebApiName {

    String OPEN_URL_API = "openURL"; //打开H5页面(参数：url)

    /**
     * SetTitleHandler returns this value from getName, and handles the title text and the title
     * colors under it.
     */
    String SET_TITLE_API = "setTitle"; //设置顶部TitleBar上的标题

    String CLOSE_WINDOW_API = "closeWindow"; //关闭H5窗口

    String SHOW_CONFIRM_API = "confirm"; //显示一个确认框

    String SHOW_LOADING_API = "showLoading"; //显示一个加载框

    String DISMISS_DIALOG_API = "dismiss"; //关闭提示框

    String SHOW_TOAST_API = "toast"; //显示toast

    /**
     * ScanCodeHandler returns the literal "scanCode" rather than this constant, so changing this
     * value alone does not change that handler's name.
     */
    String SCAN_CODE_API = "scanCode"; //扫码

    String REPLACE_URL = "replaceURL";

    String SELECT_ADDRESS_API = "chooseAddress"; //调取地址薄

    String GET_VERSION_API = "getVersion"; //容器版本

    String GET_USER_INFO_API = "getUserInfo"; //获取员工信息

    String FACE_RECOGNITION_API = "faceRecognition"; //人脸采集

    String PAY_API = "pay"; //支付

    /**
     * The constant's name and its value use different wording, and callers must send the value,
     * "canUsePermission".
     */
    String CHECK_PERMISSIONS = "canUsePermission"; //权限检测

    String GET_STORAGE_API = "getStorage"; //获取存储索引值

    String SET_STORAGE_API = "setStorage"; //设置索引值

    String REMOVE_STORAGE_API = "removeStorage"; //清除索引值

    String CLEAR_STORAGE_API = "clearStorage"; //清除所有索引值

    String GET_STORAGE_INFO_API = "getStorageInfo"; //获取存储详情

    String CLOSE_SCAN_IDCARD = "closeScanIDCards"; //关闭拍摄身份证

    String OPEN_SCAN_IDCARD = "openScanIDCards"; //身份证识读-拍摄身份证

    String DESIGN_SCAN_CODE = "designScanCode"; //扫条形码拍面单

    String CLOSE_SCAN_CODE = "closeScanCode";

    String PAUSE_SCAN_CODE = "pauseScanCode";

    String START_SCAN_CODE = "startScanCode";

    /**
     * The plural and singular image-choosing names differ only by the trailing s. MediaHandler
     * answers to the singular one below.
     */
    String CHOOSEIMAGES_REQUEST_API = "chooseImages"; //批量选择相册或者相机拍照(多选)

    String CHOOSEIMAGE_REQUEST_API = "chooseImage"; //选择单张相册或者相机拍照(单选)

    String OPEN_WINDOW_API = "openWindow";

    String GET_LOCATION_API = "getLocation";

    String CHECK_UPDATE = "checkUpdate"; //检测更新

    String NAVIGATION_BAR_API = "setNavigationStatus"; //设置导航栏状态

    String FULL_SCREEN_STATUSBAR_STYLE = "setStatusBarStyle";

    String FULL_SCREEN_CLOSE_STYLE = "setCloseStyle";

    String SET_LEFT_API = "setLeft";

    String SET_CLOSE_API = "setClose";

    String SET_THEME_STYLE = "setThemeStyle";

    String INVOKE_BORWSER = "invokeBrowser";

    String GET_RECORD_VOLUME = "getRecordVolume";

    String START_RECORD = "startRecord";

    String START_LISTENING = "startListening";

    String STOP_RECORD = "stopRecord";

    String STOP_LISTENING = "stopListening";

    String CANCEL_RECORD = "cancelRecord";

    String CANCEL_LISTENING = "cancelListening";

    String LISTENING = "onListening";

    String VOLUME_CHANGED = "onVolumeChanged";

    String LISTENING_COMPLETE = "onListeningComplete";

    String ON_RECORD_END = "onRecordEnd";

    String CALL_TELEPHONE = "makeCall";

    String VIBRATE = "vibrate";

    String FLASH_LIGHT = "switchFlashLight";

    String DEVICE_INFO_API = "deviceInfo";

    String EMIT_EVENT = "emitEvent";
}
