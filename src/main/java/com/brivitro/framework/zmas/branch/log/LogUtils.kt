/*
 * Appends plain-text log lines to per-day, per-target files and picks recent files for upload. The
 * five level helpers all go through the synchronized log, which echoes to logcat when
 * consoleSwitch is on and writes to disk only once dir is set. getWaitUploadPaths reads the same
 * file names back and flags which ones belong to the current day.
 */
package com.brivitro.framework.zmas.branch.log

import android.os.Build
import android.util.Log
import com.brivitro.framework.zmas.base.util.AppUtil
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * File logs: a line "time L/tag: msg" goes to dir/yyyy-MM-dd_<target>.log, where the target is
 * cut at its first "-" ("zmas-log" writes *_zmas.log, "log_local" *_log_local.log). A new file
 * starts with a device header when isPrintDeviceInfo is set. Files older than saveDays days are
 * removed when dir is set.
 */
object LogUtils {

    class Config {
        var consoleSwitch: Boolean = false
        var saveDays: Int = 7
        var isPrintDeviceInfo: Boolean = false
        // Set after saveDays by the callers; setting it purges the old files.
        var dir: File? = null
            set(value) { field = value; init() }
    }

    private const val SUFFIX = ".log"
    private val config = Config()

    fun getLogConfig(): Config = config

    fun init() {
        val files = config.dir?.listFiles() ?: return
        // Files are aged by last modification time, not by the date in their names.
        val limit = System.currentTimeMillis() - config.saveDays * 24L * 60 * 60 * 1000
        files.filter { it.isFile && it.lastModified() < limit }.forEach { it.delete() }
    }

    fun vTag(target: String, tag: String, msg: String?) = log(Log.VERBOSE, "V", target, tag, msg)

    fun dTag(target: String, tag: String, msg: String?) = log(Log.DEBUG, "D", target, tag, msg)

    fun iTag(target: String, tag: String, msg: String?) = log(Log.INFO, "I", target, tag, msg)

    fun wTag(target: String, tag: String, msg: String?) = log(Log.WARN, "W", target, tag, msg)

    fun eTag(target: String, tag: String, msg: String?) = log(Log.ERROR, "E", target, tag, msg)

    /**
     * The log files (not copies or zips) of the last `days` days, today included.
     */
    fun getWaitUploadPaths(days: Int): List<GenerateLogPath> {
        val files = config.dir?.listFiles() ?: return emptyList()
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val today = format.format(Date())
        // One date string per wanted day, counting back from today; e.g. days 3 gives today,
        // yesterday and the day before, and 0 or a negative value gives today only.
        val wanted = (0 until maxOf(days, 1)).map {
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.DAY_OF_YEAR, -it)
            format.format(calendar.time)
        }
        return files.filter {
            // A file qualifies when its name starts with one of those dates plus an underscore and
            // ends in .log but not .copy.log, so copies and zips are skipped.
            it.isFile && it.name.endsWith(SUFFIX) && !it.name.endsWith(".copy.log") &&
                wanted.any { day -> it.name.startsWith(day + "_") }
        }.map { GenerateLogPath(it.name.startsWith(today + "_"), it.absolutePath) }
    }

    @Synchronized
    private fun log(priority: Int, level: String, target: String, tag: String, msg: String?) {
        val text = msg ?: "null"
        if (config.consoleSwitch) Log.println(priority, tag, text)
        // Without a dir the message reaches only logcat, and only when consoleSwitch is on.
        val dir = config.dir ?: return
        if (!dir.exists()) dir.mkdirs()
        // One timestamp serves both the file name and the line, so a line written around midnight
        // lands in the file of its own date.
        val now = Date()
        val file = File(dir, SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + "_" + target.substringBefore('-') + SUFFIX)
        // The header is written only when the day's file does not exist yet, so it heads each new
        // file once.
        if (!file.exists() && config.isPrintDeviceInfo) {
            file.appendText("App: ${AppUtil.getVersion()}, Device: ${Build.MANUFACTURER} ${Build.MODEL}, Android ${Build.VERSION.RELEASE} (${Build.VERSION.SDK_INT})\n")
        }
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now)
        file.appendText("$time $level/$tag: $text\n")
    }
}
