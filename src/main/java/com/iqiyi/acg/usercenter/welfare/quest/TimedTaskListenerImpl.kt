/*
 * Hands a tapped timed task back to WelfareQuestFragment: the bean is stored there so the
 * fragment's onResume reloads the timed list, and browsing tasks are reported complete through a
 * March request whose result is shown as a reward toast.
 */
package com.iqiyi.acg.usercenter.welfare.quest

import com.iqiyi.acg.march.March
import com.iqiyi.commonwidget.task.RewardUtil
import com.iqiyi.dataloader.beans.task.TimedTaskBean

class TimedTaskListenerImpl (private val fragment: WelfareQuestFragment): TaskListener {
        override fun onTaskChanged(timeTaskBean: TimedTaskBean) {
            fragment.mTimeTaskBean = timeTaskBean
            fragment.mTimeTaskBean?.let {
                // Other task types only set the bean, so the list is reloaded when the user
                // returns.
                if (it.taskType == TimedTaskBean.BROWSING_TASK) {
                    March.newRequest("ACG_TASK_COMPONENT", fragment.context, "complete_timed_task")
                        .extra("KEY_TASK_TYPE", fragment.mTimeTaskBean?.taskType).build().execute {

                            RewardUtil.timedTaskRewardToast(fragment.context, it?.marchResult?.getResult<Any?>() as String?)
                        }
                }
            }
        }
}
