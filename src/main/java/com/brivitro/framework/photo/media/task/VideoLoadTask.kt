/*
 * Scans videos only, groups them through MediaHandler.getVideoFolder and passes the folders to the
 * callback's onSuccess on the thread that runs the task. A null callback means no scan runs at
 * all.
 */
package com.brivitro.framework.photo.media.task

import android.content.Context
import com.brivitro.framework.photo.PhotoLog
import com.brivitro.framework.photo.data.MediaFile
import com.brivitro.framework.photo.media.scanner.MediaHandler
import com.brivitro.framework.photo.media.scanner.MediaScannerCallBack
import com.brivitro.framework.photo.media.scanner.VideoScanner

internal class VideoLoadTask(private val context: Context, private val callback: MediaScannerCallBack?) : Runnable {

    override fun run() {
        callback?.apply {
            val time = if (PhotoLog.debug) System.currentTimeMillis() else 0L
            val videoTotalList: List<MediaFile> = VideoScanner(context).run { queryMedia() }
            val videoFolderList = MediaHandler.getVideoFolder(context, videoTotalList)
            if (PhotoLog.debug) {
                val spendTime = System.currentTimeMillis() - time
                PhotoLog.d("VideoLoadTask load task cost time is ${spendTime}ms")
            }
            // onSuccess resolves against the callback, which is the receiver of the enclosing
            // apply block.
            onSuccess(videoFolderList)
        }
    }
}
