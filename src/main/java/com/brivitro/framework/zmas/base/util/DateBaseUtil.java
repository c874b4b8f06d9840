/*
 * Enlarges the buffer that holds SQLite query results by writing CursorWindow's private static
 * sCursorWindowSize through reflection, then logs the value read back, converted to megabytes.
 */
package com.brivitro.framework.zmas.base.util;

import android.database.CursorWindow;
import android.os.Build;

import com.brivitro.framework.zmas.manager.ZMASManager;

import java.lang.reflect.Field;

/**
 * 数据库工具类
 */

public class DateBaseUtil {

  public static final String ZM_DATEBASEUTIL = "[DateBaseUtil]";

  /**
   * 重新设置CursorWindow大小
   *
   * @param size 按MB来计算，为0时使用4MB
   */
  public static void resetCursorWindowSize(int size) {
    if (Build.VERSION.SDK_INT < 14) {
      return;
    }
    try {
      //MB
      if (size == 0) {
        size = 4;
      }
      Field field = CursorWindow.class.getDeclaredField("sCursorWindowSize");
      field.setAccessible(true);
      // Converts megabytes to bytes in int arithmetic: 8 gives 8388608, while 2048 or more exceeds
      // Integer.MAX_VALUE and wraps.
      field.setInt(null, size * 1024 * 1024);
      ZMASManager.logger.info(ZM_DATEBASEUTIL, "\u8bbe\u7f6eCursorWindow\u5927\u5c0f\uff0c\u4fee\u6539\u540esize\uff1a" + field.getInt(null) / (1024 * 1024) + "MB");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
