/*
 * Gives React Native, under the module name "HRNTask", access to the app's task and seed features
 * by sending requests to the "ACG_TASK_COMPONENT" through March. Each bridge method builds a
 * Bundle whose "ACTION" key picks the operation, adds action-specific keys, and turns the
 * MarchResponse into arguments for the JavaScript Callback. Most methods follow an (error, data)
 * shape: on SUCCESS they pass "" then a converted map or array, and on FAIL they pass an error map
 * from generateErrorInfo then "". Some methods wrap the request in an RxJava Observable subscribed
 * on the io scheduler and observed on the Android main thread, so the JS callback is invoked
 * there. No mutable state is kept between calls.
 */
package com.iqiyi.acg.rn.core.modules.taskModule;

import android.os.Bundle;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.iqiyi.acg.componentmodel.task.TaskType;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.MarchCallback;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.rn.biz.utils.HrnRnUtil;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.dataloader.beans.task.SeedInfo;
import com.iqiyi.dataloader.beans.task.SeedStatusBean;
import com.iqiyi.dataloader.beans.task.SeedTaskListBean;
import com.iqiyi.dataloader.beans.task.UserPointTask;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.context.QyContext;

public class TaskModule extends ReactContextBaseJavaModule {

    /**
     * Holds a code and a message. generateErrorInfo builds it and hands it to
     * HrnRnUtil.obj2WritableMap, so it is the object behind every error map this module sends to
     * JavaScript.
     */
    public class ErrorInfo{
        private String code;
        private String msg;

        public ErrorInfo(String code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    /**
     * These channel codes are compared in getEnergyBallWithSeedCode. Each one selects a different
     * rule for when a channel's reward is pending and how its score is computed. Any other channel
     * code falls through to the default rule.
     */
    public static final String TASK_CHANNEL_CODE_SEED_ADOPT_BUD = "ADOPT_BUD";
    public static final String TASK_CHANNEL_CODE_SEED_HELP_GROW = "HELP_GROW";
    public static final String TASK_CHANNEL_CODE_SEED_HELP_AWARD = "HELP_AWARD";
    public static final String TASK_CHANNEL_CODE_DAILY_COMMUNITY_5_LIKES = "LIKE_5_FEEDS";


    public TaskModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript reaches these @ReactMethod methods through this registered name, so changing
        // it breaks every JS caller.
        return "HRNTask";
    }

    /**
     * Asks the task component to run the sign-in action, using the current Activity as the request
     * context.
     */
    @ReactMethod
    public void triggerSignIn(Callback callback) {
        Bundle parameters = new Bundle();
        parameters.putString("ACTION", "ACTION_EXECUTE_SIGN_IN");

        March.getRequestBuilder("ACG_TASK_COMPONENT")
                .setContext(getCurrentActivity())
                .setParams(parameters).build()
                .execute(new MarchCallback() {
                    @Override
                    public void onResponse(MarchResponse marchResponse) {
                        // The raw result is cast to Object[] and spread as the callback's
                        // arguments. The number and order of JS arguments are therefore whatever
                        // the task component returns. This reads getResult() on the response
                        // itself, not getMarchResult().
                        callback.invoke((Object[])marchResponse.getResult());
                    }
                });
    }

