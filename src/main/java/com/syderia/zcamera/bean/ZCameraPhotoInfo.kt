/*
 * A plain holder that pairs a photo's name with its file path, both empty by default.
 */
package com.syderia.zcamera.bean

class ZCameraPhotoInfo(

    /***
     * 照片名字
     */
    var name: String = "",

    /***
     * 照片路径
     */
    var path: String = ""
)
