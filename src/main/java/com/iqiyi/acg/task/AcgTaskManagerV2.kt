/*
 * Singleton that exposes the task and score HTTP endpoints as RxJava Observables and keeps
 * per-user task timing in SharedPreferences. getTimedTaskConfig caches the server's timed-task
 * list in memory. completeTimedTask and getTaskStatus only call the server when that cache holds a
 * matching task type, so the config must be loaded first or they emit nothing. A successful
 * completion, reward or completed status removes the matching entries from the cache, so later
 * calls for that type are skipped. completeTask posts every outcome as a sticky EventBus event,
 * including failures as status -1.
 */
package com.iqiyi.acg.task

import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.iqiyi.acg.config.PlayerConfigHelper
import com.iqiyi.acg.api.AcgApiFactory
import com.iqiyi.acg.runtime.animation.AppGlobals
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.acg.runtime.baseutils.DateTimeUtils
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil
import com.iqiyi.acg.runtime.baseutils.JsonUtils
import com.iqiyi.acg.runtime.event.ValueHolder
import com.iqiyi.acg.task.api.ScoreApi
import com.iqiyi.acg.task.beans.CompleteTaskBean
import com.iqiyi.acg.task.beans.QuestTimeBean
import com.iqiyi.acg.task.beans.getQuestTime
import com.iqiyi.dataloader.beans.task.CompleteTaskResult
import com.iqiyi.dataloader.beans.task.TaskListBean
import com.iqiyi.dataloader.beans.task.TimedTaskBean
import com.iqiyi.dataloader.beans.task.UserScoreBean
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import org.velreren.basecore.utils.SharedPreferencesFactory
import java.util.concurrent.TimeUnit

/**
 * The constructor is private, so the companion's instance is the only object and the cache below
 * is shared by all callers.
 */
class AcgTaskManagerV2 private constructor() {
    /**
     * The API is created lazily, on the first request rather than when the singleton is built.
     */
    private val mApiUserGrow: ScoreApi by lazy {
        AcgApiFactory.createApi(ScoreApi::class.java, PlayerConfigHelper.getPlayerCoreId())
    }

    /**
     * Null until getTimedTaskConfig emits. After that it holds the emitted list, which
     * removeTimedTaskCache shrinks in place.
     */
    private var timedTaskBeanList: MutableList<TimedTaskBean>? = null

    companion object {
        /**
         * Every local-time read and write uses this preferences file.
         */
        private const val sharedPreferencesName = "timed_read_task"

        private val instance = AcgTaskManagerV2()

        @JvmStatic
        fun getInstance() = instance
    }

    @JvmOverloads
    fun completeTimedTask(taskType: Int, taskId: String? = null): Observable<String> {
        // If the cache is null, any yields null and the comparison with true fails, so the call
        // returns empty. A negative type or a type not in the cache also returns empty, and no
        // request is made.
        if (taskType < 0 || timedTaskBeanList?.any { it.taskType == taskType } != true)
            return Observable.empty()
        val map = AcgHttpUtil.getCommonParams()
        map["taskType"] = taskType.toString()
        if (!taskId.isNullOrEmpty()) {
            map["taskId"] = taskId
        }

        // doOnNext sits before onErrorReturn, so the cache is only cleared on success. A failure
        // becomes a placeholder bean, so subscribers get its toastText instead of an error.
        return AcgHttpUtil.callForData(mApiUserGrow.completeTaskV3(map))
                .doOnNext { removeTimedTaskCache(taskType) }
                .onErrorReturn { CompleteTaskBean("") }
                .map { it.toastText }
    }

    // 判断是否是功能任务
    private fun checkFunTask(taskType: Int, otherTaskBean: Int): Boolean {
        // This is true only when the query is for FUN_TASK and the cached entry is a purchase or
        // renewal task. It lets getTaskStatus accept FUN_TASK without an exact cached match.
        return taskType == TimedTaskBean.FUN_TASK && (otherTaskBean == TimedTaskBean.FUN_PURCHASE_TASK || otherTaskBean == TimedTaskBean.FUN_RENEWAL_TASK)
    }

    fun getReward(timeTaskBean: TimedTaskBean?): Observable<String> {
        // A null bean yields an empty stream. Unlike completeTimedTask, there is no cache guard
        // here.
        timeTaskBean ?: return Observable.empty()
        val map = AcgHttpUtil.getCommonParams()
        map["channelCode"] = timeTaskBean.taskCode
        map["taskType"] = timeTaskBean.taskType.toString()
        map["taskId"] = timeTaskBean.taskId.toString()

        return AcgHttpUtil.callForData(mApiUserGrow.getReward(map))
                .doOnNext { removeTimedTaskCache(timeTaskBean.taskType) }
                .onErrorReturn { CompleteTaskBean("") }
                .map { it.toastText }
    }

