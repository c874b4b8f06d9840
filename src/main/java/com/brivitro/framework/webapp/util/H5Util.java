package com.brivitro.framework.webapp.util;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.brivitro.framework.tools.FileUtil;
import com.brivitro.framework.tools.MD5Util;
import com.brivitro.framework.webapp.log.WebLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

public class H5Util {

    private static final String TAG = "H5Util";

    public static final String H5_INDEX = "/index.html#/";
    public static final String H5_INDEX2 = "/index.html/#/";
    public static final String H5_INDEX_ONLY = ".html";
    /**
     * Suffix-to-MIME table shared by getMimeType and isInterceptor; keys include the leading dot
     * and lookups are case-sensitive, so ".PNG" is not found.
     */
    private static Map<String, String> interceptMap;


    //拦截的后缀 -> 拦截后要设置的mimeType
    static {
        interceptMap = new HashMap<>();
        interceptMap.put(".js", "application/javascript");
        interceptMap.put(".html", "text/html");
        interceptMap.put(".htm", "text/html");
        interceptMap.put(".css", "text/css");
        interceptMap.put(".png", "image/png");
        interceptMap.put(".jpg", "image/jpeg");
        interceptMap.put(".jpeg", "image/jpeg");
        interceptMap.put(".gif", "image/gif");
        interceptMap.put(".ico", "image/x-icon");
        interceptMap.put(".webp", "image/webp");
        interceptMap.put(".ttf", "image/tiff");
        interceptMap.put(".tiff", "image/tiff");
    }

    public static WebResourceResponse getResponseX5(String url, File file) {
        // A null file or any failure while reading it yields null; the response is always labelled
        // UTF-8, even for images.
        if (file != null) {
            try {
                WebLog.d("H5Util >>>>> 读取缓存......" + url);
                return new WebResourceResponse(getMimeType(url), "UTF-8",
                        FileUtil.read(file));
            } catch (Throwable throwable) {
                WebLog.d("H5Util >>>>> 存在缓存文件，发生异常");
            }
        }
        return null;
    }

    public static WebResourceResponse getResponseX5(String url, byte[] bytes) {
        // Same as the File overload but wraps bytes already in memory, so no disk read happens;
        // null bytes give null.
        if (bytes != null) {
            try {
                return new WebResourceResponse(getMimeType(url), "UTF-8",
                        new ByteArrayInputStream(bytes));
            } catch (Throwable throwable) {
                WebLog.d("H5Util >>>>> 数据异常XXX，发生异常");
                return null;
            }
        }
        return null;
    }

    public static String getMimeType(String url) {
        // Null, an empty URL or one with no dot has no suffix to inspect, so the type is null.
        if (TextUtils.isEmpty(url) || !url.contains(".")) {
            return null;
        }
        //url为包含hash的路由
        if (url.contains(H5_INDEX)) {
            return "text/html";
        }
        //按后缀判断
        String lastTag = url.substring(url.lastIndexOf("."));
        if (interceptMap.containsKey(lastTag)) {
            return interceptMap.get(lastTag);
        } else {
            //后缀未知但包含.html时按html处理
            if (url.contains(".html")) {
                return "text/html";
            } else {
                //判断是否其他后缀，例如mp4
                return URLConnection.guessContentTypeFromName(url);
            }
        }
    }

    public static boolean isInterceptor(Uri uri) {
        // Only the last path segment is examined, so the query and fragment do not affect the
        // result; "lib.min.js" splits into three parts and tests ".js".
        String path = uri.getLastPathSegment();
        if (!TextUtils.isEmpty(path) && path.contains(".")) {
            // split drops trailing empty strings, so a segment like "a." leaves one part and the
            // method returns false.
            String[] strings = path.split("\\.");
            //获得url的后缀
            if (strings.length > 1) {
                String last = strings[strings.length - 1];
                return interceptMap.containsKey("." + last);
            }
        }
        return false;
    }

    /**
     * 存储
     */
    public static String getFilePath(String appId, String url) {
        // Each URL gets its own folder named by its MD5 under the app's folder, created before the
        // path is returned.
        String dir = FileUtil.getH5CacheFolder() + appId
                + File.separator + MD5Util.stringToMd5(url);
        FileUtil.createDir(dir);
        return dir + url.substring(url.lastIndexOf("/"));
    }

    /**
     * 额外存储路径
     */
    public static String getExternalFilePath(String appId, String url) {
        // Same layout as getFilePath but rooted in the external H5 cache folder.
        String dir = FileUtil.getH5ExternalCacheFolder() + appId
                + File.separator + MD5Util.stringToMd5(url);
        FileUtil.createDir(dir);
        return dir + url.substring(url.lastIndexOf("/"));
    }

    public static String getFileDir(String appId, String url) {
        // Returns the per-URL folder itself, created, without appending a file name.
        String dir = FileUtil.getH5CacheFolder() + appId
                + File.separator + MD5Util.stringToMd5(url);
        FileUtil.createDir(dir);
        return dir;
    }

    /**
     * 如果是内置
     * http://127.0.0.1/h5Safe/a.jpg
     * 获取是baseUrl，那么就是h5Safe
     */
    public static String getAppId(String baseUrl) {
        Uri uri = Uri.parse(baseUrl);
        // Only loopback URLs count as built-in; any other base URL yields null.
        if (baseUrl != null && baseUrl.startsWith("http://127.0.0.1/")) {
            try {
                String path = uri.getPath();
                // The app id is the first path segment; "/h5Safe/a.jpg" gives substring(1, 7),
                // i.e. "h5Safe". With no second slash indexOf returns -1, substring throws, and
                // the catch logs it and returns null.
                String appId = path.substring(1, path.indexOf("/", 1));
                return appId;
            } catch (Exception e) {
                WebLog.e(baseUrl + "解析异常：" + e.getMessage());
            }
        }
        return null;

    }

    public static boolean isBuiltIn(String url) {
        // True exactly when the URL parses to a non-empty built-in app id.
        return !TextUtils.isEmpty(H5Util.getAppId(url));
    }

    public static String getPath(String url) {
        String path = Uri.parse(url).getPath();
        // A trailing slash is removed first, so "/h5Safe/pages/" becomes "/h5Safe/pages".
        if(path.endsWith("/")){
            path = path.substring(0,path.length() - 1);
        }
        // The path must contain a second slash after trimming, otherwise substring throws here;
        // nothing in this method catches it.
        String appId = "/"+ path.substring(1, path.indexOf("/", 1));
        return path.replace(appId, "");
    }


    public static boolean isInterceptorUrl(String url) {
        if(url == null){
            return false;
        }
        // Built-in loopback URLs are always intercepted, whatever their suffix.
        if(url.startsWith("http://127.0.0.1/")){ //内置
            return true;
        }
        // The first test matches the text anywhere in the URL, the second only as a prefix.
        if(url.contains("cdn.example") || url.startsWith("https://files.example")){//资源加速服务
            return true;
        }

        return false;
    }
}