    @ReactMethod
    public void triggerSeedExplore(Callback callback) {
        // The March request runs inside Observable.create. observeOn(mainThread) then delivers the
        // value, so the callback runs on the main thread. The subscription's Disposable is not
        // kept.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {
                Bundle parameters = new Bundle();
                parameters.putString("ACTION", "ACTION_TRIGGER_BY_BEHAVIOR");
                parameters.putString("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_SEED_EXPLORE");
                March.getRequestBuilder("ACG_TASK_COMPONENT")
                        .setContext(getCurrentActivity())
                        .setParams(parameters).build()
                        .execute(new MarchCallback() {
                            @Override
                            public void onResponse(MarchResponse marchResponse) {
                                // A value is emitted only when the result is an Integer. Otherwise
                                // nothing is emitted, and the JS callback is not invoked for this
                                // call.
                                if (marchResponse != null && marchResponse.getMarchResult() != null && marchResponse.getMarchResult().getResult() instanceof Integer) {
                                    emitter.onNext((Integer) marchResponse.getMarchResult().getResult());
                                    emitter.onComplete();
                                }
                            }
                        });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer integer) {
                        callback.invoke(integer);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Requests the seed task list with request type "task" for the given seed code. It replies
     * with one {channelCode, taskStatus} entry per task.
     */
    @ReactMethod
    public void getTaskListWithSeedCode(final String seedCode, final Callback callback) {
        Bundle parameters = new Bundle();
        parameters.putString("ACTION", "ACTION_GET_USER_SEED_TASK_LIST");
        parameters.putString("KEY_SEED_LIST_REQUEST_TYPE", "task");
        parameters.putString("KEY_SEED_CODE", seedCode);

        // The request uses the application context, so it does not depend on getCurrentActivity().
        // React Native returns null from that method when no Activity is attached.
        March.getRequestBuilder("ACG_TASK_COMPONENT")
                .setContext(AppGlobals.appContext)
                .setParams(parameters).build()
                .execute(new MarchCallback() {
                    @Override
                    public void onResponse(MarchResponse marchResponse) {
                        if (marchResponse != null && marchResponse.getMarchResult() != null) {
                            if (marchResponse.getMarchResult().getResultType() == MarchResult.ResultType.SUCCESS) {
                                // The cast relies on a SUCCESS result being a SeedTaskListBean.
                                SeedTaskListBean seedTaskListBean = (SeedTaskListBean) marchResponse.getMarchResult().getResult();

                                List<SeedTaskListBean.DataBean> dataList = seedTaskListBean.getData();

                                JSONArray jsonArray = new JSONArray();
                                for (SeedTaskListBean.DataBean bean : dataList) {
                                    try {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("channelCode", bean.getChannelCode());
                                        // taskStatus is 1 only when today's progress exactly
                                        // equals the daily limit. Example: processCount 3 with
                                        // limitPerDay 3 gives 1, while 2 of 3 gives 0.
                                        jsonObject.put("taskStatus", bean.getProcessCount() == bean.getLimitPerDay()? 1 : 0);
                                        jsonArray.put(jsonObject);
                                    } catch (JSONException e) {
                                        // A failed put drops only this entry; the rest of the list
                                        // is still built and sent.
                                        e.printStackTrace();
                                    }
                                }

                                // The empty string in the first slot tells JavaScript that no
                                // error occurred.
                                callback.invoke("", HrnRnUtil.jsonArray2WritableArray(jsonArray));
                            } else if (marchResponse.getMarchResult().getResultType() == MarchResult.ResultType.FAIL) {
                                // On FAIL the result is expected to be a "code,msg" String. A null
                                // or empty string makes generateErrorInfo return null, so
                                // JavaScript then receives null as the error.
                                callback.invoke(generateErrorInfo((String) marchResponse.getMarchResult().getResult()), "");
                            }
                        }
                    }
                });
    }

    /**
     * Sends the same list action as getTaskListWithSeedCode, but with request type "reward". It
     * replies only with channels whose reward is pending, each with the score it is worth.
     */
    @ReactMethod
    public void getEnergyBallWithSeedCode(final String seedCode, final Callback callback) {
        Bundle parameters = new Bundle();
        parameters.putString("ACTION", "ACTION_GET_USER_SEED_TASK_LIST");
        parameters.putString("KEY_SEED_CODE", seedCode);
        parameters.putString("KEY_SEED_LIST_REQUEST_TYPE", "reward");

        March.getRequestBuilder("ACG_TASK_COMPONENT")
                .setContext(AppGlobals.appContext)
                .setParams(parameters).build()
                .execute(new MarchCallback() {
                    @Override
                    public void onResponse(MarchResponse marchResponse) {
                        if (marchResponse != null && marchResponse.getMarchResult() != null) {
                            if (marchResponse.getMarchResult().getResultType() == MarchResult.ResultType.SUCCESS) {
                                SeedTaskListBean taskListBean = (SeedTaskListBean) marchResponse.getMarchResult().getResult();

                                List<SeedTaskListBean.DataBean> dataBeans = taskListBean.getData();
                                JSONArray jsonArray = new JSONArray();
                                for (SeedTaskListBean.DataBean bean : dataBeans) {
                                    // Beans with a null channel code are skipped, which keeps the
                                    // equals calls below free of a null receiver.
                                    if (bean.getChannelCode() != null) {
                                        if (bean.getChannelCode().equals(TASK_CHANNEL_CODE_SEED_HELP_GROW) || bean.getChannelCode().equals(TASK_CHANNEL_CODE_SEED_HELP_AWARD)) {
                                            // For the help channels, the pending count is progress
                                            // minus rewards already taken today, and the score is
                                            // multiplied by it. Example: score 10, processCount 3,
                                            // getRewardDayCount 1 gives 10 × 2 = 20. With no
                                            // progress, or with all of it rewarded, no entry is
                                            // added.
                                            if (bean.getProcessCount() > 0 && bean.getGetRewardDayCount() < bean.getProcessCount()) {
                                                try {
                                                    JSONObject jsonObject = new JSONObject();
                                                    jsonObject.put("channelCode", bean.getChannelCode());
                                                    jsonObject.put("score", bean.getScore() * (bean.getProcessCount() - bean.getGetRewardDayCount()));
                                                    jsonArray.put(jsonObject);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        } else if (bean.getChannelCode().equals(TASK_CHANNEL_CODE_SEED_ADOPT_BUD)) {
                                            // The adopt channel uses lifetime totals. It counts as
                                            // pending once total progress reaches limitTotal while
                                            // total rewards are still below that limit. The score
                                            // is then multiplied by the whole processTotalCount.
                                            // Example: limitTotal 5, processTotalCount 5,
                                            // getRewardTotalCount 0, score 2 gives 10.
                                            if (bean.getProcessTotalCount() >= bean.getLimitTotal() && bean.getGetRewardTotalCount() < bean.getLimitTotal()) {
                                                try {
                                                    JSONObject jsonObject = new JSONObject();
                                                    jsonObject.put("channelCode", bean.getChannelCode());
                                                    jsonObject.put("score", bean.getScore() * bean.getProcessTotalCount());
                                                    jsonArray.put(jsonObject);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } else if (bean.getChannelCode().equals(TASK_CHANNEL_CODE_DAILY_COMMUNITY_5_LIKES)) {
                                            // The likes channel is pending only when today's
                                            // progress exactly equals the daily limit and fewer
                                            // rewards than that limit have been taken. The score
                                            // is multiplied by processCount. Example: limit 5,
                                            // processCount 5, score 1 gives 5.
                                            if (bean.getProcessCount() == bean.getLimitPerDay() && bean.getGetRewardDayCount() < bean.getLimitPerDay()) {
                                                try {
                                                    JSONObject jsonObject = new JSONObject();
                                                    jsonObject.put("channelCode", bean.getChannelCode());
                                                    jsonObject.put("score", bean.getScore() * bean.getProcessCount());
                                                    jsonArray.put(jsonObject);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } else {
                                            // Every other channel uses the same daily-limit
                                            // condition as the likes channel, but reports the
                                            // plain score without a multiplier.
                                            if (bean.getProcessCount() == bean.getLimitPerDay() && bean.getGetRewardDayCount() < bean.getLimitPerDay()) {
                                                try {
                                                    JSONObject jsonObject = new JSONObject();
                                                    jsonObject.put("channelCode", bean.getChannelCode());
                                                    jsonObject.put("score", bean.getScore());
                                                    jsonArray.put(jsonObject);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                }

                                callback.invoke("", HrnRnUtil.jsonArray2WritableArray(jsonArray));
                            } else if (marchResponse.getMarchResult().getResultType() == MarchResult.ResultType.FAIL) {
                                callback.invoke(generateErrorInfo((String) marchResponse.getMarchResult().getResult()), "");
                            }
                        }
                    }
                });
    }

    /**
     * Fetches seed info for a seed code. On SUCCESS it converts only the bean's data part into a
     * WritableMap for JavaScript.
     */
    @ReactMethod
    public void getSeedInfoWithSeedCode(final String seedCode, final Callback callback) {
        Bundle parameters = new Bundle();
        parameters.putString("ACTION", "ACTION_GET_SEED_INFO");
        parameters.putString("KEY_SEED_CODE", seedCode);

        March.getRequestBuilder("ACG_TASK_COMPONENT")
                .setContext(AppGlobals.appContext)
                .setParams(parameters).build()
                .execute(new MarchCallback() {
                    @Override
                    public void onResponse(MarchResponse marchResponse) {
                        if (marchResponse != null && marchResponse.getMarchResult() != null) {
                            if (marchResponse.getMarchResult().getResultType() == MarchResult.ResultType.SUCCESS) {
                                SeedInfo seedInfo = (SeedInfo) marchResponse.getMarchResult().getResult();

                                callback.invoke("", HrnRnUtil.obj2WritableMap(seedInfo.getData()));

                            } else if (marchResponse.getMarchResult().getResultType() == MarchResult.ResultType.FAIL){
                                callback.invoke(generateErrorInfo((String) marchResponse.getMarchResult().getResult()), "");
                            }
                        }
                    }
                });
    }

    /**
     * Sends the same check-adopt action as hasAdoptBudWithCallback. This one returns the whole
     * status data as a map instead of a boolean.
     */
    @ReactMethod
    public void getSeedStatusWithCallback(final Callback callback) {
        Bundle parameters = new Bundle();
        parameters.putString("ACTION", "ACTION_CHECK_SEED_ADOPT");
        March.getRequestBuilder("ACG_TASK_COMPONENT").setContext(AppGlobals.appContext)
                .setParams(parameters).build().execute(new MarchCallback() {
            @Override
            public void onResponse(MarchResponse marchResponse) {
                if (marchResponse != null && marchResponse.getMarchResult() != null) {
                    if (marchResponse.getMarchResult().getResultType() == MarchResult.ResultType.SUCCESS) {
                        SeedStatusBean seedStatusBean = (SeedStatusBean) marchResponse.getMarchResult().getResult();
                        callback.invoke("", HrnRnUtil.obj2WritableMap(seedStatusBean.getData()));

                    } else if (marchResponse.getMarchResult().getResultType() == MarchResult.ResultType.FAIL) {
                        callback.invoke(generateErrorInfo((String) marchResponse.getMarchResult().getResult()), "");
                    }

                }
            }
        });
    }

    /**
     * Splits a "code,msg" string on commas: the first part is the code, and the second, if
     * present, is the message. Example: "A000000,领取失败" gives code "A000000" and that message. A
     * string with no comma such as "E1" keeps the fixed default message. Parts after the second
     * are ignored. Because String.split drops trailing empty parts, "E1," also keeps the default.
     * Null or empty input returns null.
     */
    private WritableMap generateErrorInfo(String errorCode) {
        if (errorCode != null && errorCode.length() > 0) {
            String[] codes = errorCode.split(",");
            String code = codes[0];
            String msg = "请求错误";
            if (codes.length > 1) {
                msg = codes[1];
            }
            return HrnRnUtil.obj2WritableMap(new ErrorInfo(code, msg));
        }

        return null;
    }

    /**
     * Fire-and-forget: sends a forced seed-cache refresh and ignores the response. No callback
     * reaches JavaScript.
     */
    @ReactMethod
    public void switchToDrawSeedCode(final String seedCode) {
        Bundle parameters = new Bundle();
        parameters.putString("ACTION", "ACTION_REFRESH_SEED_CACHE");
        parameters.putBoolean("KEY_IS_FORCE_REFRESH_SEED_CACHE", true);
        March.getRequestBuilder("ACG_TASK_COMPONENT").setContext(AppGlobals.appContext)
                .setParams(parameters).build().execute(new MarchCallback() {
            @Override
            public void onResponse(MarchResponse marchResponse) {

            }
        });
    }

    /**
     * Sends the adopt action with the given seed code and name. On SUCCESS the raw result object
     * is converted straight into a WritableMap for JavaScript.
     */
    @ReactMethod
    public void drawSeedWithSeedCode(final String seedCode, final String seedName, final Callback callback) {
        Bundle parameters = new Bundle();
        parameters.putString("ACTION", "ACTION_ADOPT_SEED");
        parameters.putString("KEY_SEED_CODE", seedCode);
        parameters.putString("KEY_SEED_NAME", seedName);
        March.getRequestBuilder("ACG_TASK_COMPONENT").setContext(QyContext.getAppContext())
                .setParams(parameters).build().execute(new MarchCallback() {
            @Override
            public void onResponse(MarchResponse marchResponse) {
                if (marchResponse != null && marchResponse.getMarchResult() != null) {
                    if (marchResponse.getMarchResult().getResultType() == MarchResult.ResultType.SUCCESS) {
                        callback.invoke("", HrnRnUtil.obj2WritableMap(marchResponse.getMarchResult().getResult()));
                    } else if (marchResponse.getMarchResult().getResultType() == MarchResult.ResultType.FAIL) {
                        callback.invoke(generateErrorInfo((String) marchResponse.getMarchResult().getResult()), "");
                    }

                }
            }
        });
    }

    /**
     * Triggers the common-task reward behavior for a channel code and an int task type. Unlike
     * most methods here, its callback receives a single boolean rather than (error, data).
     */
    @ReactMethod
    public void getCMRewardWithChannelCode(final String channelCode, final int taskType, final Callback callback) {
        Bundle parameters = new Bundle();
        parameters.putString("ACTION", "ACTION_TRIGGER_BY_BEHAVIOR");
        parameters.putString("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_GET_COMMON_TASK_REWARD");
        parameters.putString("KEY_GET_TASK_REWARD_CHANNEL_CODE", channelCode);
        parameters.putInt("KEY_GET_TASK_REWARD_TASK_TYPE", taskType);
        March.getRequestBuilder("ACG_TASK_COMPONENT").setContext(QyContext.getAppContext())
                .setParams(parameters).build().execute(new MarchCallback() {
            @Override
            public void onResponse(MarchResponse marchResponse) {
                if (marchResponse != null && marchResponse.getMarchResult() != null) {
                    if (marchResponse.getMarchResult().getResultType() == MarchResult.ResultType.SUCCESS) {
                        // Casting the Object result to int unboxes it through Integer.
                        int responseCode = (int) marchResponse.getMarchResult().getResult();
                        // Per the inline comments, code 4 means the claim succeeded and code 5
                        // means it failed. For any other code, and for a FAIL result, the callback
                        // is not invoked.
                        if (responseCode == 4) {
                            callback.invoke(true); // 领取成功
                        } else if (responseCode == 5) {
                            callback.invoke(false); // 领取失败
                        }
                    }
                }
            }
        });
    }

    /**
     * Triggers the seed-task reward behavior for a channel code. It answers in the (error, data)
     * shape and passes the numeric response code as data.
     */
    @ReactMethod
    public void getRewardWithChannelCode(final String channelCode, final Callback callback) {
        Bundle parameters = new Bundle();
        parameters.putString("ACTION", "ACTION_TRIGGER_BY_BEHAVIOR");
        parameters.putString("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_GET_SEED_TASK_REWARD");
        parameters.putString("KEY_GET_TASK_REWARD_CHANNEL_CODE", channelCode);
        March.getRequestBuilder("ACG_TASK_COMPONENT").setContext(QyContext.getAppContext())
                .setParams(parameters).build().execute(new MarchCallback() {
            @Override
            public void onResponse(MarchResponse marchResponse) {
                if (marchResponse != null && marchResponse.getMarchResult() != null) {
                    if (marchResponse.getMarchResult().getResultType() == MarchResult.ResultType.SUCCESS) {
                        int responseCode = (int) marchResponse.getMarchResult().getResult();
                        if (responseCode == 4) {
                            callback.invoke("", marchResponse.getMarchResult().getResult()); // 领取成功
                        } else if (responseCode == 5) {
                            // The error map comes from a fixed string, so code "A000000" with the
                            // failure message. The response code still travels as the second
                            // argument.
                            callback.invoke(generateErrorInfo("A000000,领取失败"), marchResponse.getMarchResult().getResult()); // 领取失败
                        }
                    }
                }
            }
        });
    }

    /**
     * Answers true only when the adopt check succeeds and returns a non-empty seed code list. A
     * null data part, a null list, an empty list, or a FAIL result all answer false.
     */
    @ReactMethod
    public void hasAdoptBudWithCallback(final Callback callback) {
        Bundle parameters = new Bundle();
        parameters.putString("ACTION", "ACTION_CHECK_SEED_ADOPT");
        March.getRequestBuilder("ACG_TASK_COMPONENT").setContext(AppGlobals.appContext)
                .setParams(parameters).build().execute(new MarchCallback() {
            @Override
            public void onResponse(MarchResponse marchResponse) {
                if (marchResponse != null && marchResponse.getMarchResult() != null) {
                    if (marchResponse.getMarchResult().getResultType() == MarchResult.ResultType.SUCCESS) {
                        SeedStatusBean seedStatusBean = (SeedStatusBean) marchResponse.getMarchResult().getResult();

                        if (seedStatusBean.getData() == null || seedStatusBean.getData().getSeedCodeList() == null || seedStatusBean.getData().getSeedCodeList().size() <= 0) {
                            callback.invoke(false);
                            return;
                        }

                        callback.invoke(true);

                    } else if (marchResponse.getMarchResult().getResultType() == MarchResult.ResultType.FAIL) {
                        callback.invoke(false);
                    }

                }
            }
        });
    }

    /**
     * Reports the fun-gift completion count through the same path that triggerGetFunGift uses
     * after it triggers the gift.
     */
    @ReactMethod
    public void getFunGiftStatus(final Callback callback) {
        fetchLatestFunGiftTaskData(callback);
    }

    /**
     * @param callback 领取结果回调
     */
    @ReactMethod
    public void triggerGetFunGift(final Callback callback) {
        // Passes the current Activity and this class's simple name to the router with the fun-gift
        // behavior. Every trigger argument is ignored. Whether or not the trigger succeeded,
        // JavaScript receives the freshly fetched completion count, not the trigger outcome.
        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(getCurrentActivity(),
                TaskModule.class.getSimpleName(), "BEHAVIOR_FETCH_FUN_GIFT", new AcgRouterUtils.TaskTriggerCallback() {
            @Override
            public void onTriggerResult(String taskType, String actionJson, boolean success, boolean dismissEntry) {
                // 触发后刷新趣味礼包任务数据
                fetchLatestFunGiftTaskData(callback);
            }
        });
    }

    /**
     * 获取趣味礼包任务的完成次数
     * cb(completeNum)
     * */
    private void fetchLatestFunGiftTaskData(Callback cb) {
        // Requests the user's task of type TASK_FUN_GIFT. A value is emitted only when the result
        // is a DailyTaskBean, in which case its complete_num is forwarded. Otherwise the callback
        // is never invoked.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                Bundle params = new Bundle();
                params.putString("ACTION", "ACTION_GET_USER_TASK_BY_TYPE");
                params.putInt("KEY_TASK_TYPE", TaskType.TASK_FUN_GIFT.getTaskType());

                March.getRequestBuilder("ACG_TASK_COMPONENT")
                        .setContext(getCurrentActivity()).setParams(params).build().execute(new MarchCallback() {
                    @Override
                    public void onResponse(MarchResponse marchResponse) {
                        if (marchResponse != null && marchResponse.getMarchResult() != null && marchResponse.getMarchResult().getResult() instanceof UserPointTask.DataBean.DailyTaskBean) {
                            UserPointTask.DataBean.DailyTaskBean bean = (UserPointTask.DataBean.DailyTaskBean) marchResponse.getMarchResult().getResult();
                            int taskCompleteNumber = bean.getComplete_num();

                            emitter.onNext(taskCompleteNumber);
                            emitter.onComplete();
                        }
                    }
                });

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer taskCompleteNumber) {
                        // An exception thrown by invoke is printed here instead of propagating
                        // into the Rx chain.
                        try {
                            cb.invoke(taskCompleteNumber);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 获取用户任务列表
     * cb(data)，失败时 cb("")
     * */
    @ReactMethod
    public void getUserTaskList(Callback cb) {
        // Requests the full user task list. A UserPointTask result has its data part emitted; any
        // other outcome goes to the error path.
        Observable.create(new ObservableOnSubscribe<UserPointTask.DataBean>() {
            @Override
            public void subscribe(ObservableEmitter<UserPointTask.DataBean> emitter) throws Exception {
                Bundle params = new Bundle();
                params.putString("ACTION", "ACTION_GET_USER_TASK_LIST");

                March.getRequestBuilder("ACG_TASK_COMPONENT")
                        .setContext(getCurrentActivity()).setParams(params).build().execute(new MarchCallback() {
                    @Override
                    public void onResponse(MarchResponse marchResponse) {
                        if (marchResponse != null && marchResponse.getMarchResult() != null
                                && marchResponse.getMarchResult().getResult() instanceof UserPointTask) {
                            UserPointTask userPointTask = (UserPointTask) marchResponse.getMarchResult().getResult();
                            UserPointTask.DataBean dataBean = userPointTask.getData();

                            emitter.onNext(dataBean);
                            emitter.onComplete();
                        } else {
                            emitter.onError(null);
                            emitter.onComplete();
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserPointTask.DataBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(UserPointTask.DataBean dataBean) {
                        HrnRnUtil.obj2WritableMap(dataBean);
                        // The DataBean is converted into a WritableMap before crossing the bridge.
                        // The map is the only argument.
                        cb.invoke(HrnRnUtil.obj2WritableMap(dataBean));
                    }

                    @Override
                    public void onError(Throwable e) {
                        cb.invoke("");
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

}
