package com.brivitro.framework.webapp.util;

import com.brivitro.framework.zmas.window.api.util.BitmapUtils;

/**
 * 本地文件类型判断
 */
public class FileTypeUtil {

    /**
     * 能按图片解码出宽高即为图片（见 BitmapUtils.isImageFile）
     */
    public static boolean isImageFile(String path) {
        return BitmapUtils.isImageFile(path);
    }
}
