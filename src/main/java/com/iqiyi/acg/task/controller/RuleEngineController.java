/*
 * Runs rule-engine tasks and drives a deep-task sequence through one Retrofit API. executeTask
 * posts a task asynchronously and reports through TaskExecCallback. For the sequence,
 * setupPipeline, started from the constructor, captures an emitter. dispatchTask pushes task types
 * into it. On an io thread each type is checked against the first entry of the deep sequence list,
 * executed synchronously, and on success passed to DeepTaskState.advanceTaskType. Reaching
 * TASK_DEEP_END completes the pipeline, and any types dispatched after that are dropped.
 */
package com.iqiyi.acg.task.controller;

import android.text.TextUtils;
import android.util.Pair;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.api.ApiHelper;
import com.iqiyi.acg.api.HttpConfig;
import com.iqiyi.acg.componentmodel.task.TaskType;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.task.api.ApiRuleEngine;
import com.iqiyi.acg.task.utils.DeepTaskState;
import com.iqiyi.acg.biz.cartoon.model.CartoonServerBean;
import com.iqiyi.acg.task.model.IntegralTaskList;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RuleEngineController {
    private ApiRuleEngine taskApi;
    private static final String tag = RuleEngineController.class.getSimpleName();
    /**
     * Set when setupPipeline subscribes, which happens inside the constructor; dispatchTask does
     * nothing while it is still null.
     */
    private ObservableEmitter<TaskType> emitter;

    static String getTag() {
        return tag;
    }

    private static volatile RuleEngineController instance;

    /**
     * Uses the player channel and adds the auth cookie from UserInfoModule to requests. taskApi is
     * assigned before the pipeline starts, so any dispatched task finds it ready.
     */
    private RuleEngineController() {

        String channel = PlayerConfigHelper.getPlayerChannel();
        HttpConfig httpConfig = new HttpConfig(ApiHelper.buildInterceptorsWithAuth(
                s -> AcgHttpUtil.decrypt(AppGlobals.appContext, s),
                UserInfoModule::getAuthCookie, true), 5, 5, 5);
        taskApi = AcgApiFactory.createApiWithConfig(ApiRuleEngine.class, channel, httpConfig);
        setupPipeline();
    }


    /**
     * Uses double-checked locking on the class with a volatile field, so concurrent first calls
     * still create only one controller and one pipeline.
     */
    public static RuleEngineController getInstance() {
        if (instance == null) {
            synchronized (RuleEngineController.class) {
                if (instance == null)
                    instance = new RuleEngineController();
            }
        }
        return instance;
    }

    /**
     * Blocking query for the deep sequence list that reads only the channelCode of the first task
     * in the first group. The pair is true only when that code equals the channel code for
     * taskType. A failed call, a non-A00000 code or an empty list gives false, and the next filter
     * then drops the task.
     */
    private Pair<TaskType, Boolean> checkDeepSequence(TaskType taskType) {
        JSONObject requestBody = TaskRequestBuilder.buildTaskJson(TaskType.TASK_DEEP_SEQUENCE_LIST);
        MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, requestBody.toString());

        Call<CartoonServerBean<IntegralTaskList>> call = taskApi.inquireDeepTask(TaskRequestBuilder.buildSignedParams(TaskType.TASK_DEEP_SEQUENCE_LIST), body);
        retrofit2.Response<CartoonServerBean<IntegralTaskList>> response = null;

        try {
            response = call.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String currentTaskCode;
        if (response != null
                && response.isSuccessful()
                && response.body() != null
                && "A00000".equals(response.body().code)
                && response.body().data != null
                && !CollectionUtils.isEmpty(response.body().data.data)
                && !CollectionUtils.isEmpty(response.body().data.data.get(0))) {
            currentTaskCode = response.body().data.data.get(0).get(0).channelCode;
        } else {
            currentTaskCode = "";
        }

        if (TextUtils.isEmpty(currentTaskCode) || !TextUtils.equals(TaskRequestBuilder.getChannelCode(taskType), currentTaskCode)) {
            return new Pair<>(taskType, false);
        } else {
            return new Pair<>(taskType, true);
        }
    }

    public interface TaskExecCallback {
        void onSuccess(TaskType taskType, String result);

        void onFailure2(TaskType taskType, Throwable e);
    }

    /**
     * Shorthand that asks for no data back, so onSuccess receives null as result.
     */
    public void execute(TaskType taskType, TaskExecCallback taskExecCallback) {
        executeTask(taskType, taskExecCallback, false);
    }

    /**
     * Posts the task with a JSON body and signed URL parameters and returns at once; Retrofit
     * delivers the reply to the callback. On A00000, onSuccess gets the data as JSON only when
     * isReturnResult is true; otherwise it gets null.
     */
    public void executeTask(final TaskType taskType, final TaskExecCallback taskExecCallback, boolean isReturnResult) {
        AcgLog2.verbose(tag, "execute task");
        // 构建请求参数
        JSONObject requestBody = TaskRequestBuilder.buildTaskJson(taskType);
        MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, requestBody.toString());
        AcgLog2.verbose(tag, "request body: " + requestBody.toString());
        // 构建url参数
        Map<String, String> params = TaskRequestBuilder.buildSignedParams(taskType);
        AcgLog2.verbose(tag, "request map: " + JsonUtils.mapToJsonObject(params));
        Call<CartoonServerBean> call = taskApi.execTask(params, body);
        call.enqueue(new Callback<CartoonServerBean>() {
            @Override
            public void onFailure(Call<CartoonServerBean> call, Throwable e) {
                AcgLog2.verbose(getTag(), "execute task failed: " + e.toString());
                if (taskExecCallback != null) {
                    taskExecCallback.onFailure2(taskType, e);
                }
            }

            @Override
            public void onResponse(Call<CartoonServerBean> call, Response<CartoonServerBean> response) {
                boolean success = response != null
                        && response.isSuccessful()
                        && response.body() != null
                        && "A00000".equals(response.body().code);
                String result = null;

                // Serialization runs before the success check, and any error, such as a null body,
                // is swallowed and leaves result as null.
                try {
                    result = JsonUtils.toJson(response.body().data);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                if (success) {
                    if (taskExecCallback != null) {
                        taskExecCallback.onSuccess(taskType, isReturnResult ? result : null);
                    }
                } else {
                    // Replaces result with a diagnostic. For example, HTTP 200 with a body code
                    // other than A00000 yields code: 200 followed by that body code.
                    result = "task execute exception: code: " + response.code()
                            + ", body: " + (response.body() == null ? "empty response body" : response.body().code);

                    if (taskExecCallback != null) {
                        taskExecCallback.onFailure2(taskType, new Exception(result));
                    }
                }
                AcgLog2.verbose(getTag(), "execute task: result: " + result);
            }
        });
    }

    /**
     * Forwards a type only when the pipeline exists, DeepTaskState reports the type done, and its
     * getTaskType() is not below that of currentTask. For example, a current value of 3 admits 3
     * or 4 but not 2.
     */
    public void dispatchTask(TaskType taskType) {
        if (emitter != null && DeepTaskState.isTaskDone(taskType) &&
                taskType.getTaskType() >= DeepTaskState.currentTask.getTaskType()) {
            emitter.onNext(taskType);
        }
    }

    /**
     * Each emitted type passes through two blocking network steps on Schedulers.io(), and a false
     * at either filter drops only that item. An error ends the stream silently, after which
     * dispatched types have no effect.
     */
    public void setupPipeline() {
        Observable.create(new ObservableOnSubscribe<TaskType>() {
            @Override
            public void subscribe(ObservableEmitter<TaskType> e) throws Exception {
                emitter = e;
            }
        })
                .observeOn(Schedulers.io())
                .map(taskType -> checkDeepSequence(taskType))
                .filter(booleanPair -> booleanPair.second)
                .map(booleanPair -> requestTaskStatus(booleanPair))
                .filter(booleanPair -> booleanPair.second)
                .map(booleanPair -> DeepTaskState.advanceTaskType(booleanPair.first))
                .subscribe(new Observer<TaskType>() {
                    private Disposable mDisposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(TaskType taskType) {
                        // Completing the source emitter ends the stream, and onComplete then
                        // disposes the subscription.
                        if (taskType == TaskType.TASK_DEEP_END)
                            emitter.onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        if (mDisposable != null && !mDisposable.isDisposed())
                            mDisposable.dispose();
                    }
                });
    }

    /**
     * Executes the task synchronously with the same body and parameters as executeTask. The result
     * is true only when the body code is A00000; the HTTP status is not checked on its own.
     */
    private Pair<TaskType, Boolean> requestTaskStatus(Pair<TaskType, Boolean> deepTask) {
        JSONObject requestBody = TaskRequestBuilder.buildTaskJson(deepTask.first);
        MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, requestBody.toString());

        Call<CartoonServerBean> call = taskApi.execTask(TaskRequestBuilder.buildSignedParams(deepTask.first), body);
        retrofit2.Response<CartoonServerBean> response = null;

        try {
            response = call.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (response != null && response.body() != null && "A00000".equals(response.body().code)) {
            return new Pair<>(deepTask.first, true);
        } else {
            return new Pair<>(deepTask.first, false);
        }
    }
}
