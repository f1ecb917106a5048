/*
 * Supplies a ratio and a duration, and receives scroll offset and state.
 */
package com.iqiyi.acg.feedpublishcomponent.twowaylist

public interface ScrollCallback {
    fun getRatio(): Float
    fun getDuration2(): Long
    fun setScrollOffset(offset: Int)
    fun setScrollState(state: Int)
}
