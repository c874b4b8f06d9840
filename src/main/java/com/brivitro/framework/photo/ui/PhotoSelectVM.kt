/*
 * Holds LiveData for photo selection: the media list, the selected list, per-item status and
 * selection events, the original-image flag, the selected position and the chosen folder.
 */
package com.brivitro.framework.photo.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.brivitro.framework.photo.data.MediaFile
import com.brivitro.framework.photo.data.MediaFolder

class PhotoSelectVM: ViewModel() {

    @JvmField var mediaListLiveData = MutableLiveData<List<MediaFile>>()//图片列表
    @JvmField var selectListLiveData = MutableLiveData<List<MediaFile>>()//选中图片列表

    @JvmField var mediaFileStatusChangeLiveData = MutableLiveData<MediaFile>()//图片选中刷新
    @JvmField var mediaFileSelectLiveData = MutableLiveData<MediaFile>()//图片选中刷新

    @JvmField var artworkLiveData = MutableLiveData<Boolean>()//原图

    @JvmField var selectPositionLiveData = MutableLiveData<Int>()//图片选中下标

    @JvmField var mediaFolderLiveData = MutableLiveData<MediaFolder>()//选中文件夹
}
