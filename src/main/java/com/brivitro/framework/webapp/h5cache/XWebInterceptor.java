/*
 * Decides whether a WebView request is answered from local files instead of the network. URLs that
 * pass H5Util's checks map to one cached file per app and path; a missing file is downloaded
 * synchronously and checked by MD5. Other URLs that OfflineInstallerManager marks offline are
 * served from its files for the given WebView tag. Returning null leaves the request to the
 * WebView's normal loading.
 */
package com.brivitro.framework.webapp.h5cache;

import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.brivitro.framework.tools.FileUtil;
import com.brivitro.framework.tools.MD5Util;
import com.brivitro.framework.webapp.bridge.bean.h5cache.CacheFile;
import com.brivitro.framework.webapp.log.WebLog;
import com.brivitro.framework.webapp.offline.OfflineInstallerManager;
import com.brivitro.framework.webapp.util.H5Util;

import java.io.File;
import java.util.Set;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class XWebInterceptor {
    final static String TAG = "Web-Interceptor";

    /**
     * Both public overloads lead to the Uri version; the tag selects which offline files are used.
     */
    public static WebResourceResponse shouldInterceptRequest(WebResourceRequest webResourceRequest, String webViewInstanceTag) {
        return shouldInterceptRequest(webResourceRequest.getUrl(), webViewInstanceTag);
    }

    public static WebResourceResponse shouldInterceptRequest(String url, String webViewInstanceTag) {
        return shouldInterceptRequest(Uri.parse(url), webViewInstanceTag);
    }

    /**
     * @param url URL
     */
    private static WebResourceResponse shouldInterceptRequest(Uri url, String webViewInstanceTag) {
        String pathUrl = url.toString();
        // The H5 cache branch needs all three H5Util checks to pass; if any fails, or an error
        // occurs, the offline check below still runs.
        if (H5Util.isInterceptor(url) && H5Util.isBuiltIn(pathUrl)) {
            try {
                boolean flag2 = H5Util.isInterceptorUrl(pathUrl);
                if (flag2) {
                    WebLog.d(TAG + " >>>>> 拦截时间:" + System.currentTimeMillis() + "\t拦截地址:" + pathUrl);
                    String appId = H5Util.getAppId(pathUrl);
                    String path = H5Util.getPath(pathUrl);
                    // The appId and path taken from the URL locate both the local file and the
                    // table entry used for the download.
                    String filePath = H5Util.getFilePath(appId, path);
                    File file1 = new File(filePath);
                    if (!file1.exists()) {
                        WebLog.d(TAG + " >>>>> 无缓存，开始网络下载......");
                        // The download blocks the calling thread. A failed download or an MD5
                        // mismatch passes null bytes to getResponseX5, and a missing table entry
                        // throws and lands in the catch.
                        CacheFile.FileBean files = H5CacheManager.getInstance().findDownloadPath(appId, path);
                        byte[] result = download(files.getUrl(), files.getHash(), filePath);
                        return H5Util.getResponseX5(pathUrl, result);
                    } else {
                        return H5Util.getResponseX5(pathUrl, file1);
                    }
                }
            } catch (Throwable throwable) {
                WebLog.e(TAG + " >>>>> " + pathUrl + " 拦截异常  " + throwable.toString());
            }
        }
        if (OfflineInstallerManager.getInstance().isOffline(pathUrl)) {
            // Offline files are looked up only for a tagged WebView.
            if(webViewInstanceTag != null){
                Set<String> set = url.getQueryParameterNames();
                if (set != null && set.size() > 0) {
                    // Strips the query string, so .../index.js?v=2 becomes .../index.js and both
                    // the lookup and the MIME type use the bare path; a non-empty parameter set
                    // means a ? is present.
                    pathUrl = pathUrl.substring(0, pathUrl.indexOf("?"));
                }

                File file = OfflineInstallerManager.getInstance().getCacheFile(Uri.parse(pathUrl), webViewInstanceTag);
                if (file != null) {
                    WebLog.d("拦截到加载链接：" + url.toString() + " 获取到拦截链接：" + file.getAbsolutePath());
                    return new WebResourceResponse(H5Util.getMimeType(pathUrl), "UTF-8", FileUtil.read(file));
                }
            }
        }

        return null;
    }


    /**
     * Fetches url with a new OkHttpClient on each call and saves the bytes only if their MD5
     * appears inside hash; on a mismatch it deletes any file at mFullNamePath and returns null.
     * Non-success responses and exceptions also return null and leave the file untouched.
     */
    private static byte[] download(String url, String hash, String mFullNamePath) {
        byte[] result;
        WebLog.d(TAG + " >>>>> 无现有缓存可用，开始下载:" + url + "   -----  " + mFullNamePath + " ---- " + hash);
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        try {
            Response response = client.newCall(request).execute();
            if (response != null && response.isSuccessful()) {
                byte[] bytes = response.body().bytes();
                String md5 = MD5Util.getMD5(bytes);
                if (md5 != null && hash != null && hash.contains(md5)) {
                    FileUtil.save(mFullNamePath, bytes);
                    result = bytes;
                    WebLog.e(TAG + " >>>>> md5 校验通过..... " + md5);
                } else {
                    FileUtil.delete(mFullNamePath);
                    WebLog.e(TAG + " >>>>> md5 校验不通过..... " + mFullNamePath + "  md5" + md5 + "    hash" + hash);
                    result = null;
                }
                return result;
            }
        } catch (Throwable e) {
            WebLog.d(TAG + " >>>>> 其他异常，下载失败：" + url + "\t" + e.getMessage());
        }
        return null;
    }

}