    fun getLocalTime(type: Int, channelCode: String?): Int {
        var localTime = 0

        if(!channelCode.isNullOrEmpty()) {
            // The key is the user id plus "_task_" plus the type. Each key holds one bean, so the
            // latest save for a type replaces any earlier channel.
            val localTimeBeanJson = SharedPreferencesFactory.get(AppGlobals.appContext, UserInfoModule.getUserId() + "_task_" + type, "", sharedPreferencesName)

            // Returns 0 when channelCode is empty, nothing is stored, or the JSON does not parse
            // to a bean.
            localTimeBeanJson?.takeIf { it.isNotEmpty() }?.let {
                JsonUtils.fromJson(it, QuestTimeBean::class.java)?.let {
                    localTime = it.getQuestTime(channelCode)
                }
            }
        }

        return localTime
    }

    fun getTimedTaskTime(taskId: String?, workId: String?): Int {
        var time = 0

        if(!taskId.isNullOrEmpty() && !workId.isNullOrEmpty()) {
            // The value is a JSON map from work id to time, kept per user and task id. It is
            // written by saveTimedTaskTime.
            val taskMap: Map<String, Int>? = JsonUtils.fromJson(
                SharedPreferencesFactory.get(
                    AppGlobals.appContext,
                    UserInfoModule.getUserId() + "_taskId_" + taskId,
                    "",
                    sharedPreferencesName
                ), object : TypeToken<Map<String, Int>>() {}.type
            )


            (taskMap?.get(workId) ?: 0).let {
                // A missing map or an unknown work id both give 0.
                time = it
            }

        }

        return time
    }

    /**
     * 根据taskId获取workIds中时间最大的一项
     *
     * 返回值 Pair<String, Int>
     * first:最大值的workId
     * second:最大值时间
     */
    fun getMaxTimeForTimedTask(taskId: String?, workIds: String?): Observable<Pair<String, Int>> {
        // If either argument is empty, the method emits ("", 0) at once without reading
        // preferences.
        if (!taskId.isNullOrEmpty() && !workIds.isNullOrEmpty()) {
            // The preferences are read inside create, so each subscription reads the current
            // stored values.
            return Observable.create<Pair<String, Int>> { emitter ->
                val taskMap: Map<String, Int>? = JsonUtils.fromJson(
                        SharedPreferencesFactory.get(
                                AppGlobals.appContext,
                                UserInfoModule.getUserId() + "_taskId_" + taskId,
                                "",
                                sharedPreferencesName
                        ), object : TypeToken<Map<String, Int>>() {}.type
                )
                // For example, workIds "a,b,c" with a stored map {a:5, c:9} gives (a,5), (b,0),
                // (c,9). The filter drops b, and the maximum is (c,9). On a tie, maxWithOrNull
                // keeps the first entry.
                val i = workIds.split(",")
                        .map { Pair<String, Int>(it, taskMap?.get(it) ?: 0) }
                        .filter { it.second > 0 }
                        .maxWithOrNull(compareBy { it.second })
                // When no work id has a positive time, the result matches the empty-input result.
                emitter.onNext(i ?: Pair("", 0))
                emitter.onComplete()
            }
        }
        return Observable.just(Pair("",0))
    }

    fun getTaskList(): Observable<TaskListBean> {
        val map = AcgHttpUtil.getCommonParams()

        return AcgHttpUtil.callForData(mApiUserGrow.getTaskList(map))
    }


    /**
     * This endpoint does not fill the cache; only getTimedTaskConfig does.
     */
    fun getTimedTaskList(): Observable<List<TimedTaskBean>> {
        val map = AcgHttpUtil.getCommonParams()

        return AcgHttpUtil.callForData(mApiUserGrow.getTimedTaskList(map))
    }
    /**
     * 获取计时任务的某个任务状态
     *
     * @param taskType 任务类型
     * @param taskId 任务id
     */
    @JvmOverloads
    fun getTaskStatus(taskType: Int, taskId: String? = null): Observable<String> {
        // The guard passes on an exact type match, or on FUN_TASK when a purchase or renewal task
        // is cached.
        if (taskType < 0 || timedTaskBeanList?.firstOrNull { it.taskType == taskType || checkFunTask(taskType, it.taskType) } == null){
            return Observable.empty()
        }

        // 延迟1s后再查询任务状态
        return Observable.timer(1000, TimeUnit.MILLISECONDS)
                .flatMap {
                    // The parameters are built inside flatMap, so each subscription sends a fresh
                    // map after the delay.
                    val map = AcgHttpUtil.getCommonParams()
                    map["taskType"] = taskType.toString()
                    if (!taskId.isNullOrEmpty()) {
                        map["taskId"] = taskId
                    }
                    AcgHttpUtil.callForData(mApiUserGrow.getTaskStatus(map))
                }
                .doOnNext {
                    // The cache is cleared only for a completed status, so an incomplete task can
                    // still be queried again. Only a completed status passes its toast text
                    // downstream.
                    if (it.isCompleted) {
                        removeTimedTaskCache(taskType)
                    }
                }
                .onErrorReturn { CompleteTaskBean("") }
                .map { if (it.isCompleted) it.toastText else "" }
    }

