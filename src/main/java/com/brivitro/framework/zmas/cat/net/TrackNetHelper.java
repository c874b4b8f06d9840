/*
 * Sends tracking records as JSON to a collection server and reports whether the server accepted
 * them. uploadCat and uploadLogger each choose a base host and hand off to upload. uploadCat uses
 * the caller's host, or a host picked from the release flag in ZMASManager; uploadLogger always
 * picks from that flag. upload posts to the host plus "/mobile/metricLog" with app, device and
 * user headers, then parses the reply. It returns true only when the HTTP call succeeds and the
 * parsed response also reports success.
 */
package com.brivitro.framework.zmas.cat.net;

import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.brivitro.framework.network.ZNet;
import com.brivitro.framework.zmas.base.util.AppUtil;
import com.brivitro.framework.zmas.base.util.DeviceUtil;
import com.brivitro.router.util.GsonUtil;
import com.brivitro.framework.zmas.base.util.UrlUtils;
import com.brivitro.framework.zmas.cat.net.bean.UploadBean;
import com.brivitro.framework.zmas.manager.ZMASManager;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.Response;

/**
 * 埋点上传
 */
public class TrackNetHelper {

    /**
     * Hosts for run logs, read only by uploadLogger and chosen by the release flag.
     */
    private static final String LOGGER_URL_PRO = "https://track-log.example";
    private static final String LOGGER_URL_FAT = "https://track-test.example";

    /**
     * Default hosts for uploadCat, used only when the caller passes no host of its own.
     */
    public static final String URL_FAT = "https://track-test.example";
    public static final String URL_PRO = "https://track.example";

    private static TrackNetHelper instance;

    private TrackNetHelper() {

    }

    public static TrackNetHelper getInstance() {
        if (null == instance)
            instance = new TrackNetHelper();
        return instance;
    }

    /**
     * 上报CAT埋点
     */
    public boolean uploadCat(String serverHost, List<UploadBean> bean) {
        // TextUtils.isEmpty is true for both null and "", so either one falls back to the release
        // or test default.
        if (TextUtils.isEmpty(serverHost)) {
            if (ZMASManager.getInstance().isRelease()){
                serverHost = URL_PRO;
            }else {
                serverHost = URL_FAT;
            }
        }
        return upload(serverHost, bean);
    }

    /**
     * 上报运行日志
     */
    public boolean uploadLogger(List<UploadBean> bean) {
        // Unlike uploadCat, the caller cannot override the host here.
        String url = ZMASManager.getInstance().isRelease() ? LOGGER_URL_PRO : LOGGER_URL_FAT;
        return upload(url, bean);
    }

    /**
     * 数据上报
     */
    private boolean upload(String url, List<?> bean) {
        // Stays false unless every check below passes, so an exception, a non-2xx status, an
        // unparseable body or a reply whose isSuccess is false all give false.
        boolean isSuccess = false;
        // A null user id or channel is sent as an empty header value (OkHttp refuses null values).
        String userId = ZMASManager.getInstance().getUserId();
        String channel = ZMASManager.getInstance().getChannelName();
        try {
            // The response comes back from this chain, so upload returns only after the server
            // answers or the call throws. Model and brand are URL-encoded so that characters not
            // allowed in header values are escaped, and the list is serialized whole as the JSON
            // body.
            Response response =
                    ZNet.postString()
                            .url(url + "/mobile/metricLog")
                            .addHeader("X-FORWARDED-FOR", "")
                            .addHeader("_domain", ZMASManager.getInstance().getAppKey())
                            .addHeader("_system", DeviceUtil.getOSSystem())
                            .addHeader("_systemVersion", AppUtil.getVersion())
                            .addHeader("_uid", userId == null ? "" : userId)
                            .addHeader("_model", UrlUtils.urlEncode(DeviceUtil.getBrandModel()))
                            .addHeader("_channel", channel == null ? "" : channel)
                            .addHeader("_brand", UrlUtils.urlEncode(DeviceUtil.getBrand()))
                            .content(GsonUtil.toJson(bean))
                            .mediaType(MediaType.parse("application/json"))
                            .execute();
            // An HTTP success alone is not enough: the body must parse into the Response envelope
            // and that envelope must report success.
            if (null != response) {
                if (response.isSuccessful()) {
                    String responseString = response.body().string();
                    com.brivitro.framework.zmas.base.net.bean.Response<Object> responseObject = GsonUtil
                            .parseObject(responseString, new TypeReference<com.brivitro.framework.zmas.base.net.bean.Response<Object>>() {
                            });
                    if (null != responseObject && responseObject.isSuccess()) {
                        isSuccess = true;
                    }
                }
            }
        } catch (Exception e) {
            // Every exception, parse errors included, is logged and swallowed, so callers learn of
            // failure only through the false result.
            ZMASManager.logger.error("[ZMAS_Cat]", "埋点上报网络异常", e);
        }
        return isSuccess;
    }

}
