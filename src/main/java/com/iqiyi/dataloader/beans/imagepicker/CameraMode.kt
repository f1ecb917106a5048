/*
 * Collects camera options whose constructor defaults are mode 0, a 1000 to 60000 ms recording
 * range and no immediate photo.
 */
package com.iqiyi.dataloader.beans.imagepicker

class CameraMode(
        iMode: Int? = 0,
        iMinDuration: Long? = 1000,
        iMaxDuration: Long? = 60 * 1000,
        iNowPhoto: Boolean = false
) {
    var mode: Int? = iMode    //拍照模式
    var minDuration: Long? = iMinDuration   //最短录制时长 ，毫秒
    var maxDuration: Long? = iMaxDuration   //最长录制时长，毫秒
    var takePhotoNow: Boolean = iNowPhoto   //立即拍照
}
