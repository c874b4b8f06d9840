/*
 * Closes a stream in finally blocks so that an IOException from close does not replace the
 * caller's own result; the error is only printed.
 */
package com.brivitro.framework.tools;

import java.io.Closeable;
import java.io.IOException;

public class CloseableUtil {

    /**
     * Closes quietly; null is ignored.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
