/*
 * Holds the sign-in and extra reward groups that the fragment picks from the task list. It also
 * exposes two completion-result LiveData as read-only, backed by private mutable fields.
 */
package com.iqiyi.acg.usercenter.welfare.daily

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.iqiyi.acg.runtime.basemodel.Resource
import com.iqiyi.acg.runtime.baseviewmodel.BaseViewModel
import com.iqiyi.dataloader.beans.task.CompleteTaskResult
import com.iqiyi.dataloader.beans.task.TaskListBean

class DailyTaskViewModel : BaseViewModel() {

    /**
     * Both beans are assigned and mutated directly by the fragment, and both are null until the
     * task list arrives.
     */
    var signBean: TaskListBean.GroupListBean? = null
    var funBean: TaskListBean.GroupListBean? = null

    private val _signLiveData = MutableLiveData<Resource<CompleteTaskResult>>()
    val signLiveData: LiveData<Resource<CompleteTaskResult>> get() = _signLiveData
    private val _funLiveData = MutableLiveData<Resource<CompleteTaskResult>>()
    val funLiveData: LiveData<Resource<CompleteTaskResult>> get() = _funLiveData
}
