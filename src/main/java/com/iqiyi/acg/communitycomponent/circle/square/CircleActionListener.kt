package com.iqiyi.acg.communitycomponent.circle.square

import com.iqiyi.dataloader.beans.feed.CircleVo

/**
 * The position always comes first, and the circle argument is passed separately.
 */
interface CircleActionListener {
    /**
     * 第二个参数点击的 Circle
     *  注意可能为 null
     */
    fun onCircleClicked(position:Int, circle:CircleVo?)

    /**
     * 第二个参数点击的 Circle
     *  注意可能为 null
     */
    fun onCircleFollowClicked(position:Int, circle: CircleVo?)

    /**
     * 第二个参数点击的 Circle
     *  注意可能为 null
     */
    fun onCircleMoreClicked(position: Int, circle: CircleVo?)
}
