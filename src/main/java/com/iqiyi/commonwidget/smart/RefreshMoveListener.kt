/*
 * Receives drag progress forwarded from a refresh header.
 */
package com.iqiyi.commonwidget.smart

/**
 * description : 下拉和上拉的监听器
 *
 */
interface RefreshMoveListener {
    fun onPullMove(isDragging: Boolean, percent: Float, offset: Int)
}
