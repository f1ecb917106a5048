/*
 * A countdown handle that also accepts a nullable progress callback.
 */
package com.iqiyi.dataloader.beans.task

import com.iqiyi.acg.runtime.baseutils.timer.CountdownHandle

interface QuestTask : CountdownHandle {
    fun setCallback(callback: QuestCallback?)
}
