/*
 * Receives countdown ticks with progress numbers, then a final call carrying the count.
 */
package com.iqiyi.dataloader.beans.task

interface QuestCallback {
    fun onTick(millisUntilFinished: Int, doneTime: Int, allTime: Int, current: Int, count: Int)
    fun onFinish(count: Int)
}
