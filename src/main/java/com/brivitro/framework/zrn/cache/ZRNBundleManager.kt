/*
 * Resolves RN routes to bundle addresses and local files. Route and appKey lookups both go through
 * getDownloadUrlByAppKey, which uses a cached address or runs queryVersion and reads what
 * saveVersion stored, then falls back to an asset path. getBundleDownloadFile maps an address to a
 * cache file, downloads the gzip when it is missing, and hands the result to every waiting
 * callback. Shared state is the last query key, the lazily built API and the downloading map.
 */
package com.brivitro.framework.zrn.cache

import android.net.Uri
import com.brivitro.framework.net.DownloadManager
import com.brivitro.framework.net.HttpResult
import com.brivitro.framework.net.Networking
import com.brivitro.framework.tools.FileUtil
import com.brivitro.framework.tools.MD5Util
import com.brivitro.framework.tools.UiThreadUtil
import com.brivitro.framework.tools.Util
import com.brivitro.framework.zrn.ZRNLog
import com.brivitro.framework.zrn.cache.bean.RNVersion
import com.brivitro.framework.zrn.cache.bean.RNVersionListResult
import com.brivitro.framework.zrn.cache.bean.RnVersionResult
import com.brivitro.framework.zrn.utils.ZRNFileUtils
import com.brivitro.framework.zrn.utils.ZRNRouteUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import java.io.File

/**
 * RN bundle 的加载与缓存：路由解析、bundle 下载缓存、版本查询。
 *
 * - 版本服务：POST {baseUrl}/version/rn/query/app，请求体为 RNVersion，应答为
 *   HttpResult<RNVersionListResult>；每个 bundle 的下载地址（androidUrl 加上 appKey、version）按 appKey 保存
 * - bundle 为 gzip 压缩的 js 文件：下载地址带 md5 参数时先校验下载文件的 md5，再解压到缓存目录，
 *   缓存文件名取自下载地址，同一地址只下载一次
 * - 下载与查询的结果在主线程回调；已有缓存时在调用线程直接回调
 */
object ZRNBundleManager {

    private const val TAG = "ZRNBundleManager"
    private const val TIME_OUT = 20

    /**
     * Every callback here pairs a null value with an Err, whose code is one of the RNConstants
     * values.
     */
    class Err(val code: Int, val msg: String)

    internal interface VersionApi {
        @POST("version/rn/query/app")
        fun queryVersion(@Body body: RNVersion): Call<HttpResult<RNVersionListResult>>
    }

    private val localBundleManager = ZRNLocalBundleManager()
    private var baseUrl: String? = null
    private var enableHttpLog = false
    /**
     * getVersionApi builds this on first use, and both setters reset it to null, so a changed
     * baseUrl or log flag applies from the next query.
     */
    private var versionApi: VersionApi? = null
    // 最近一次版本查询用的应用标识
    private var queryKey: String? = null
    // 下载中的 bundle：下载地址 -> 等待结果的回调
    private val downloading = HashMap<String, MutableList<(String?, Err?) -> Unit>>()

    fun setBaseUrl(baseUrl: String) {
        this.baseUrl = baseUrl
        versionApi = null
    }

    fun setEnableHttpLog(enable: Boolean) {
        enableHttpLog = enable
        versionApi = null
    }

    /**
     * 标准路由原样返回；appKey 路由（appKeyUrlPrefix/<appKey>/...）换成该 appKey 的 bundle 地址，原路由的参数保留
     */
    fun getStandardRouteUrl(url: String, callback: (String?, Err?) -> Unit) {
        if (url.isEmpty()) {
            callback(null, Err(RNConstants.URL_EMPTY, "缺少 Url"))
            return
        }
        if (url.startsWith(ZRNRouteUtil.standardUrlPrefix)) {
            callback(url, null)
            return
        }
        val appKey = ZRNRouteUtil.getAppKey(url)
        if (appKey.isNullOrEmpty()) {
            callback(null, Err(RNConstants.INVALID_URL, "无效的URL"))
            return
        }
        getDownloadUrlByAppKey(appKey) { downloadUrl, err ->
            if (downloadUrl == null) {
                callback(null, err)
            } else {
                // encodedQuery keeps the original escaping, so name=a%20b is passed on undecoded,
                // and a route without a query passes null.
                callback(ZRNRouteUtil.createStandardRouteUrl(downloadUrl, Uri.parse(url).encodedQuery), null)
            }
        }
    }

