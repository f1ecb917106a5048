/*
 * Routes cross-component requests for task, seed, sign-in, timed-task and new-user-gift features
 * to the matching controller or manager, and answers each caller through March.deliverResult keyed
 * by the request's caller id. There are two entry points: the single-argument onCall reads an
 * "ACTION" string from the request's params and switches over it, while the four-argument onCall
 * receives the action and bundle directly and tests them in an if-else chain, returning false when
 * nothing matches. Most branches start an asynchronous lookup, either an Rx stream or a listener
 * callback, and deliver the result later from that callback, so the call returns before the answer
 * exists. A few branches answer at once, and several answer SUCCESS with a fallback value even
 * when the lookup fails. The class holds no fields; every branch builds its own listener or
 * observer that captures the request or caller id it must answer.
 */
package com.iqiyi.acg.task;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.componentmodel.task.TaskType;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.component.ComponentHandler;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodel.NewUserGiftBean;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.task.controller.SeedController;
import com.iqiyi.acg.task.controller.UserGrowController;
import com.iqiyi.acg.task.controller.NewUserGiftManager;
import com.iqiyi.acg.task.utils.TaskCenterUtils;
import com.iqiyi.acg.task.utils.WrapQuestTask;
import com.iqiyi.acg.task.utils.WrapTimedTask;
import com.iqiyi.acg.task.view.TaskProgressDialog;
import com.iqiyi.commonwidget.task.RewardUtil;
import com.iqiyi.acg.biz.cartoon.model.CartoonServerBean;
import com.iqiyi.dataloader.beans.task.CompleteTaskResult;
import com.iqiyi.dataloader.beans.task.SeedInfo;
import com.iqiyi.dataloader.beans.task.SeedStatusBean;
import com.iqiyi.dataloader.beans.task.SeedTaskListBean;
import com.iqiyi.dataloader.beans.task.TaskListBean;
import com.iqiyi.dataloader.beans.task.TimedTaskBean;
import com.iqiyi.dataloader.beans.task.UserPointTask;
import com.iqiyi.dataloader.beans.task.UserScoreBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.List;

import kotlin.Pair;

import org.greenrobot.eventbus.EventBus;

/**
 * Component handler with no instance state: each branch captures only its own request and caller
 * id, so separate calls share nothing inside this class and all shared task state lives in the
 * managers and controllers it calls.
 */
public class AcgTaskComponent implements ComponentHandler {

