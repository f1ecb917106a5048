/*
 * Keeps task state for a vertical play screen: a visibility flag set by the UI, and a task group
 * list fetched through March. queryVideoTask sends an asynchronous request, and its callback
 * writes the result into groupList, which observers read through videoTaskLiveData.
 */
package com.iqiyi.acg.videocomponent

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.iqiyi.acg.march.March
import com.iqiyi.acg.march.bean.MarchResponse
import com.iqiyi.acg.runtime.animation.AppGlobals
import com.iqiyi.acg.runtime.baseviewmodel.BaseViewModel
import com.iqiyi.dataloader.beans.task.TaskListBean

class VerticalPlayViewModel : BaseViewModel() {
    private val taskVisible: MutableLiveData<Boolean> = MutableLiveData()
    private val groupList: MutableLiveData<List<TaskListBean.GroupListBean>> = MutableLiveData()

    fun videoTaskLiveData(): LiveData<List<TaskListBean.GroupListBean>> {
        return groupList
    }

    fun getTaskVisible(): LiveData<Boolean> {
        return taskVisible
    }

    fun setTaskVisible(visible: Boolean) {
        // LiveData.setValue must be called on the main thread.
        taskVisible.value = visible
    }


    /**
     * 查询视频计时任务列表
     */
    fun queryVideoTask() {
            // Each call sends a new request, and nothing is cached between calls.
            March.request("ACG_TASK_COMPONENT", AppGlobals.appContext, "get_timing_task_list")
                    .extra("KEY_TASK_TYPE", 2)
                    .build()
                    .enqueue { marchResponse -> onTaskListResponse(marchResponse) }
    }


    @Suppress("UNCHECKED_CAST")
    private fun onTaskListResponse(marchResponse: MarchResponse?) {
        // A null response or result publishes null to observers, and the unchecked cast means a
        // mistyped result fails only when elements are read.
        groupList.value = marchResponse?.getResult<List<TaskListBean.GroupListBean>>()
    }
}
