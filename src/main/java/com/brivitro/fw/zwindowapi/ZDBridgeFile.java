/*
 * File helpers for the window API. deleteFile removes a file off the main thread and reports
 * through a callback, while exists answers synchronously with a ZWindowResult. Both accept only a
 * String path parameter, and every failure answers with result false.
 */
package com.brivitro.fw.zwindowapi;

import com.brivitro.fDriver.util.HandlerUtil;
import com.brivitro.fDriver.util.ThreadUtils;
import com.brivitro.framework.zmas.window.ZMASWindowApiCallBack;
import com.brivitro.framework.zmas.window.request.ZMASWindowRequest;
import com.brivitro.fw.zwindowapi.response.ZWindowResult;

import java.io.File;
import java.util.HashMap;

public class ZDBridgeFile extends BaseZWindowApi {

    /**
     * 删除文件
     *
     * @param request
     */
    public void deleteFile(ZMASWindowRequest<HashMap<String, Object>> request, final ZMASWindowApiCallBack<ZWindowResult<Boolean>> callback) {
        // A missing or non-String path is rejected at once on the calling thread, and no
        // background work is started.
        if (request.getParams().get("path") instanceof String) {
            final String filepath = (String) request.getParams().get("path");
            // Checks and deletion run on a background thread, and every reply, success or failure,
            // is posted back to the UI thread before onCall fires.
            ThreadUtils.runOnBackgroundThread(() -> {
                try {
                    File file = new File(filepath);
                    if (!file.exists()) {
                        HandlerUtil.runOnUiThread(() -> onFailWithResult(callback, "文件不存在", false));
                        return;
                    }
                    // Directories are refused, so only plain files reach delete.
                    if (file.isDirectory()) {
                        HandlerUtil.runOnUiThread(() -> onFailWithResult(callback, "路径不是文件,可能是文件夹!", false));
                        return;
                    }
                    // File.delete returning false, for example without write access, is reported
                    // as a failure reply rather than as an exception.
                    final boolean result = file.delete();
                    HandlerUtil.runOnUiThread(() -> {
                        if (result) {
                            onSuccess(callback, true);
                        } else {
                            onFailWithResult(callback, "删除失败", false);
                        }
                    });
                } catch (Throwable throwable) {
                    HandlerUtil.runOnUiThread(() -> onFailWithResult(callback, "删除异常,请重试", false));
                }
            });
        } else {
            onFailWithResult(callback, "传入参数有误,请确认传参", false);
        }
    }

    public ZWindowResult<Boolean> exists(ZMASWindowRequest<HashMap<String, Object>> request) {
        if (request.getParams().get("path") instanceof String) {
            try {
                final String filepath = (String) request.getParams().get("path");
                File file = new File(filepath);
                // Also returns true for a directory, since only exists is checked. A missing file,
                // a wrong path type and a thrown error all end in the same failure reply.
                if (file.exists()) {
                    return success(true);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return failWithResult("文件不存在", false);
    }
}
