/*
 * Callback with one onSuccess method that receives a list of MediaFolder.
 */
package com.brivitro.framework.photo.media.scanner

import com.brivitro.framework.photo.data.MediaFolder

interface MediaScannerCallBack {
    fun onSuccess(mediaFolderList: List<MediaFolder>)
}
