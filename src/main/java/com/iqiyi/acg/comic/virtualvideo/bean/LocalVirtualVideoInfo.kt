/*
 * Serializable bundle of picked items, sound choice and trim times, which startChoiceStyle sends
 * as an intent extra; soundId defaults to 1.
 */
package com.iqiyi.acg.comic.virtualvideo.bean

import com.iqiyi.dataloader.beans.imagepicker.ImageItem
import java.io.Serializable

data class LocalVirtualVideoInfo(
        var imageItems: List<ImageItem>?,
        var soundId: Int = 1,
        var soundUrl: String? = "",
        var startTime:Int,
        var endTime: Int,
        var musicStartTime:Long?,
        var musicEndTime:Long?,
        var firstFramePath: String? = "") : Serializable