    /**
     * Every path returns true; the result the caller sees is carried only by what is passed to
     * March.deliverResult, not by this return value.
     */
    @Override
    public boolean onCall(MarchRequest request) {
        // A null request is dropped without delivering anything, because there is no caller id to
        // answer.
        if (request != null) {
            Bundle params = request.getParams();
            Context context = request.getContext();
            // A missing params bundle or an empty or absent ACTION skips the switch and reaches
            // the FAIL delivery after this block, so the caller does get an answer in those cases.
            if (params != null) {
                String action = params.getString("ACTION", null);
                if (!TextUtils.isEmpty(action)) {
                    switch (action) {
                        // Initialization runs synchronously and the caller is answered SUCCESS
                        // with a null payload as soon as init returns.
                        case "ACTION_INIT":
                            AcgTaskManager.INSTANCE.init();
                            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
                            break;
                        // Clearing is likewise synchronous and acknowledged with SUCCESS and a
                        // null payload right after the call.
                        case "ACTION_CLEAR":
                            AcgTaskManager.INSTANCE.clear();
                            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
                            break;
                        // The request's context is cast to Activity, so callers of this action
                        // must pass an Activity as the context; any other Context type makes the
                        // cast throw.
                        case "ACTION_EXECUTE_SIGN_IN":
                            AcgTaskManager.executeSignIn((Activity) context);
                            break;
                        case "ACTION_GET_USER_TASK_LIST":
                            // The listener is the only path back to the caller for this action;
                            // whichever callback the controller fires decides whether SUCCESS or
                            // FAIL is delivered.
                            UserGrowController.UserTaskListener userTaskListener = new UserGrowController.UserTaskListener() {

                                @Override
                                public void onTaskLoaded(UserPointTask info) {
                                    March.deliverResult(request.getCallerId(), new MarchResult(info, MarchResult.ResultType.SUCCESS));

                                }

                                @Override
                                public void onLoadFailed() {
                                    // On failure the caller still receives whatever UserPointTask
                                    // the controller currently holds, possibly from an earlier
                                    // load or null, tagged FAIL so the caller can choose whether
                                    // to use it.
                                    UserPointTask data = UserGrowController.getInstance().getUserPointTask();
                                    March.deliverResult(request.getCallerId(), new MarchResult(data, MarchResult.ResultType.FAIL));
                                }
                            };
                            UserGrowController.getInstance().loadUserTasks(userTaskListener);
                            break;
                        case "ACTION_GET_USER_TASK_BY_TYPE":
                            // A missing KEY_TASK_TYPE defaults to the integer of
                            // TaskType.TASK_NULL, so getTaskType maps an absent key to TASK_NULL
                            // rather than to a real task type.
                            TaskType taskType = TaskType.getTaskType(params.getInt("KEY_TASK_TYPE", TaskType.TASK_NULL.getTaskType()));
                            // Only the fun-gift type is computed from the remote task list; every
                            // other type is read synchronously from UserGrowController in the else
                            // branch.
                            if (taskType == TaskType.TASK_FUN_GIFT) {
                                AcgTaskManagerV2.getInstance().getTaskList()
                                        .map(new Function<TaskListBean, Integer>() {
                                            @Override
                                            public Integer apply(TaskListBean taskListBean) throws Exception {
                                                // A null bean, a null sign group list or an empty
                                                // list all skip the loop and yield 0, meaning not
                                                // completed.
                                                if (taskListBean != null
                                                        && taskListBean.getSignGroupList() != null
                                                        && !taskListBean.getSignGroupList().isEmpty()) {
                                                    // The loop stops at the first non-null group whose
                                                    // channel code matches the fixed code; later groups
                                                    // with the same code are never looked at.
                                                    for (TaskListBean.GroupListBean item : taskListBean.getSignGroupList()) {
                                                        if (item != null && TextUtils.equals(item.getChannelCode(), "CM_l6x0h")) {
                                                            // Completion is a 0 or 1 flag, not a count: with
                                                            // processCount 3 and limitPerDay 3 the result is 1;
                                                            // with processCount 2 and limitPerDay 3 it is 0; a
                                                            // processCount above the limit still gives 1.
                                                            return item.getProcessCount() >= item.getLimitPerDay() ? 1 : 0;
                                                        }
                                                    }
                                                }
                                                // Reached when no group carries the matching channel
                                                // code, which is reported the same as not completed.
                                                return 0;
                                            }
                                        })
                                        .compose(RxUtils.<Integer>asyncTransformer())
                                        .onErrorReturnItem(0)
                                        .subscribe(new Observer<Integer>() {
                                            @Override
                                            public void onSubscribe(Disposable d) {

                                            }

                                            @Override
                                            public void onNext(Integer count) {
                                                // A fresh DailyTaskBean carries only complete_num
                                                // set to the 0 or 1 flag; every other field keeps
                                                // its default value.
                                                UserPointTask.DataBean.DailyTaskBean dailyTaskBean = new UserPointTask.DataBean.DailyTaskBean();
                                                dailyTaskBean.setComplete_num(count);
                                                March.deliverResult(request.getCallerId(), new MarchResult(dailyTaskBean, MarchResult.ResultType.SUCCESS));
                                            }

                                            @Override
                                            public void onError(Throwable e) {

                                            }

                                            @Override
                                            public void onComplete() {

                                            }
                                        });

                            } else {
                                // Synchronous lookup of the cached daily task for the resolved
                                // type; whatever it returns is delivered as SUCCESS without any
                                // check.
                                UserPointTask.DataBean.DailyTaskBean data = UserGrowController.getInstance().getDailyTask(taskType);
                                March.deliverResult(request.getCallerId(), new MarchResult(data, MarchResult.ResultType.SUCCESS));
                            }

                            break;
                        case "ACTION_GET_FREE_TASK_ABTEST":
                            // getFirstFreeTask is called twice, once for the null check and once
                            // to read the abtest value; the caller receives an empty string with
                            // FAIL when no free task is held.
                            if (UserGrowController.getInstance().getFirstFreeTask() != null) {
                                String abtest = UserGrowController.getInstance().getFirstFreeTask().getAbtest();
                                March.deliverResult(request.getCallerId(), new MarchResult(abtest, MarchResult.ResultType.SUCCESS));
                            } else {
                                March.deliverResult(request.getCallerId(), new MarchResult("", MarchResult.ResultType.FAIL));
                            }
                            break;
                        case "ACTION_ADOPT_SEED":
                            // The listener decides the outcome: onBound delivers SUCCESS, onError
                            // delivers the error text as the FAIL payload.
                            SeedController.BindSeedListener bindSeedListener = new SeedController.BindSeedListener() {

                                @Override
                                public void onBound(CartoonServerBean bean) {
                                    // Only the bean's data field is handed to the caller, not the
                                    // whole server bean.
                                    March.deliverResult(request.getCallerId(), new MarchResult(bean.data, MarchResult.ResultType.SUCCESS));
                                }

                                @Override
                                public void onError(String error) {
                                    March.deliverResult(request.getCallerId(), new MarchResult(error, MarchResult.ResultType.FAIL));
                                }
                            };
                            // Absent keys fall back to an empty old seed id and a fixed default
                            // seed name, so binding proceeds even when the caller supplies
                            // neither.
                            String oldSeedId = params.getString("KEY_SEED_CODE", "");
                            String newSeedName = params.getString("KEY_SEED_NAME", "示例小芽");
                            SeedController.getInstance().bindSeedWithListener(bindSeedListener, oldSeedId, newSeedName);
                            break;
                        case "ACTION_GET_USER_SEED_TASK_LIST":
                            // requestType defaults to "reward" and the seed code to an empty
                            // string when the caller leaves them out; both are passed to the
                            // controller unchanged.
                            String requestType = params.getString("KEY_SEED_LIST_REQUEST_TYPE", "reward");
                            String seedId = params.getString("KEY_SEED_CODE", "");
                            SeedController.TaskListListener taskListListener = new SeedController.TaskListListener() {

                                @Override
                                public void onTaskList(SeedTaskListBean bean) {
                                    March.deliverResult(request.getCallerId(), new MarchResult(bean, MarchResult.ResultType.SUCCESS));
                                }

                                @Override
                                public void onError(String error) {
                                    March.deliverResult(request.getCallerId(), new MarchResult(error, MarchResult.ResultType.FAIL));
                                }
                            };
                            SeedController.getInstance().loadTaskList(taskListListener, requestType, seedId);
                            break;
                        case "ACTION_GET_SEED_INFO":
                            String newSeedCode = params.getString("KEY_SEED_CODE", "");
                            // Same listener pattern as the other seed actions: the loaded SeedInfo
                            // goes back as SUCCESS, an error message as FAIL.
                            SeedController.SeedInfoListener infoListener = new SeedController.SeedInfoListener() {

                                @Override
                                public void onSeedInfo(SeedInfo seedInfo) {
                                    March.deliverResult(request.getCallerId(), new MarchResult(seedInfo, MarchResult.ResultType.SUCCESS));
                                }

                                @Override
                                public void onError(String error) {
                                    March.deliverResult(request.getCallerId(), new MarchResult(error, MarchResult.ResultType.FAIL));
                                }
                            };
                            // The user id has no default, so a missing KEY_USER_ID reaches
                            // loadSeedInfo as null.
                            String userId = params.getString("KEY_USER_ID", null);
                            SeedController.getInstance().loadSeedInfo(infoListener, userId, newSeedCode);
                            break;
                        case "ACTION_CHECK_SEED_ADOPT":
                            SeedController.SeedStatusListener statusListener = new SeedController.SeedStatusListener() {

                                @Override
                                public void onSeedStatus(SeedStatusBean bean) {
                                    March.deliverResult(request.getCallerId(), new MarchResult(bean, MarchResult.ResultType.SUCCESS));
                                }

                                @Override
                                public void onError(String error) {
                                    March.deliverResult(request.getCallerId(), new MarchResult(error, MarchResult.ResultType.FAIL));
                                }
                            };
                            // A missing or empty KEY_USER_ID selects the status query that takes
                            // no user; a non-empty id selects the per-user query, and both report
                            // through the same listener.
                            String checkUserId = params.getString("KEY_USER_ID", null);
                            if (TextUtils.isEmpty(checkUserId)) {
                                SeedController.getInstance().loadSeedStatus(statusListener);
                            } else {
                                SeedController.getInstance().loadSeedStatusForUser(statusListener, checkUserId);
                            }
                            break;
                        case "ACTION_REFRESH_SEED_CACHE":
                            // The force flag defaults to false when the key is absent.
                            Boolean isForce = params.getBoolean("KEY_IS_FORCE_REFRESH_SEED_CACHE", false);
                            SeedController.getInstance().refreshSeedState(isForce);
                            // The caller is answered SUCCESS with an empty string right after the
                            // refresh is started, without waiting for it to finish.
                            March.deliverResult(request.getCallerId(), new MarchResult("", MarchResult.ResultType.SUCCESS));
                            break;
                        case "ACTION_EXPLORE_SEED":
                            SeedController.SeedBalanceListener balanceListener = new SeedController.SeedBalanceListener() {

                                @Override
                                public void onBalance(CartoonServerBean<Long> bean) {
                                    // The whole server bean, including its Long payload, is
                                    // delivered rather than just the data field as in the adopt
                                    // branch.
                                    March.deliverResult(request.getCallerId(), new MarchResult(bean, MarchResult.ResultType.SUCCESS));
                                }

                                @Override
                                public void onError(String error) {
                                    March.deliverResult(request.getCallerId(), new MarchResult(error, MarchResult.ResultType.FAIL));
                                }
                            };
                            SeedController.getInstance().loadSeedBalance(balanceListener);
                            break;
                        case "ACTION_ASSIST_SEED":
                            // The seed code has no default, so an absent key yields null and trips
                            // the first validation check below.
                            String seedCode = params.getString("KEY_SEED_CODE", null);
                            SeedController.ReceiveSeedListener receiveSeedListener = new SeedController.ReceiveSeedListener() {
                                @Override
                                public void onReceived(CartoonServerBean bean) {
                                    March.deliverResult(request.getCallerId(), new MarchResult(bean, MarchResult.ResultType.SUCCESS));
                                }

                                @Override
                                public void onError(String error) {
                                    March.deliverResult(request.getCallerId(), new MarchResult(error, MarchResult.ResultType.FAIL));
                                }
                            };
                            String assistUserId = params.getString("KEY_USER_ID", null);
                            // Inputs are checked in order: a missing seed code is reported first,
                            // then a missing user id, each as a FAIL whose payload is a short
                            // message; only when both are present is the receive call made with
                            // the listener built above.
                            if (TextUtils.isEmpty(seedCode)) {
                                March.deliverResult(request.getCallerId(), new MarchResult("seedCode is null", MarchResult.ResultType.FAIL));
                            } else if (TextUtils.isEmpty(assistUserId)) {
                                March.deliverResult(request.getCallerId(), new MarchResult("userId is null", MarchResult.ResultType.FAIL));
                            } else {
                                SeedController.getInstance().receiveSeedWithListener(receiveSeedListener, assistUserId, seedCode);
                            }

                            break;
                        case "ACTION_TRIGGER_BY_BEHAVIOR":
                            // Shares its handling with the same action in the four-argument
                            // onCall, so both entry points behave identically for behaviour
                            // triggers.
                            triggerByBehavior(request.getCallerId(), context, params);
                            break;
                        case "ACTION_ASSIGN_KEY":
                            // Acknowledges the action with SUCCESS and a null payload without
                            // doing any other work.
                            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
                            break;
                        default:
                            break;
                    }

                    // Any non-empty action, handled or not, ends here with true.
                    return true;
                }
            }
            // Reached only when params is null or ACTION is empty.
            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.FAIL));
        }
        return true;
    }

    /**
     * Backs the "get_userscore" action: the fetched score bean is delivered as SUCCESS, and any
     * stream error is reported as FAIL with a null payload.
     */
    private void sendUserScore(final MarchRequest request) {
        AcgTaskManagerV2.getInstance()
                .getUserScore()
                .compose(RxUtils.<UserScoreBean>asyncTransformer())
                .subscribe(new Observer<UserScoreBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(UserScoreBean entity) {
                        March.deliverResult(request.getCallerId(), new MarchResult(entity, MarchResult.ResultType.SUCCESS));
                    }

                    @Override
                    public void onError(Throwable e) {
                        March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.FAIL));
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    /**
     * Shows a reward toast for the sign-in timed task; nothing is queried when no user is logged
     * in, and stream errors are ignored, so the only visible effect is the toast itself.
     */
    private void showSignInRewardToast(final Context context) {
        if (UserInfoModule.isLogin()) {
            AcgTaskManagerV2.getInstance()
                    .getTaskStatus(TimedTaskBean.SIGN_IN_TASK)
                    .compose(RxUtils.<String>asyncTransformer())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String s) {
                            // An empty status string means there is no reward text, so the toast
                            // is skipped.
                            if (TextUtils.isEmpty(s)) {
                                return;
                            }
                            RewardUtil.INSTANCE.timedTaskRewardToast(context, s);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Backs the "task_count_down" action by wrapping the serialized sub-task list and task type
     * into a WrapQuestTask for the caller.
     */
    private void replyWrapQuestTask(final MarchRequest request, Bundle bundle) {
        if (bundle != null) {
            // The list is read as a Serializable under "data_list" and cast unchecked to a list of
            // group beans; a null or empty list is answered FAIL before any wrapping.
            List<TaskListBean.GroupListBean> subTasksBeans = (List<TaskListBean.GroupListBean>) bundle.getSerializable("data_list");
            if (subTasksBeans == null || subTasksBeans.isEmpty()) {
                March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.FAIL));
                return;
            }
            // A missing KEY_TASK_TYPE reads as 0.
            int taskType = bundle.getInt("KEY_TASK_TYPE");
            March.deliverResult(request.getCallerId(), new MarchResult(new WrapQuestTask(subTasksBeans, taskType), MarchResult.ResultType.SUCCESS));

        } else {
            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.FAIL));
        }
    }

    /**
     * Completes a task by its channel code; this method delivers nothing to the March caller,
     * which the "complete_task" branch has already answered SUCCESS, and it returns silently on a
     * null bundle or empty channel code.
     */
    private void completeTask2(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        String channel_code = bundle.getString("channel_code");
        if (TextUtils.isEmpty(channel_code)) {
            return;
        }
        AcgTaskManagerV2.getInstance()
                .completeTask(channel_code)
                .compose(RxUtils.<CompleteTaskResult>asyncTransformer())
                .subscribe(new Observer<CompleteTaskResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CompleteTaskResult completeTaskResult) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure is surfaced only through the default EventBus as a ValueHolder
                        // with code 81 and a user-facing failure message, for whatever subscriber
                        // displays it.
                        EventBus.getDefault().post(new ValueHolder(81, "领取失败，请稍后再试~"));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Backs the "get_task_list" action: the full task list is delivered as SUCCESS, and a stream
     * error is reported as FAIL with a null payload.
     */
    private void replyTaskList(final MarchRequest request) {
        AcgTaskManagerV2.getInstance()
                .getTaskList()
                .compose(RxUtils.<TaskListBean>asyncTransformer())
                .subscribe(new Observer<TaskListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(TaskListBean taskListBean) {
                        March.deliverResult(request.getCallerId(), new MarchResult(taskListBean, MarchResult.ResultType.SUCCESS));
                    }

                    @Override
                    public void onError(Throwable e) {
                        March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.FAIL));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Backs "get_timing_task_list"; a null bundle is answered FAIL at once, otherwise the
     * timing-task groups for the given type are fetched and delivered.
     */
    private void queryTimingTaskList(final MarchRequest request, Bundle bundle) {
        if (bundle == null) {
            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.FAIL));
            return;
        }
        // A missing KEY_TASK_TYPE reads as 0, which is sent to the manager as the string "0".
        int taskType = bundle.getInt("KEY_TASK_TYPE");
        AcgTaskManagerV2.getInstance()
                .getTimingTaskList(String.valueOf(taskType))
                .compose(RxUtils.<List<TaskListBean.GroupListBean>>asyncTransformer())
                .subscribe(new Observer<List<TaskListBean.GroupListBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<TaskListBean.GroupListBean> groupListBeans) {
                        March.deliverResult(request.getCallerId(), new MarchResult(groupListBeans, MarchResult.ResultType.SUCCESS));
                    }

                    @Override
                    public void onError(Throwable e) {
                        March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.FAIL));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Takes a caller id instead of a request so both onCall entry points can use it; the guide
     * type chosen by the manager is delivered as an Integer with SUCCESS.
     */
    private void triggerByBehavior(long callerId, Context context, Bundle bundle) {
        AcgTaskManager.INSTANCE.triggerByBehavior(context, bundle, new AcgTaskManager.TriggerCallback() {
            @Override
            public void onResult(int guideType) {
                March.deliverResult(callerId, new MarchResult(guideType, MarchResult.ResultType.SUCCESS));
            }
        });
    }

    @Override
    public boolean onCall(MarchRequest marchRequest, Context context, String action, Bundle bundle) {
        if (TextUtils.equals(action, "action_new_user_gift")) {
            // The caller is answered SUCCESS on both paths, receiving an empty NewUserGiftBean
            // whenever the fetch fails.
            NewUserGiftManager.getInstance().fetchNewUserGift()
                    .onErrorReturnItem(new NewUserGiftBean())
                    .compose(RxUtils.<NewUserGiftBean>asyncTransformer())
                    .subscribe(new Observer<NewUserGiftBean>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                        }

                        @Override
                        public void onNext(@NonNull NewUserGiftBean newUserGiftBean) {
                            March.deliverResult(marchRequest.getCallerId(), new MarchResult(newUserGiftBean, MarchResult.ResultType.SUCCESS));
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            March.deliverResult(marchRequest.getCallerId(), new MarchResult(new NewUserGiftBean(), MarchResult.ResultType.SUCCESS));
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            return true;
        } else if (TextUtils.equals(action, "action_new_user_gift_reset")) {
            // The refresh is started and the caller is answered SUCCESS immediately, without
            // waiting for the refresh result.
            NewUserGiftManager.getInstance().refreshNewUserGift();
            March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, "ACTION_TRIGGER_BY_BEHAVIOR")) {
            triggerByBehavior(marchRequest.getCallerId(), context, bundle);
            return true;
        } else if (TextUtils.equals(action, "ACTION_NEED_SHOW_ALL_FREE_TASK")) {
            // needShowAllFreeTaskDialog is evaluated synchronously and its value becomes the
            // SUCCESS payload.
            March.deliverResult(marchRequest.getCallerId(), new MarchResult(AcgTaskManager.INSTANCE.needShowAllFreeTaskDialog(), MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, "ACTION_NEED_SHOW_ALL_FREE_CLOSE")) {
            // Falls back to the global application context when none is passed, and otherwise uses
            // the application context of the given one. The stored key is per user: for user id
            // "42" it is "lastShowDateForAllFreeTask_42", holding the current epoch milliseconds.
            PluginSettings.getInstance(context == null ? AppGlobals.appContext : context.getApplicationContext()).
                    putLong2("lastShowDateForAllFreeTask_" + TaskCenterUtils.getUserId(), System.currentTimeMillis());
            March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, "ACTION_NEED_SHOW_ALL_FREE_STATUS")) {
            // Errors do not surface as FAIL: the onError branch delivers false with SUCCESS, so
            // the caller always receives a Boolean.
            AcgTaskManagerV2.getInstance().showSignIn()
                    .compose(RxUtils.<Boolean>asyncTransformer())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Boolean isShow) {
                            March.deliverResult(marchRequest.getCallerId(), new MarchResult(isShow, MarchResult.ResultType.SUCCESS));
                        }

                        @Override
                        public void onError(Throwable e) {
                            March.deliverResult(marchRequest.getCallerId(), new MarchResult(false, MarchResult.ResultType.SUCCESS));
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            return true;
        } else if (TextUtils.equals(action, "get_userscore")) {
            // sendUserScore owns the whole reply, so this branch only starts it and returns.
            sendUserScore(marchRequest);
            return true;
        } else if (TextUtils.equals(action, "get_task_list")) {
            replyTaskList(marchRequest);
            return true;
        } else if (TextUtils.equals(action, "complete_task")) {
            // SUCCESS is delivered straight after completeTask2 starts its request, so it only
            // confirms that the request was accepted; the actual outcome is known only through the
            // EventBus message posted on failure.
            completeTask2(bundle);
            March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, "get_timing_task_list")) {
            queryTimingTaskList(marchRequest, bundle);
            return true;
        } else if (TextUtils.equals(action, "get_task_time")) {
            // A null bundle is answered with 0 as a SUCCESS payload rather than FAIL.
            if (bundle == null) {
                March.deliverResult(marchRequest.getCallerId(), new MarchResult(0, MarchResult.ResultType.SUCCESS));
                return true;
            }
            // A missing KEY_TASK_TYPE reads as 0 and a missing channel_code as null; both go to
            // the synchronous local-time lookup whose integer is delivered unchanged.
            int taskType_timer = bundle.getInt("KEY_TASK_TYPE");
            String channel_code_timer = bundle.getString("channel_code");
            int time = AcgTaskManagerV2.getInstance().getLocalTime(taskType_timer, channel_code_timer);
            March.deliverResult(marchRequest.getCallerId(), new MarchResult(time, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, "get_quest_dialog")) {
            if (bundle == null) {
                March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.FAIL));
                return true;
            }
            // The dialog is built from the caller's bundle and handed back as the result object;
            // this branch does not show it.
            TaskProgressDialog dialog = TaskProgressDialog.Companion.newInstance(bundle);
            March.deliverResult(marchRequest.getCallerId(), new MarchResult(dialog, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, "task_count_down")) {
            // replyWrapQuestTask validates the bundle and delivers the result, including FAIL for
            // a null bundle.
            replyWrapQuestTask(marchRequest, bundle);
            return true;

        } else if (TextUtils.equals(action, "get_timed_task_config")) {
            // The caller is answered SUCCESS with a null payload before the config fetch even
            // starts; the fetch continues in the background and, once it yields a config list,
            // shows the sign-in reward toast using this call's context. Fetch errors are ignored.
            March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            AcgTaskManagerV2.getInstance()
                    .getTimedTaskConfig()
                    .compose(RxUtils.<List<TimedTaskBean>>asyncTransformer())
                    .subscribe(new Observer<List<TimedTaskBean>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(List<TimedTaskBean> timedTaskBeans) {
                            showSignInRewardToast(context);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            return true;

        } else if (TextUtils.equals(action, "complete_timed_task")) {
            // A null bundle is answered FAIL; otherwise the task type, 0 when the key is missing,
            // is sent to the manager to complete that timed task.
            if (bundle == null) {
                March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.FAIL));
                return true;
            }
            int taskType = bundle.getInt("KEY_TASK_TYPE");
            AcgTaskManagerV2.getInstance()
                    .completeTimedTask(taskType)
                    .compose(RxUtils.<String>asyncTransformer())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String s) {
                            // The string returned by the completion call is passed to the caller
                            // unchanged as the SUCCESS payload.
                            March.deliverResult(marchRequest.getCallerId(), new MarchResult(s, MarchResult.ResultType.SUCCESS));
                        }

                        @Override
                        public void onError(Throwable e) {
                            March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.FAIL));
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

            return true;

            //获取任务状态
        } else if (TextUtils.equals(action, "get_timed_task_status")) {
            if (bundle == null) {
                March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.FAIL));
                return true;
            }
            // Unlike the other branches, a missing KEY_TASK_TYPE defaults to -1 here, and a
            // missing task_id reaches getTaskStatus as null.
            int taskType = bundle.getInt("KEY_TASK_TYPE", -1);
            String type = bundle.getString("task_id");
            AcgTaskManagerV2.getInstance()
                    .getTaskStatus(taskType, type)
                    .compose(RxUtils.<String>asyncTransformer())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String s) {
                            March.deliverResult(marchRequest.getCallerId(), new MarchResult(s, MarchResult.ResultType.SUCCESS));
                        }

                        @Override
                        public void onError(Throwable e) {
                            March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.FAIL));
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            return true;

            //获取定时任务列表
        } else if (TextUtils.equals(action, "get_timed_task_list")) {
            // No bundle is needed; the full timed-task list is delivered as SUCCESS, or FAIL with
            // a null payload when the stream errors.
            AcgTaskManagerV2.getInstance()
                    .getTimedTaskList()
                    .compose(RxUtils.<List<TimedTaskBean>>asyncTransformer())
                    .subscribe(new Observer<List<TimedTaskBean>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(List<TimedTaskBean> timedTaskBeans) {
                            March.deliverResult(marchRequest.getCallerId(), new MarchResult(timedTaskBeans, MarchResult.ResultType.SUCCESS));
                        }

                        @Override
                        public void onError(Throwable e) {
                            March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.FAIL));
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            return true;

        } else if (TextUtils.equals(action, "get_max_time_timed_task")) {
            if (bundle == null) {
                March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.FAIL));
                return true;
            }
            // Both values are read as strings and may be null when absent; the resulting pair of a
            // string and an integer is delivered as-is.
            String task_id = bundle.getString("task_id");
            String data_list = bundle.getString("data_list");
            AcgTaskManagerV2.getInstance()
                    .getMaxTimeForTimedTask(task_id, data_list)
                    .compose(RxUtils.<Pair<String, Integer>>asyncTransformer())
                    .subscribe(new Observer<Pair<String, Integer>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Pair<String, Integer> stringIntegerPair) {
                            March.deliverResult(marchRequest.getCallerId(), new MarchResult(stringIntegerPair, MarchResult.ResultType.SUCCESS));
                        }

                        @Override
                        public void onError(Throwable e) {
                            March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.FAIL));
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

            return true;

            //任务奖励
        } else if (TextUtils.equals(action, "get_reward_timed_task")) {
            if (bundle == null) {
                March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.FAIL));
                return true;
            }
            // The bean is cast from the Serializable stored under "time_task_bean"; when the key
            // is absent the cast yields null, which is passed to getReward unchanged.
            TimedTaskBean taskBean = (TimedTaskBean) bundle.getSerializable("time_task_bean");
            AcgTaskManagerV2.getInstance()
                    .getReward(taskBean)
                    .compose(RxUtils.<String>asyncTransformer())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String s) {
                            March.deliverResult(marchRequest.getCallerId(), new MarchResult(s, MarchResult.ResultType.SUCCESS));
                        }

                        @Override
                        public void onError(Throwable e) {
                            March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.FAIL));
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            return true;

        } else if (TextUtils.equals(action, "timed_task_count_down")) {
            // Two checks guard this branch: a null bundle and a missing or empty "data_list"
            // string are each answered FAIL before anything is built.
            if (bundle == null) {
                March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.FAIL));
                return true;
            }
            String data_list = bundle.getString("data_list");
            if (TextUtils.isEmpty(data_list)) {
                March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.FAIL));
                return true;
            }
            // The integer read from KEY_TASK_TYPE, 0 when absent, is what the wrapper receives as
            // its task id, paired with the raw data_list string.
            int task_id = bundle.getInt("KEY_TASK_TYPE");
            March.deliverResult(marchRequest.getCallerId(), new MarchResult(new WrapTimedTask(data_list, task_id), MarchResult.ResultType.SUCCESS));
            return true;
        }
        // Returning false tells the caller of this method that the action was not recognized here;
        // no result is delivered in that case.
        return false;
    }

    @Override
    public String getName() {
        // Name under which this handler answers March requests; changing it changes which requests
        // reach this class.
        return "ACG_TASK_COMPONENT";
    }

    @Override
    public long getVersion() {
        // Fixed version number reported for this component.
        return 1;
    }
}
