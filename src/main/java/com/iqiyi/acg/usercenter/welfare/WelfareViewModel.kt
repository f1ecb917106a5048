/*
 * Holds the welfare screen's task data and a shared refresh signal. getData sends two asynchronous
 * March requests to the task component, one for the task list and one for the timed tasks, and
 * posts each result to its own LiveData. The refresh flag is set to true at creation, in
 * refresh(), and whenever the user goes from logged out to logged in or back; observers of
 * refreshLiveData use it to reload their own content. The user info listener is added under
 * "welfare" at creation and removed under the same key in onCleared.
 */
package com.iqiyi.acg.usercenter.welfare

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoChangedListener
import com.iqiyi.acg.march.March
import com.iqiyi.acg.runtime.Router
import com.iqiyi.acg.runtime.animation.AppGlobals
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.acg.runtime.baseviewmodel.BaseViewModel
import com.iqiyi.dataloader.beans.task.TaskListBean
import com.iqiyi.dataloader.beans.task.TimedTaskBean

class WelfareViewModel : BaseViewModel(), IUserInfoChangedListener {
    private val TASK_MODULE_NAME : String = "ACG_TASK_COMPONENT"
    private val refreshChangeLiveData : MutableLiveData<Boolean> = MutableLiveData()
    private val taskLiveData : MutableLiveData<TaskListBean> = MutableLiveData()
    private val timeTaskBeanListLiveData : MutableLiveData<List<TimedTaskBean>?> = MutableLiveData()
    init {
        UserInfoModule.addUserInfoListener("welfare", this)
        // Setting true here means the first observer receives it at once and can start its initial
        // load; getData itself is not called from init.
        refreshChangeLiveData.value = true
    }

    /**
     * 获取数据调动
     */
    fun getData() {
        March.newRequest(TASK_MODULE_NAME, AppGlobals.appContext, "get_task_list")
            .build().enqueue {
                // postValue, unlike setValue, may be called from any thread, so the callback
                // thread does not matter; a null response or null result posts null.
                response ->
                    taskLiveData.postValue(response?.getResult<Any?>() as TaskListBean?)
            }
        getTimedTaskList()
    }
    fun getTaskLiveData() : LiveData<TaskListBean> = taskLiveData

    //获取倒计时任务
    fun getTimedTaskList() {
        March.newRequest(TASK_MODULE_NAME, AppGlobals.appContext, "get_timed_task_list")
            .build().enqueue {
                response ->
                    timeTaskBeanListLiveData.postValue(response?.getResult<Any?>() as List<TimedTaskBean>?)
            }
    }
    fun getTimedTaskListLiveData() : LiveData<List<TimedTaskBean>?> = timeTaskBeanListLiveData


    fun goToStrategy(context: Context) {
        Router.route(context, "ENERGY_STRATEGY")
    }

    override fun onCleared() {
        UserInfoModule.removeUserInfoListener("welfare")
        super.onCleared()
    }

    override fun onUserInfoChanged(isChanged: Boolean, oldUserInfo: AcgUserInfo?, newUserInfo: AcgUserInfo?) {
        // Only a change of login state reloads; other user info changes leave the data as it is.
        if (isChanged) {
            if (oldUserInfo != null && !oldUserInfo.isLogin && newUserInfo != null && newUserInfo.isLogin) {
                //登陆了
                refreshChangeLiveData.value = true
                getData()
            }

            if (oldUserInfo != null && oldUserInfo.isLogin && newUserInfo != null && !newUserInfo.isLogin) {
                //退出登陆了
                refreshChangeLiveData.value = true
                getData()
            }
        }
    }

    /**
     * The flag is always true; setting it again still notifies active observers, because LiveData
     * dispatches every set value, not only changed ones.
     */
    fun refresh() {
        getData()
        refreshChangeLiveData.value = true
    }
    fun refreshLiveData(): LiveData<Boolean> = refreshChangeLiveData
}