    /**
     * 获取计时任务配置列表
     */
    fun getTimedTaskConfig(): Observable<List<TimedTaskBean>> {
        val map = AcgHttpUtil.getCommonParams()
        return AcgHttpUtil.callForData(mApiUserGrow.getTimedTaskConfig(map))
                .doOnNext {
                    // Each emission replaces the whole cache, including entries removed after
                    // earlier completions.
                    timedTaskBeanList = it
                }
    }

    fun getUserScore(): Observable<UserScoreBean> {
        val map = AcgHttpUtil.getCommonParams()

        return AcgHttpUtil.callForData(mApiUserGrow.getUserScore(map))
    }

    fun isReadTask(workId: String?, taskType: Int): Observable<TimedTaskBean> {
        // An empty workId returns an empty stream with no request.
        return if (workId.isNullOrEmpty()) {
            Observable.empty()
        } else {
            val map = AcgHttpUtil.getCommonParams()
            map["workId"] = workId
            map["taskType"] = taskType.toString()
            AcgHttpUtil.callForData(mApiUserGrow.isReadTask(map))
        }
    }

    fun saveLocalTime(type: Int, channelCode: String?, time: Int) {
        try {
            if(!channelCode.isNullOrEmpty()) {
                // The save stamps the current formatted date next to the channel and time. Any
                // exception is swallowed, so a failed save is silent.
                val formatDate = DateTimeUtils.formatDate(System.currentTimeMillis())
                val localTimeBean = QuestTimeBean(channelCode, formatDate, time)
                SharedPreferencesFactory.set(
                    AppGlobals.appContext,
                    UserInfoModule.getUserId() + "_task_" + type, JsonUtils.toJson(localTimeBean), sharedPreferencesName
                )
            }
        } catch (e: Exception) {

        }

    }

    fun saveTimedTaskTime(taskId: String?, workId: String?, time: Int) {
        if(!taskId.isNullOrEmpty() && !workId.isNullOrEmpty()) {
            try {
                // Starting from an empty map means the first save for a task id creates the map.
                var taskMap: MutableMap<String, Int> = mutableMapOf()
                val key = UserInfoModule.getUserId() + "_taskId_" + taskId
                val mapJson = SharedPreferencesFactory.get(AppGlobals.appContext, key, "", sharedPreferencesName)
                if (mapJson != null) {
                    try {
                        // If parsing fails, the map stays empty and the write below stores only
                        // this work id.
                        taskMap = JsonUtils.fromJson(mapJson, object : TypeToken<MutableMap<String, Int>>(){}.type)
                    } catch (e: Exception) {
                    }
                }

                taskMap.apply {
                    // This updates one work id and keeps the others, then writes the whole map
                    // back under the same key.
                    this[workId] = time
                    SharedPreferencesFactory.set(AppGlobals.appContext, key, JsonUtils.toJson(this), sharedPreferencesName)
                }

            } catch (e: Exception) {

            }
        }

    }

    fun getTimingTaskList(type: String): Observable<List<TaskListBean.GroupListBean>> {
        val map = AcgHttpUtil.getCommonParams()
        map["type"] = type
        return AcgHttpUtil.callForData(mApiUserGrow.getTimingTaskList(map))
    }

    fun showSignIn(): Observable<Boolean> {
        // A logged-in user sees sign-in only while the CM_SIGN_IN entry's processCount is below
        // limitPerDay. For example, 1 of 1 gives false. A missing group or entry also gives false.
        return if (UserInfoModule.isLogin()) {
            getTaskList()
                    .map {
                        it.signGroupList?.asSequence()?.firstOrNull {
                            it.channelCode == "CM_SIGN_IN"
                        }?.let {
                            it.processCount < it.limitPerDay
                        } ?: false
                    }
        } else {
            Observable.just(true) //游客显示签到
        }
    }

    fun completeTask(channelCode: String?): Observable<CompleteTaskResult> {
        // TextUtils.isEmpty treats null as empty, so no request is made for a null channelCode.
        if (TextUtils.isEmpty(channelCode)) {
            return Observable.empty()
        }
        val map = AcgHttpUtil.getCommonParams()
        map["channelCode"] = channelCode
        return AcgHttpUtil.callForData(mApiUserGrow.completeTask(map))
                .doOnNext { dispatchResult(it) }
                .doOnError {
                    val result = CompleteTaskResult()
                    result.channelCode = channelCode
                    result.status = -1
                    dispatchResult(result)
                }
    }

    private fun dispatchResult(completeTaskResult: CompleteTaskResult) {
        // Because the event is sticky, a subscriber that registers after the call still receives
        // the latest result.
        EventBus.getDefault().postSticky(ValueHolder(80,completeTaskResult))
    }

    private fun removeTimedTaskCache(type:Int){
        // filter builds a separate list first, so removing from the cached list does not happen
        // while iterating over it.
        timedTaskBeanList?.filter { it.taskType == type }?.forEach {
            timedTaskBeanList!!.remove(it)
        }
    }
}
