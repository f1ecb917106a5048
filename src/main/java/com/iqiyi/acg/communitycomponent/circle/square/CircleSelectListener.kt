/*
 * Callback for a chosen circle; the circle argument may be null.
 */
package com.iqiyi.acg.communitycomponent.circle.square

import com.iqiyi.dataloader.beans.feed.CircleVo

interface CircleSelectListener {
    fun onSelectCircle(circle: CircleVo?)
}