    /**
     * 回调本地 bundle 文件路径；没有缓存时下载
     */
    fun getBundleDownloadFile(url: String, callback: (String?, Err?) -> Unit) {
        // An existing file is used as is; it is neither re-verified nor checked against the md5
        // parameter.
        val bundleFile = getBundleFile(url)
        if (bundleFile.exists()) {
            callback(bundleFile.path, null)
            return
        }
        // The first caller for an address creates the waiting list and starts the download. Later
        // callers only join that list and return, so concurrent requests share one download.
        synchronized(downloading) {
            downloading[url]?.let {
                it.add(callback)
                return
            }
            downloading[url] = mutableListOf(callback)
        }
        ZRNLog.d("$TAG getBundleDownloadFile download url=$url")
        // The gzip goes beside the target with a .gz suffix, so cache/x downloads to cache/x.gz,
        // and it is deleted on both success and failure.
        val gzipFile = File(bundleFile.path + ".gz")
        DownloadManager.getInstance().start(url, gzipFile.path, object : DownloadManager.DownloadListener {
            override fun onDownloadSuccess(file: File) {
                val md5 = Uri.parse(url).getQueryParameter("md5")
                val err = when {
                    // The md5 is compared case-insensitively with the downloaded gzip, not the
                    // unzipped bundle, and an absent or empty md5 skips the check. when stops at
                    // the first failing branch, so a file that fails the checksum is never
                    // unzipped.
                    !md5.isNullOrEmpty() && !md5.equals(MD5Util.getMD5(file.readBytes()), true) ->
                        Err(RNConstants.FILE_VERIFICATION_FAILED, "bundle 文件校验失败")
                    !ZRNFileUtils.unzipFile(file.path, bundleFile.path) -> Err(RNConstants.UNZIP_FAILED, "bundle 文件解压失败")
                    else -> null
                }
                FileUtil.delete(file)
                onDownloadFinished(url, if (err == null) bundleFile.path else null, err)
            }

            override fun onDownloading(progressPercent: String, currentLength: Long, total: Long) {
            }

            override fun onError(responseCode: Int, errorMessage: String?) {
                FileUtil.delete(gzipFile)
                onDownloadFinished(url, null, Err(RNConstants.DOWNLOAD_UNKNOWN, "bundle 下载失败 code=$responseCode $errorMessage"))
            }
        })
    }

    /**
     * 回调 appKey 对应 bundle 的本地文件和它的地址（预加载的 react host 按此地址登记）
     */
    fun getBundleDownloadFileByAppKey(appKey: String?, callback: (String?, String?, Err?) -> Unit) {
        if (appKey.isNullOrEmpty()) {
            callback(null, null, Err(RNConstants.APP_KEY_EMPTY, "appKey 为空"))
            return
        }
        getDownloadUrlByAppKey(appKey) { downloadUrl, err ->
            when {
                downloadUrl == null -> callback(null, null, err)
                // Addresses that isHttpUrl accepts go through the download cache. Others, such as
                // the asset path from the fallback, are returned as both file and address.
                ZRNRouteUtil.isHttpUrl(downloadUrl) -> getBundleDownloadFile(downloadUrl) { file, e -> callback(file, downloadUrl, e) }
                else -> callback(downloadUrl, downloadUrl, null)
            }
        }
    }

    fun deleteBundleDownloadFile(url: String) {
        ZRNLog.d("$TAG deleteBundleDownloadFile url=$url")
        FileUtil.delete(getBundleFile(url))
    }

    /**
     * 下次查询不受查询间隔限制
     */
    fun resetBatchQueryTime() {
        // Saving 0 makes now minus the sync time exceed any interval, so the next non-forced query
        // runs. Before the first query, queryKey is null and nothing happens.
        queryKey?.let { localBundleManager.saveSyncTime(it, 0L) }
    }

    /**
     * 查询应用 key 下全部 bundle 的版本；force 为 false 时距上次成功查询不足 LegoJSBundleManager 的间隔则不查
     */
    fun batchQueryVersion(key: String, force: Boolean) {
        queryVersion(key, force) {}
    }

