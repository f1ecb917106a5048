/*
 * Takes a bean with item width and video duration, and refreshes shown content.
 */
package com.iqiyi.acg.feedpublishcomponent.twowaylist

import org.jetbrains.annotations.NotNull

public interface ItemDataBinder {
    fun setData(@NotNull bean: TwoWayBean, itemWidth:Int, videoDuration: Long)
    fun updateContent()
}
