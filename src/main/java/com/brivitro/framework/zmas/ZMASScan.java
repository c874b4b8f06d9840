/*
 * Static facade over the ZMASScanManager singleton. It can launch a scan screen in several
 * overload variants, decode a code from a Bitmap, and build a QR code Bitmap. Each call fetches
 * the manager through getInstance() and forwards its arguments unchanged. The class also declares
 * string constants that name scan result fields and options, and integer codes for start types and
 * code kinds.
 */
package com.brivitro.framework.zmas;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.brivitro.framework.zmas.scan.ScanListener;
import com.brivitro.framework.zmas.scan.ZMASScanManager;

public class ZMASScan {

    @Deprecated
    public static void init(Application application) {
        // Deprecated path that hands the Application to the manager. None of the scan overloads
        // here takes an Application.
        ZMASScanManager.getInstance().init(application);
    }

    /**
     * 拉起扫描二维码界面
     *
     * @param scanListener scanListener
     */
    public static void scan(ScanListener scanListener) {
        // The listener-based overloads take no Activity. The Activity-based overloads below
        // instead take a start type and no listener.
        ZMASScanManager.getInstance().scan(scanListener);
    }

    /**
     * 拉起扫描二维码界面
     *
     * @param isSupportedSelectImage isSupportedSelectImage
     * @param scanListener           scanListener
     */
    public static void scan(boolean isSupportedSelectImage, ScanListener scanListener) {
        ZMASScanManager.getInstance().scan(isSupportedSelectImage, scanListener);
    }

    /**
     * scan
     *
     * @param activity activity
     * @param startType startType
     */
    public static void scan(Activity activity, int startType) {
        // The int start type is passed through unchecked. This class defines CAMERA_RESULT 0,
        // PHOTO_RESULT 1 and a START_TYPE key, but never validates the value itself.
        ZMASScanManager.getInstance().scan(activity, startType);
    }

    /**
     * 扫描二维码
     *
     * @param activity         activity
     * @param isSupportedImage isSupportedImage
     * @param startType        startType
     */
    public static void scan(Activity activity, boolean isSupportedImage, int startType) {
        ZMASScanManager.getInstance().scan(activity, isSupportedImage, startType);
    }

    /**
     * 扫描二维码
     *
     * @param activity         activity
     * @param isSupportedImage isSupportedImage 是否支持选择照片
     * @param startType        startType
     * @param enableImagePath  enableImagePath 是否需要返回图片本地路径
     */
    public static void scan(Activity activity, boolean isSupportedImage, int startType, boolean enableImagePath) {
        // Widest Activity overload. enableImagePath reaches the manager untouched, alongside the
        // image-selection flag and start type.
        ZMASScanManager.getInstance().scan(activity, isSupportedImage, startType, enableImagePath);
    }

    /**
     * bitmap解码二维码
     */
    public static String decodeWithBitmap(Context context, Bitmap bitmap) {
        // Returns the manager's decoded String as is. This method adds no handling for a null
        // bitmap or an empty result.
        return ZMASScanManager.getInstance().decodeWithBitmap(context, bitmap);
    }

    /**
     * 生成二维码
     */
    public static Bitmap buildQRCodeBitmap(String content, int size) {
        // Content and size are forwarded with no bounds or null checks at this layer.
        return ZMASScanManager.getInstance().buildQRCodeBitmap(content, size);
    }

    /**
     * Each of these three keys holds a string equal to its own constant name.
     */
    public static final String SCAN_RESULT = "SCAN_RESULT";
    public static final String SCAN_TYPE = "SCAN_TYPE";
    public static final String SCAN_SOURCE = "SCAN_SOURCE";

    /**
     * 开启连续扫描功能
     */
    public static final String IS_MULTIPLE_ENABLE = "isMultipleEnable";
    /**
     * 开启返回图片路径功能
     */
    public static final String ENABLE_RETURN_IMAGE_PATH = "enableReturnImagePath";
    /**
     * Unlike the two option keys above, which hold camelCase strings, this key holds a string
     * equal to its uppercase constant name.
     */
    public static final String SCAN_IMAGE_PATH = "SCAN_IMAGE_PATH";



    /**
     * 错误码，用于区别是扫码失败还是取消扫码。
     * 扫码失败：{@value SCAN_FAIL}
     * 取消扫码：{@value SCAN_CANCEL}
     */
    @Deprecated
    public static final String SCAN_CANCEL = "SCAN_CANCEL";
    /**
     * The comment above SCAN_CANCEL describes both codes. The Deprecated annotation, however,
     * applies only to SCAN_CANCEL, not to SCAN_FAIL.
     */
    public static final String SCAN_FAIL = "SCAN_FAIL";

    /**
     * 调系统相机进行扫描
     */
    public static final int CAMERA_RESULT = 0;
    /**
     * 从相册选择一张本地图片进行扫描
     */
    public static final int PHOTO_RESULT = 1;

    /**
     * 二维码
     */
    public static final int QR_CODE = 0;
    /**
     * 条形码
     */
    public static final int BAR_CODE = 1;
    /**
     * 其他码
     */
    public static final int OTHER_CODE = 2;

    /**
     * Key string distinct from the integer start-type codes. Start types and code kinds reuse the
     * values 0 and 1, so which group a number belongs to must come from context.
     */
    public static final String START_TYPE = "START_TYPE";
}
