/*
 * Two video orientations, with isVertical true only for VERTICAL.
 */
package com.iqiyi.acg.comic.virtualvideo.bean

enum class VideoDirection {
    VERTICAL,
    HORIZONTAL
}

fun VideoDirection.isVertical(): Boolean {
    return VideoDirection.VERTICAL == this
}
