/*
 * Data class holding one mutable Boolean follow flag, isFollow.
 */
package com.iqiyi.acg.communitycomponent.data

data class FollowBean(
    var isFollow: Boolean
) {
}