    private fun queryVersion(key: String, force: Boolean, done: (Err?) -> Unit) {
        // The key is recorded before the interval check, so even a skipped query changes the key
        // used later.
        queryKey = key
        val now = System.currentTimeMillis()
        // For example, with an interval of 60000 and a last sync 30000 ms ago, a non-forced call
        // completes at once without error. The sync time is saved only on a successful reply, so a
        // failed query never starts the interval.
        if (!force && now - localBundleManager.getSyncTime(key) < LegoJSBundleManager.getInstance().intervalTime) {
            done(null)
            return
        }
        val api = getVersionApi()
        if (api == null) {
            ZRNLog.e("$TAG queryVersion called but baseUrl is empty")
            done(Err(RNConstants.CHECK_VERSION_FAILED, "未设置版本服务地址"))
            return
        }
        val body = RNVersion().apply {
            appKey = key
            userCode = LegoJSBundleManager.getInstance().userCode
            tag = LegoJSBundleManager.getInstance().tag
        }
        api.queryVersion(body).enqueue(object : Callback<HttpResult<RNVersionListResult>> {
            override fun onResponse(call: Call<HttpResult<RNVersionListResult>>, response: Response<HttpResult<RNVersionListResult>>) {
                val result = response.body()
                // A missing body or a reply with status false is a failure, and the server's
                // message is used when present.
                if (result == null || !result.isStatus) {
                    ZRNLog.e("$TAG queryVersion failure code=${response.code()} message=${result?.message}")
                    done(Err(RNConstants.CHECK_VERSION_FAILED, result?.message ?: "检查版本失败"))
                    return
                }
                localBundleManager.saveSyncTime(key, now)
                result.result?.rnVersions?.forEach { saveVersion(it) }
                done(null)
            }

            override fun onFailure(call: Call<HttpResult<RNVersionListResult>>, t: Throwable) {
                ZRNLog.e("$TAG queryVersion failure ${t.message}")
                done(Err(RNConstants.CHECK_VERSION_FAILED, t.message ?: "检查版本失败"))
            }
        })
    }

    /**
     * 保存新的下载地址并删掉旧地址的缓存；preLoad 的 bundle 提前下载
     */
    private fun saveVersion(version: RnVersionResult) {
        val appKey = version.appKey
        val downloadUrl = ZRNRouteUtil.createDownloadUrl(version.androidUrl, appKey, version.versionCode)
        if (appKey.isNullOrEmpty() || downloadUrl == null) return
        val oldUrl = localBundleManager.getDownloadUrl(appKey)
        // Only a changed address replaces the stored one and deletes the old address's cached
        // bundle; an unchanged address keeps its file.
        if (oldUrl != downloadUrl) {
            localBundleManager.saveDownloadUrl(appKey, downloadUrl)
            oldUrl?.let { deleteBundleDownloadFile(it) }
        }
        if (version.preLoad) {
            getBundleDownloadFile(downloadUrl) { _, _ -> }
        }
    }

    /**
     * 缓存优先策略下直接用已有地址；否则先查询版本（受查询间隔限制），再取保存的地址，没有则用 assets/rn/<appKey>
     */
    private fun getDownloadUrlByAppKey(appKey: String, callback: (String?, Err?) -> Unit) {
        localBundleManager.getDownloadUrlByCachePolicy(appKey)?.let {
            callback(it, null)
            return
        }
        // Uses the last query key, or the package name before any query. Because the interval
        // applies, a recent sync answers from stored addresses without contacting the server.
        queryVersion(queryKey ?: Util.getPackageName(), false) { err ->
            val url = localBundleManager.getDownloadUrl(appKey)
                ?: if (ZRNRouteUtil.isAssetUrlExist(appKey)) ZRNPathProvider.getAssetFilePath(appKey) else null
            // A stored or asset address wins even if the query failed. The query's error is
            // reported only when neither exists; without a query error, NO_DATA is reported.
            if (url != null) {
                callback(url, null)
            } else {
                callback(null, err ?: Err(RNConstants.NO_DATA, "没有 appKey=$appKey 的 bundle"))
            }
        }
    }

    private fun onDownloadFinished(url: String, path: String?, err: Err?) {
        UiThreadUtil.runOnUiThread {
            // The list is taken out under the lock before the callbacks run on the UI thread, so a
            // callback that asks for the same address again starts fresh. A missing list ends
            // quietly.
            val callbacks = synchronized(downloading) { downloading.remove(url) } ?: return@runOnUiThread
            callbacks.forEach { it(path, err) }
        }
    }

    private fun getBundleFile(url: String): File {
        val appKey = Uri.parse(url).getQueryParameter("appKey")
        // Two versions of one appKey have different addresses and so different md5 names, giving
        // separate files named appKey path plus "_" plus the md5. An address without appKey goes
        // to the shared cache directory under the md5 alone.
        val name = MD5Util.stringToMd5(url)
        return File(if (appKey.isNullOrEmpty()) ZRNPathProvider.getCacheDirPath() + name else ZRNPathProvider.getAppKeyFilePath(appKey) + "_" + name)
    }

    private fun getVersionApi(): VersionApi? {
        val url = baseUrl ?: return null
        return versionApi ?: Networking(url).setEnableHttpLog(enableHttpLog, enableHttpLog).setTimeOut(TIME_OUT)
            .build(VersionApi::class.java).also { versionApi = it }
    }
}
