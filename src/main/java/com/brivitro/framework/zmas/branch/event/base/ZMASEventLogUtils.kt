/*
 * Writes event records to one file per day under a shared directory and purges old files. Every
 * level helper goes through the synchronized log, which may echo to logcat and then appends the
 * message as one line to the file for the current day. The single Config is shared by all callers,
 * and dir must be set before the first record, because logDir throws without it.
 */
package com.brivitro.framework.zmas.branch.event.base

import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Event log files: each record is one line of dir/event_yyyy-MM-dd.log (the record carries its own
 * time). Files older than saveDays days are removed when dir is set.
 */
object ZMASEventLogUtils {

    class Config {
        var consoleSwitch: Boolean = false
        var saveDays: Int = 3
        // Set after saveDays by the callers; setting it purges the old files.
        var dir: File? = null
            set(value) { field = value; init() }
    }

    private const val PREFIX = "event_"
    private const val SUFFIX = ".log"
    private const val UPLOAD_SUFFIX = ".upload"
    private val config = Config()

    fun getLogConfig(): Config = config

    /**
     * Removes the log files older than saveDays days.
     */
    fun init() {
        val files = config.dir?.listFiles() ?: return
        // saveDays is turned into milliseconds with Long math; e.g. 3 days is 259,200,000 ms
        // before now. Any file not modified since then is deleted, whatever its name.
        val limit = System.currentTimeMillis() - config.saveDays * 24L * 60 * 60 * 1000
        files.filter { it.isFile && it.lastModified() < limit }.forEach { it.delete() }
    }

    /**
     * Path of today's log file.
     */
    fun getLocalLogFullName(): String {
        // The day is read from the clock on each call, so records written after midnight start a
        // new file.
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        return File(logDir(), "$PREFIX$day$SUFFIX").absolutePath
    }

    /**
     * Path the log file is moved to while it is being uploaded.
     */
    fun getUploadFilePath(fileName: String): String = fileName + UPLOAD_SUFFIX

    /**
     * The log files left from earlier (other days, failed uploads), without the given paths.
     */
    fun getLogFiles(abort: MutableList<String>): List<File> {
        val files = config.dir?.listFiles() ?: return emptyList()
        // Only names with the event_ prefix count, which includes the current day's file and any
        // .upload files unless their paths are in abort.
        return files.filter {
            it.isFile && it.name.startsWith(PREFIX) && !abort.contains(it.absolutePath)
        }
    }

    fun vTag(tag: String, msg: String?) = log(Log.VERBOSE, tag, msg)

    fun dTag(tag: String, msg: String?) = log(Log.DEBUG, tag, msg)

    fun iTag(tag: String, msg: String?) = log(Log.INFO, tag, msg)

    fun wTag(tag: String, msg: String?) = log(Log.WARN, tag, msg)

    fun eTag(tag: String, msg: String?) = log(Log.ERROR, tag, msg)

    private fun logDir(): File {
        val dir = config.dir ?: throw IllegalStateException("event log dir is not set")
        if (!dir.exists()) dir.mkdirs()
        return dir
    }

    /**
     * Synchronized, so lines from different threads are appended one at a time and do not
     * interleave.
     */
    @Synchronized
    private fun log(level: Int, tag: String, msg: String?) {
        val text = msg ?: "null"
        if (config.consoleSwitch) Log.println(level, tag, text)
        File(getLocalLogFullName()).appendText(text + "\n")
    }
}
