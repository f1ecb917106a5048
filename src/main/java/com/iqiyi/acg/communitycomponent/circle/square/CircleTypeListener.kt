/*
 * Callback for a tapped circle type and its position; the type may be null.
 */
package com.iqiyi.acg.communitycomponent.circle.square

import com.iqiyi.dataloader.beans.feed.CircleTypeVo

interface CircleTypeListener {
    /**
     * 第二个参数点击的 CircleType
     *  注意可能为 null
     */
    fun onCircleTypeClicked(position: Int, circleType:CircleTypeVo?)
}
