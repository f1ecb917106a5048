/*
 * Holds the reader task widget's shared state, the current comic id and the timed task group list,
 * and exposes both as read-only LiveData. loadTaskList sends an asynchronous March request only
 * while the list is empty and stores the result in taskList. setComicId pushes the id to
 * observers, which start the timed task.
 */
package com.iqiyi.acg.comic.creader.task

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.iqiyi.acg.march.March
import com.iqiyi.acg.march.bean.MarchResponse
import com.iqiyi.acg.runtime.animation.AppGlobals
import com.iqiyi.acg.runtime.baseviewmodel.BaseViewModel
import com.iqiyi.dataloader.beans.task.TaskListBean

class ReaderTaskViewModel : BaseViewModel() {

    private val comicId = MutableLiveData<String>()
    private val taskList = MutableLiveData<List<TaskListBean.GroupListBean>>()

    fun setComicId(value: String?) {
        // Uses setValue, so it must be called on the main thread.
        comicId.value = value
    }

    fun getTaskList() = taskList as LiveData<List<TaskListBean.GroupListBean>>

    fun loadTaskList() {
        // A null or empty list lets the next call retry, so a failed load can be repeated after a
        // later login.
        if (taskList.value.isNullOrEmpty()) {
            March.newRequest("ACG_TASK_COMPONENT", AppGlobals.appContext,
                "get_timing_task_list")
                .extra("KEY_TASK_TYPE", 1)
                .build().enqueue { request -> handleTaskListResponse(this@ReaderTaskViewModel, request) }
        }
    }

    fun getComicId() = comicId as LiveData<String>


    @Suppress("UNCHECKED_CAST")
    private fun handleTaskListResponse(vm: ReaderTaskViewModel, marchResponse: MarchResponse?) {
        // A null response or result stores null, which the fragment treats as empty and hides the
        // widget.
        vm.taskList.value = marchResponse?.getResult<List<TaskListBean.GroupListBean>>()
    }

}
