/*
 * Scans photos and then videos on whichever thread runs it, merges both lists through
 * MediaHandler.getMediaFolder and delivers the folder list to the callback's onSuccess. A null
 * callback skips the whole run, so nothing is scanned or reported.
 */
package com.brivitro.framework.photo.media.task

import android.content.Context
import com.brivitro.framework.photo.PhotoLog
import com.brivitro.framework.photo.data.MediaFile
import com.brivitro.framework.photo.media.scanner.MediaHandler
import com.brivitro.framework.photo.media.scanner.MediaScannerCallBack
import com.brivitro.framework.photo.media.scanner.PhotoScanner
import com.brivitro.framework.photo.media.scanner.VideoScanner

internal class MediaLoadTask(private val context: Context, private val callback: MediaScannerCallBack?) : Runnable {

    override fun run() {
        callback?.apply {
            // The start time is read only for debug logging; the 0 fallback never reaches the
            // subtraction below.
            val time = if (PhotoLog.debug) System.currentTimeMillis() else 0L
            val photoList: List<MediaFile> = PhotoScanner(context).run { queryMedia() }
            val videoList: List<MediaFile> = VideoScanner(context).run { queryMedia() }

            val mediaFolderList = MediaHandler.getMediaFolder(context, photoList, videoList)
            if (PhotoLog.debug) {
                val spendTime = System.currentTimeMillis() - time
                PhotoLog.d("MediaLoadTask load task cost time is ${spendTime}ms")
            }
            onSuccess(mediaFolderList)
        }
    }
}
