/*
 * Pairs an untyped payload with an integer kind, one of three constants, and a position.
 */
package com.iqiyi.acg.communitycomponent.data

data class FollowBeanWrap(
    var type: Int,
    var data: Any?,
    var position: Int
) {
    companion object {
        const val TYPE_ADAPTER = 1
        const val TYPE_DROUGHT = 2
        const val TYPE_MANGA = 3
    }
}
