/*
 * Callback contract for telling a listener that a timed task bean changed.
 */
package com.iqiyi.acg.usercenter.welfare.quest

import com.iqiyi.dataloader.beans.task.TimedTaskBean

interface TaskListener {
    fun onTaskChanged(timedTaskBean: TimedTaskBean)
}
