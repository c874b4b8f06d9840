package com.brivitro.framework.photo.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.brivitro.framework.photo.data.MediaFile
import com.brivitro.framework.photo.data.MediaFolder

/**
 * Shared LiveData state for the photo picker screens.
 */
class PhotoSelectVM: ViewModel() {

    var mediaListLiveData = MutableLiveData<List<MediaFile>>()//图片列表
    var selectListLiveData = MutableLiveData<List<MediaFile>>()//选中图片列表

    var mediaFileStatusChangeLiveData = MutableLiveData<MediaFile>()//图片选中刷新
    var mediaFileSelectLiveData = MutableLiveData<MediaFile>()//图片选中刷新

    /**
     * True when the user asked to send the original image.
     */
    var artworkLiveData = MutableLiveData<Boolean>()//原图

    var selectPositionLiveData = MutableLiveData<Int>()//图片选中下标

    var mediaFolderLiveData = MutableLiveData<MediaFolder>()//选中文件夹
}
