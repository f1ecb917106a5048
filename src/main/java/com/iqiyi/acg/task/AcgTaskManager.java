/*
 * Turns user behaviors into task-center work: showing the home page, reading, sharing, commenting,
 * collecting, logging in and asking for rewards. For each behavior it checks, through the need*
 * methods and the cached task lists, whether a daily, seed, one-off or free task is still open. It
 * then calls the integral, rule-engine, seed or user-grow controllers and reports a numeric code
 * through TriggerCallback. The new-user flows fetch gift data, show dialog type 3 and poll the
 * right-state endpoint again after an interval the server supplies. Each running subscription sits
 * in a Disposable field, so starting a flow again disposes its previous run and clear() cancels
 * them all. Toasts, passport refresh and pingbacks go through small helpers, and pingbacks are
 * forwarded to the TaskPresenter built in ensureInit.
 */
package com.iqiyi.acg.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.componentmodel.task.TaskType;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodel.NewUserGiftBean;
import com.iqiyi.acg.runtime.basemodel.config.AcgConfigManager2;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.DateTimeUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.task.activity.TaskCompletionActivity;
import com.iqiyi.acg.task.activity.TaskDialogManager;
import com.iqiyi.acg.task.controller.ActivityController;
import com.iqiyi.acg.task.controller.IntegralController;
import com.iqiyi.acg.task.controller.RuleEngineController;
import com.iqiyi.acg.task.controller.SeedController;
import com.iqiyi.acg.task.controller.TaskPresenter;
import com.iqiyi.acg.task.controller.UserGrowController;
import com.iqiyi.acg.task.controller.NewUserGiftManager;
import com.iqiyi.acg.task.controller.TaskRequestBuilder;
import com.iqiyi.acg.task.model.TaskSpec;
import com.iqiyi.acg.task.utils.DeepTaskState;
import com.iqiyi.acg.task.utils.TaskCenterUtils;
import com.iqiyi.dataloader.beans.task.CardTaskResult;
import com.iqiyi.dataloader.beans.task.CompleteTaskResult;
import com.iqiyi.dataloader.beans.task.NewUserRightStateBean;
import com.iqiyi.dataloader.beans.task.SeedTaskListBean;
import com.iqiyi.dataloader.beans.task.UserPointTask;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.PassportSdkFacade;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;

/**
 * An enum with one constant gives a single instance that the JVM creates on first access to
 * INSTANCE, so the constructor and ensureInit run once at that moment.
 */
public enum AcgTaskManager {
    INSTANCE;

    private static final String TAG = AcgTaskManager.class.getSimpleName();
    /**
     * Preference flag read with a default of true in the home-page branch, so a fresh install
     * takes the first-launch gift path. It is set to false after the first-launch dialog is shown
     * or after the E00004 error.
     */
    private static final String SHOULD_SHOW_NEW_USER_POPUP = "should_show_new_user_popup";
    /**
     * Prefix only: the user id is appended, so each account keeps its own last-show timestamp.
     * setShowDateForAllFreeTask writes it and needShowAllFreeTaskDialog reads it.
     */
    private static final String LAST_SHOW_DATE_FOR_ALL_FREE_TASK = "lastShowDateForAllFreeTask_";

    /**
     * Each of these fields holds the current subscription of one flow. Disposing it before a new
     * subscribe means a repeated call replaces the earlier request instead of running beside it.
     */
    private Disposable mFirstLaunchNewUserDisposable;
    private Disposable mLoginNewUserDisposable;
    private Disposable mCheckNewUserRightStateDisposable;
    private Disposable mShowToastDisposable;
    private Disposable mUpdatePassportInfoDisposable;
    /**
     * Simple class names, filled by initShowToastPageList.
     */
    private List<String> mShowToastPageList;
    /**
     * Receives every forwarded pingback. clear() sets it to null, which turns the pingback methods
     * into no-ops until init() builds it again.
     */
    private TaskPresenter mTaskPresenter;
    private AcgTaskManager() {
        ensureInit();
    }

    private void ensureInit() {
        // checkUpdateTask runs before the presenter exists. The presenter is built with the
        // application context, so it does not hold on to any single screen.
        IntegralController.getInstance().checkUpdateTask();
        mTaskPresenter = new TaskPresenter(AppGlobals.appContext);
        // onInit is handed a supplier that returns the presenter itself.
        mTaskPresenter.onInit(() -> {
            return mTaskPresenter;
        });
        initShowToastPageList();
    }

    private void grantFirstLaunchNewUser(Context context, Bundle extras, @Nullable TriggerCallback triggerCallback) {
        // Cancels any earlier fetch still in flight, so two home-page triggers cannot both open
        // the new-user dialog.
        RxUtils.dispose(mFirstLaunchNewUserDisposable);
        NewUserGiftManager.getInstance().fetchNewUserGift()
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<NewUserGiftBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        mFirstLaunchNewUserDisposable = d;
                    }

                    @Override
                    public void onNext(NewUserGiftBean result) {
                        // Only a non-null result in AB group "B" opens the dialog. A null result
                        // or any other group reports 0 and leaves the popup flag unchanged.
                        if (result != null && TextUtils.equals("B", result.abGroup)) {
                            AcgLog2.debug(TAG, "newUserFree: grantFirstLaunchNewUser success, right = " + result.right);
                            // Disposed after the first qualifying item, so any later emission from
                            // the same fetch is ignored.
                            RxUtils.dispose(mFirstLaunchNewUserDisposable);
                            // These keys go into the caller's Bundle itself. showDialog copies
                            // them into its own params, but the caller's extras keep them
                            // afterwards.
                            extras.putSerializable("key_new_user_dialog_data", result);
                            // Only a right whose value starts with FUN_VIP sets style_receive_now
                            // to false. For other rights the key stays absent and the dialog falls
                            // back to its own default.
                            if (!TextUtils.isEmpty(result.right) && result.right.startsWith("FUN_VIP")) {
                                extras.putBoolean("style_receive_now", false);
                            }
                            extras.putBoolean("check_new_user_right", true);
                            INSTANCE.showDialog(3, null, extras);
                            // Clearing the flag makes later home-page triggers go to
                            // checkRestTaskInHome, unless the AB group flag still forces this
                            // path.
                            PluginSettings.getInstance(AppGlobals.appContext).putBoolean2(SHOULD_SHOW_NEW_USER_POPUP, false);
                            sendTriggerResult(triggerCallback, 1);
                        } else {
                            sendTriggerResult(triggerCallback, 0);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        AcgLog2.debug(TAG, "newUserFree: grantFirstLaunchNewUser failed: " + e);
                        RxUtils.dispose(mFirstLaunchNewUserDisposable);
                        //通过接口轮询检查新用户权益发放结果
                        INSTANCE.checkNewUserRightState(context);
                        // An error whose message is exactly E00004 also clears the AB group flag
                        // and the popup preference. With both false, the home-page branch stops
                        // calling this method.
                        if (e != null && TextUtils.equals("E00004", e.getMessage())) {
                            NewUserGiftManager.getInstance().setAbGroupFlag(false);
                            PluginSettings.getInstance(AppGlobals.appContext)
                                    .putBoolean2(SHOULD_SHOW_NEW_USER_POPUP, false);
                        }
                        // checkRestTaskInHome only reports 1 or 0 through the callback. Opening
                        // the free-task dialog is left to the caller.
                        INSTANCE.checkRestTaskInHome(extras, triggerCallback);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(mFirstLaunchNewUserDisposable);
                    }
                });
    }

    private void grantLoginNewUser(Context context, Bundle extras, @Nullable TriggerCallback triggerCallback) {
        // Same fetch as the first-launch flow, but on success it neither disposes early nor
        // touches the popup preference, so it can run again on every qualifying login.
        RxUtils.dispose(mLoginNewUserDisposable);
        NewUserGiftManager.getInstance().fetchNewUserGift()
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<NewUserGiftBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        mLoginNewUserDisposable = d;
                    }

                    @Override
                    public void onNext(NewUserGiftBean result) {
                        if (result != null && TextUtils.equals("B", result.abGroup)) {
                            AcgLog2.debug(TAG, "newUserFree: grantLoginNewUser success, right = " + result.right);
                            extras.putSerializable("key_new_user_dialog_data", result);
                            extras.putBoolean("check_new_user_right", true);
                            // Dialog type 3 is the same new-user dialog the first-launch flow
                            // uses. The bundle carries check_new_user_right so the dialog side
                            // knows to look at the right state.
                            INSTANCE.showDialog(3, null, extras);
                            sendTriggerResult(triggerCallback, 1);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        AcgLog2.warn(TAG, "newUserFree: grantLoginNewUser failed: " + e);
                        RxUtils.dispose(mLoginNewUserDisposable);
                        // On failure the free-task check runs first and takes over the callback.
                        // Right-state polling then starts separately and reports only through
                        // toasts.
                        INSTANCE.checkAllFreeTask(extras, triggerCallback);
                        INSTANCE.checkNewUserRightState(context);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(mLoginNewUserDisposable);
                    }
                });
    }

    /**
     * Waits delay milliseconds on the io scheduler, then runs checkNewUserRightState. The timer is
     * stored in mCheckNewUserRightStateDisposable, so clear() or a fresh immediate check cancels a
     * pending retry.
     */
    private void checkNewUserRightStateDelayed(@NonNull Context context, long delay){
        Observable.just(true).delay(delay, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                mCheckNewUserRightStateDisposable = d;
            }

            @Override
            public void onNext(Boolean aBoolean) {
                // checkNewUserRightState disposes this same field at its start. This only ends the
                // timer that has already fired, then stores the new request.
                INSTANCE.checkNewUserRightState(context);
            }

            @Override
            public void onError(Throwable e) {
                AcgLog2.logThrowable("checkNewUserRightStateDelayed error", e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Clears the list before adding, so a second ensureInit after clear() and init() does not
     * leave duplicate names.
     */
    private void initShowToastPageList(){
        if(mShowToastPageList == null){
            mShowToastPageList = new ArrayList<>();
        }
        mShowToastPageList.clear();
        mShowToastPageList.add("VerticalVideoActivity");
        mShowToastPageList.add("NormalVideoActivity");
        mShowToastPageList.add("ReaderActivity");
        mShowToastPageList.add("ReadActivity");
        mShowToastPageList.add("ReadPresenter");
        mShowToastPageList.add("ComicCommentInputActivity");
    }
    /**
     * Null-safe helper: every result in this file goes through it, so all callbacks are optional.
     */
    private void sendTriggerResult(TriggerCallback triggerCallback, int result) {
        if (triggerCallback != null) {
            triggerCallback.onResult(result);
        }
    }

    /**
     * Asks IntegralController whether the card task matches. Only onMatched leads to execution,
     * and that execution passes no callback, so its result is dropped. onDone is ignored.
     */
    private void checkCardTaskState(final TaskType taskType) {
        IntegralController.getInstance().checkTask(taskType, new IntegralController.TaskCheckCallback() {
            @Override
            public void onDone() {

            }

            @Override
            public void onMatched() {
                executeCardTask(taskType, null);
            }
        });
    }

    /**
     * Parses the rule engine's JSON content into CardTaskResult. A null or unparsable result, a
     * missing lottery or a missing code skips the toast but still reports 4, so 4 means the
     * request succeeded, not that a card was won.
     */
    public void executeCardTask(TaskType taskType, TriggerCallback triggerCallback) {
        RuleEngineController.getInstance().executeTask(taskType, new RuleEngineController.TaskExecCallback() {
            @Override
            public void onSuccess(@NonNull TaskType taskType, @Nullable String content) {
                CardTaskResult result = JsonUtils.fromJson(content, CardTaskResult.class);
                if (result != null && result.getLottery() != null && result.getLottery().getCode() != null) {
                    // The lottery code is compared to A00000 as a plain string. Any other code
                    // shows nothing.
                    if (result.getLottery().getCode().equals("A00000")) {
                        INSTANCE.showToast("元气爆发！捡到一张超稀有卡牌");
                    }
                }
                sendTriggerResult(triggerCallback, 4);
            }

            @Override
            public void onFailure2(@NonNull TaskType taskType, @NonNull Throwable throwable) {
                AcgLog2.logThrowable(TAG, throwable);
                sendTriggerResult(triggerCallback, 5);
            }
        }, true);
    }

    /**
     * Static sign-in entry for the free task. Before the request it sends the auto-sign pingback,
     * using consecutive_days as it stands before this sign-in. With no free task it returns
     * without a request, and that pingback is skipped too because it has the same null check.
     */
    public static void executeSignIn(Activity activity) {
        INSTANCE.sendAllFreeTaskCompletedCountPingback();
        RuleEngineController.TaskExecCallback taskExecCallback = new RuleEngineController.TaskExecCallback() {
            @Override
            public void onSuccess(@NonNull TaskType taskType, @Nullable String result) {
                // Whether the call succeeds or fails, a logged-in monthly member whose fun-gift
                // task is still open is sent on to fetch the gift. Everyone else gets a task
                // reload after 500 ms.
                if (INSTANCE.needExecuteFunGiftTask()) {
                    INSTANCE.triggerByBehavior(activity, "BEHAVIOR_FETCH_FUN_GIFT", null);
                } else {
                    UserGrowController.getInstance().loadUserTasksDelayed(null, 500L);
                }
                // Recording today's date makes needShowAllFreeTaskDialog return false for the rest
                // of the day for this user.
                INSTANCE.setShowDateForAllFreeTask();
                EventBus.getDefault().post(new ValueHolder(63, "领取成功"));
                // Event 18 carries a TaskSpec naming the task type and whether the claim
                // succeeded. The failure branch posts the same event with false.
                EventBus.getDefault().post(new ValueHolder(18, new TaskSpec(TaskType.TASK_ALL_FREE_7, true)));
            }

            @Override
            public void onFailure2(@NonNull TaskType taskType, @NonNull Throwable e) {
                if (INSTANCE.needExecuteFunGiftTask()) {
                    INSTANCE.triggerByBehavior(activity, "BEHAVIOR_FETCH_FUN_GIFT", null);
                } else {
                    UserGrowController.getInstance().loadUserTasksDelayed(null, 500L);
                }
                ToastHelper.showToast(AppGlobals.appContext, "奖励发放失败~请重启应用再试一次");
                EventBus.getDefault().post(new ValueHolder(18, new TaskSpec(TaskType.TASK_ALL_FREE_7, false)));
            }
        };

        if (UserGrowController.getInstance().getFirstFreeTask() == null) {
            return;
        }
        // The task type is read from the first free task at request time, not from a fixed
        // constant.
        TaskType taskType = TaskType.getTaskType(UserGrowController.getInstance().getFirstFreeTask().getTask_type());
        RuleEngineController.getInstance().executeTask(taskType, taskExecCallback, false);
    }

    /**
     * Loads the user's tasks and then chooses a single result. If TASK_ENABLE_EXECUTED_TOAST is
     * set, the user is logged in and today's free task is already done, the result is 2 with the
     * already-signed toast. Otherwise, if KEY_SHOW_SING_IN_DIALOG is set, portrait opens dialog
     * type 0 and reports 1, while landscape shows a toast and reports 2. Anything else reports 0.
     */
    public void checkAllFreeTask(Bundle extras, TriggerCallback triggerCallback) {
        UserGrowController.getInstance().loadUserTasks(new UserGrowController.UserTaskListener() {
            @Override
            public void onLoadFailed() {
                INSTANCE.sendTriggerResult(triggerCallback, 0);
            }

            @Override
            public void onTaskLoaded(UserPointTask task) {
                boolean enableExecutedToast = false;
                boolean isSignReq = false;
                // A null extras leaves both flags false, so the result is 0 unless the load fails,
                // which also gives 0.
                if (extras != null) {
                    enableExecutedToast = extras.getBoolean("TASK_ENABLE_EXECUTED_TOAST", false);
                    isSignReq = extras.getBoolean("KEY_SHOW_SING_IN_DIALOG", false);
                }

                if (enableExecutedToast
                        && UserInfoModule.isLogin() //登录
                        && !INSTANCE.needExecuteAllFreeTaskToday()) { //免费任务已完成
                    INSTANCE.sendTriggerResult(triggerCallback, 2);
                    INSTANCE.showToast("今天已经签到过啦~明天还要来哟~");
                } else if (isSignReq) {
                    if (ScreenUtils.isPortrait()) {
                        INSTANCE.showDialog(0, null, extras);
                        INSTANCE.sendTriggerResult(triggerCallback, 1);
                    } else {
                        INSTANCE.sendTriggerResult(triggerCallback, 2);
                        INSTANCE.showToast("签到成功！");
                    }
                } else {
                    INSTANCE.sendTriggerResult(triggerCallback, 0);
                }
            }
        });
    }

    /**
     * Polls the new-user right state. A null body ends the chain quietly, a non-empty message is
     * shown as a long toast, and retry equal to 1 schedules another check. The chain stops at the
     * first response whose retry is not 1, or at an error.
     */
    public void checkNewUserRightState(@NonNull Context context){
        RxUtils.dispose(mCheckNewUserRightStateDisposable);
        NewUserGiftManager.getInstance().fetchNewUserRightState()
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<NewUserRightStateBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCheckNewUserRightStateDisposable = d;
                    }

                    @Override
                    public void onNext(NewUserRightStateBean data) {
                        // Disposed on the first item, so the scheduled retry below is the only
                        // follow-up.
                        RxUtils.dispose(mCheckNewUserRightStateDisposable);
                        if(data == null){
                            return;
                        }
                        if(!TextUtils.isEmpty(data.message)){
                            showNewUserTopToast(data.message);
                        }
                        if(data.retry == 1){
                            // timeInterval is in seconds. Multiplying by 1000L does the arithmetic
                            // in long: an interval of 3 gives 3000 ms, and a large value cannot
                            // overflow int.
                            checkNewUserRightStateDelayed(context, data.timeInterval * 1000L);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        AcgLog2.logThrowable("checkNewUserRightState error", e);
                        RxUtils.dispose(mCheckNewUserRightStateDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(mCheckNewUserRightStateDisposable);
                    }
                });
    }

    /**
     * Reports 1 when the free-task dialog is due today and 0 otherwise. It does not show the
     * dialog.
     */
    public void checkRestTaskInHome(Bundle extras, @Nullable TriggerCallback triggerCallback) {
        if(needShowAllFreeTaskDialog()){
            sendTriggerResult(triggerCallback, 1);
        } else {
            sendTriggerResult(triggerCallback, 0);
        }
    }

    /**
     * Cancels every flow this class started, releases IntegralController and drops the login
     * listener. Setting mTaskPresenter to null is what makes init() rebuild the state later.
     */
    public void clear() {
        RxUtils.dispose(mFirstLaunchNewUserDisposable);
        RxUtils.dispose(mLoginNewUserDisposable);
        mLoginNewUserDisposable = null;
        RxUtils.dispose(mCheckNewUserRightStateDisposable);
        mCheckNewUserRightStateDisposable = null;
        RxUtils.dispose(mShowToastDisposable);
        RxUtils.dispose(mUpdatePassportInfoDisposable);
        IntegralController.getInstance().release();
        UserInfoModule.removeUserInfoListener(TAG);
        mTaskPresenter = null;
    }

    /**
     * Same as the two-argument form, with no callback.
     */
    public void executeDailyTask(TaskType taskType) {
        executeDailyTask(taskType, null);
    }

    /**
     * Claims both the CM_EXP and CM_FULI rewards for the channel code that TaskRequestBuilder
     * derives from the task type. Success reloads tasks after 500 ms, posts event 18 with true and
     * reports 4. Failure posts event 18 with false and reports 5.
     */
    public void executeDailyTask(final TaskType taskType, final TriggerCallback triggerCallback) {
        String[] rewardTypeArr = {"CM_EXP", "CM_FULI"};
        IntegralController.getInstance().claimSeedTasks(TaskRequestBuilder.getChannelCode(taskType), true, rewardTypeArr, new IntegralController.SeedTaskCallback() {
            @Override
            public void onSuccess(String seed, Boolean result) {
                UserGrowController.getInstance().loadUserTasksDelayed(null, 500L);
                EventBus.getDefault().post(new ValueHolder(18, new TaskSpec(taskType, true)));
                sendTriggerResult(triggerCallback, 4);
            }

            @Override
            public void onFailure(String seed, Throwable e) {
                AcgLog2.logThrowable(TAG, e);
                EventBus.getDefault().post(new ValueHolder(18, new TaskSpec(taskType, false)));
                sendTriggerResult(triggerCallback, 5);
            }
        });
        // Sent right after the claim starts, before its outcome is known, so the completion
        // pingback goes out even when the claim later fails.
        sendDailyTaskCompletedPingback(taskType);
    }

    /**
     * Wraps executeDailyTask and reacts only to result 4. READ_10 picks one of two messages,
     * depending on whether the 17-minute one-off task is still open. READ_30 has a single message.
     * Any other type leaves toastMsg empty and shows no toast.
     */
    private void executeDailyReadingTask(Context context, final TaskType taskType) {
        executeDailyTask(taskType, new TriggerCallback() {
            @Override
            public void onResult(int result) {
                if(4 == result){
                    String toastMsg = "";
                    if(taskType == TaskType.TASK_READ_10){
                        if (INSTANCE.needExecuteOneOffTask(TaskType.TASK_ONCE_READ_17_MIN) > 0) {
                            toastMsg = "看作品10分钟任务完成，继续看7分钟有福利奖励";
                        } else {
                            toastMsg = "看作品10分钟任务完成，记得去「每日领奖」领奖~";
                        }
                    }else if(taskType == TaskType.TASK_READ_30){
                        toastMsg = "看作品30分钟任务完成，记得去「每日领奖」领奖~";
                    }
                    if(!TextUtils.isEmpty(toastMsg)){
                        INSTANCE.showTaskTopToast(context, toastMsg);
                    }
                }
            }
        });
    }

    /**
     * Reads the current seed without null checks, so callers first confirm through
     * needExecuteSeedTask that the seed status and current seed exist. Success refreshes the seed
     * state with true. Failure is only logged, and no callback exists to report it.
     */
    public void executeSeedTask(String channelCode) {
        IntegralController.getInstance().claimSeedTask(channelCode, true, SeedController.getInstance().getSeedStatus().getData().getCurrentSeed(), new IntegralController.SeedTaskCallback() {
            @Override
            public void onSuccess(String seed, Boolean result) {
                SeedController.getInstance().refreshSeedState(true);
            }

            @Override
            public void onFailure(String seed, Throwable e) {
                AcgLog2.logThrowable(TAG, e);
            }
        });
    }

    /**
     * Completes the fixed fun-gift task code through AcgTaskManagerV2. Any emitted item counts as
     * success, with result 2 and a toast. An error gives 5. The subscription is not stored, so
     * clear() cannot cancel it.
     */
    private void executeFunGiftTask(TriggerCallback triggerCallback) {
        AcgTaskManagerV2.getInstance().completeTask("CM_l6x0h")
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<CompleteTaskResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CompleteTaskResult completeTaskResult) {
                        sendTriggerResult(triggerCallback, 2);
                        INSTANCE.showToast("领取礼包成功");
                    }

                    @Override
                    public void onError(Throwable e) {
                        AcgLog2.logThrowable(TAG, e);
                        sendTriggerResult(triggerCallback, 5);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Uses RuleEngineController.execute rather than executeTask. Success reloads tasks after 500
     * ms and posts event 18 with true. Failure posts event 18 with false.
     */
    public void executeSingleTask(TaskType taskType, final TriggerCallback triggerCallback) {
        RuleEngineController.getInstance().execute(taskType, new RuleEngineController.TaskExecCallback() {
            @Override
            public void onSuccess(@NonNull TaskType taskType, @Nullable String result) {
                UserGrowController.getInstance().loadUserTasksDelayed(null, 500L);
                EventBus.getDefault().post(new ValueHolder(18, new TaskSpec(taskType, true)));
                INSTANCE.sendTriggerResult(triggerCallback, 4);
            }

            @Override
            public void onFailure2(@NonNull TaskType taskType, @NonNull Throwable e) {
                AcgLog2.logThrowable(TAG, e);
                EventBus.getDefault().post(new ValueHolder(18, new TaskSpec(taskType, false)));
                INSTANCE.sendTriggerResult(triggerCallback, 5);
            }
        });
    }

    /**
     * Returns 0 when nothing is left, 1 when exactly one completion remains, and 2 when more
     * remain. With limit_total 3: 2 completed gives 1, 0 completed gives 2, 3 or more gives 0. A
     * negative count, a logged-out user or a missing task also gives 0.
     */
    public int needExecuteOneOffTask(TaskType taskType) {
        if (!UserInfoModule.isLogin()) {
            return 0;
        }
        UserPointTask.DataBean.DailyTaskBean oneOffTask = UserGrowController.getInstance().getDailyTask(taskType);
        if (oneOffTask != null) {
            int completedTime = oneOffTask.getProcess_total_count();
            int limitTime = oneOffTask.getLimit_total();
            if (limitTime <= completedTime || completedTime < 0) {
                return 0;
            }

            return (limitTime - 1) == completedTime ? 1 : 2;
        }

        return 0;
    }


    /**
     * May be called again after clear(): a null presenter means the constructor-time setup has to
     * be redone.
     */
    public void init() {
        //防止数据没有初始化
        if (mTaskPresenter == null) {
            ensureInit();
        }
        // The listener is keyed by TAG, which is the key clear() removes.
        UserInfoModule.addUserInfoListener(TAG, (isValidResponse, prev, current) -> {
            // Invalid responses or missing snapshots are ignored. Only a change from logged out to
            // logged in refreshes tasks and asks for the first-login reward. A logout resets the
            // deep-task counters, and a login-to-login update does nothing.
            if (isValidResponse && prev != null && current != null) {
                if (current.isLogin) {
                    if (!prev.isLogin) {
                        IntegralController.getInstance().checkUpdateTask();
                        IntegralController.getInstance().requestFirstLoginReward();
                    }
                } else {
                    DeepTaskState.reset();
                }
            }
        });
    }

    /**
     * The new-user free switch counts as on only when the config index is exactly 1.
     */
    public boolean isUserFreeSwitchOn() {
        return AcgConfigManager2.getInstance().getIndex() == 1;
    }

    public void showDialog(int dialogType, @Nullable TaskType taskType, @Nullable Bundle bundle) {
        // Copies the caller's bundle, so adding DIALOG_TYPE and TASK_TYPE never changes it. A null
        // taskType is sent as TASK_NULL's int value.
        Bundle params = new Bundle();
        if (bundle != null) {
            params.putAll(bundle);
        }
        params.putInt("DIALOG_TYPE", dialogType);
        params.putInt("TASK_TYPE", taskType == null ? TaskType.TASK_NULL.getTaskType() : taskType.getTaskType());
        TaskDialogManager.INSTANCE.showDialog(params);
    }

    /**
     * 顶部显示任务完成提示，FragmentActivity 页面不显示
     */
    public void showTaskTopToast(Context context, String text) {
        // The context is the one the caller passed to triggerByBehavior, so whether the toast
        // shows depends on that page's context type.
        if (!(context instanceof FragmentActivity)) {
            ToastHelper.showTaskToast(context, text, 5000, 55, 0, 50);
        }
    }

    /**
     * 免费任务的领奖Dialog
     */
    public boolean needShowAllFreeTaskDialog() {
        // Reads the timestamp stored for the current user id.
        long lastShowTimeMillis = PluginSettings.getInstance(AppGlobals.appContext)
                .getLong(LAST_SHOW_DATE_FOR_ALL_FREE_TASK + TaskCenterUtils.getUserId());
        if (lastShowTimeMillis == 0) {
            // 0 代表从来没弹过
            return UserGrowController.getInstance().getFirstFreeTask() != null;
        } else {
            // A timestamp from yesterday gives true when a free task exists. One from earlier
            // today gives false. Both branches need a free task in UserGrowController's cached
            // list.
            return !DateTimeUtils.isToday(lastShowTimeMillis) && UserGrowController.getInstance().getFirstFreeTask() != null;

        }
    }

    public boolean needExecuteDailyOrSeedTask(TaskType taskType, String taskCode) {
        // Short-circuits: once the daily task is open, the seed check is not evaluated.
        return (INSTANCE.needExecuteDailyTask(taskType)) || (INSTANCE.needExecuteSeedTask(taskCode));
    }

    public boolean needExecuteFunGiftTask() {
        boolean isNeedExecute = false;
        // Needs a logged-in monthly member. A complete_num of anything but 1, such as 0 or 2,
        // counts as not yet done.
        if (UserInfoModule.isLogin() && UserInfoModule.isMonthlyMember()) {
            UserPointTask.DataBean.DailyTaskBean dailyTask = UserGrowController.getInstance().getDailyTask(TaskType.TASK_FUN_GIFT);
            if (dailyTask != null) {
                isNeedExecute = dailyTask.getComplete_num() != 1;
            }
        }

        return isNeedExecute;
    }

    public boolean needExecuteDailyTask(TaskType taskType) {
        boolean isNeedExecute = false;
        // Logged-out users and task types missing from the cached daily list both give false.
        if (UserInfoModule.isLogin()) {
            UserPointTask.DataBean.DailyTaskBean dailyTask = UserGrowController.getInstance().getDailyTask(taskType);
            if (dailyTask != null) {
                isNeedExecute = dailyTask.getComplete_num() != 1;
            }
        }

        return isNeedExecute;
    }

    public boolean needExecuteSeedTask(String taskCode) {
        boolean isNeedExecute = false;
        // Guards the seed status and current seed before looking up the task. With processCount 1
        // and limitPerDay 2 the result is true, and with 2 of 2 it is false.
        if (UserInfoModule.isLogin()
                && SeedController.getInstance().getSeedStatus() != null
                && SeedController.getInstance().getSeedStatus().getData().getCurrentSeed() != null) {
            SeedTaskListBean.DataBean seedTaskEntity = SeedController.getInstance().findTaskByChannel(taskCode);
            if (seedTaskEntity == null) {
                return false;
            }

            isNeedExecute = seedTaskEntity.getProcessCount() < seedTaskEntity.getLimitPerDay();
        }

        return isNeedExecute;
    }

    /**
     * Decides whether a seed reward can be claimed, using one of three rules by task code. Unlike
     * needExecuteSeedTask, it does not check the seed status first.
     */
    public boolean canGetSeedTaskReward(String taskCode) {
        boolean isNeedExecute = false;
        if (UserInfoModule.isLogin()) {
            SeedTaskListBean.DataBean seedTaskEntity = SeedController.getInstance().findTaskByChannel(taskCode);
            if (seedTaskEntity == null) {
                return false;
            }

            if (TextUtils.equals(taskCode, "HELP_GROW") || TextUtils.equals(taskCode, "HELP_AWARD")) {
                // HELP_GROW and HELP_AWARD are counted per day: processed 3 times and rewarded
                // once today gives true, while processed 0 times always gives false.
                isNeedExecute = seedTaskEntity.getProcessCount() > 0 && seedTaskEntity.getGetRewardDayCount() < seedTaskEntity.getProcessCount();
            } else if (TextUtils.equals(taskCode, "ADOPT_BUD")) {
                // ADOPT_BUD uses totals: processed at least limitTotal times in total while
                // rewarded fewer than limitTotal times.
                isNeedExecute = seedTaskEntity.getProcessTotalCount() >= seedTaskEntity.getLimitTotal() && seedTaskEntity.getGetRewardTotalCount() < seedTaskEntity.getLimitTotal();
            } else {
                // Every other code needs the daily count to equal the limit exactly. Limit 1,
                // processed 1, rewarded 0 gives true, but processed 2 against limit 1 gives false.
                isNeedExecute = seedTaskEntity.getProcessCount() == seedTaskEntity.getLimitPerDay() && seedTaskEntity.getGetRewardDayCount() < seedTaskEntity.getLimitPerDay();
            }
        }

        return isNeedExecute;
    }

    public boolean isAllFreeTaskExisted() {
        // The same existence check that needShowAllFreeTaskDialog and executeSignIn rely on.
        return UserGrowController.getInstance().getFirstFreeTask() != null;
    }

    /** True when the all-free task ends today (its end_time, in milliseconds, falls on today). */
    public boolean isLastDayForAllFreeTask() {
        UserPointTask.DataBean.DailyTaskBean freeTask = UserGrowController.getInstance().getFirstFreeTask();
        return freeTask != null && freeTask.end_time > 0 && DateTimeUtils.isToday(freeTask.end_time);
    }

    public boolean needExecuteAllFreeTaskToday() {
        UserPointTask.DataBean.DailyTaskBean dailyTask = UserGrowController.getInstance().getFirstFreeTask();
        // A missing free task gives false, which checkAllFreeTask reads as already signed.
        return dailyTask != null && dailyTask.getComplete_num() != 1;
    }


    public void setShowDateForAllFreeTask() {
        // In this file it is called only after a successful sign-in, and it stamps the current
        // time for the current user.
        PluginSettings.getInstance(AppGlobals.appContext).putLong2(LAST_SHOW_DATE_FOR_ALL_FREE_TASK + TaskCenterUtils.getUserId(), System.currentTimeMillis());
    }

    /**
     * Convenience form. The bundle carries only the behavior, so pageSource falls back to
     * PAGE_DEFAULT and the reward keys to their defaults.
     */
    public void triggerByBehavior(Context context, @NonNull String behavior, @Nullable TriggerCallback triggerCallback) {
        Bundle extras = new Bundle();
        extras.putString("KEY_TRIGGER_BEHAVIOR", behavior);
        triggerByBehavior(context, extras, triggerCallback);
    }

    /**
     * 根据用户行为处理相关领取任务
     *
     * @param extras          :trigger behavior
     * @param triggerCallback :异步回调
     */
    public void triggerByBehavior(Context context, @NonNull Bundle extras, @Nullable TriggerCallback triggerCallback) {

        // A missing behavior key becomes BEHAVIOR_DEFAULT, which reports 0.
        String behaviorTag = extras.getString("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_DEFAULT");
        String pageSource = extras.getString("KEY_PAGE_SOURCE", "PAGE_DEFAULT");
        switch (behaviorTag) {
            case "BEHAVIOR_SHOW_HOME_PAGE":
                boolean abGroupFlag = NewUserGiftManager.getInstance().getAbGroupFlag();
                // The AB group flag alone is enough to take the gift path. Without it, the switch
                // must be on and the popup preference still true, which it is by default when
                // never set.
                if (abGroupFlag || (isUserFreeSwitchOn()
                        && PluginSettings.getInstance(context).getBoolean(SHOULD_SHOW_NEW_USER_POPUP, true))) {
                    grantFirstLaunchNewUser(context, extras, triggerCallback);
                } else {
                    checkRestTaskInHome(extras, triggerCallback);
                }
                break;
            case "BEHAVIOR_BUY":
                String subscribeId = extras.getString("KEY_PUBLICATION_ID", "");
                // The activity only sees the type, task_type and comic_id, not the caller's extras.
                Bundle params = new Bundle();
                // 1100: the page shows the task dialog for task_type (as the integral page's
                // startForTaskType asks for it).
                params.putInt("type", 1100);
                params.putInt("task_type", TaskType.TASK_BUY.getTaskType());
                params.putString("comic_id", subscribeId);
                // Starting from the application context rather than an Activity needs
                // FLAG_ACTIVITY_NEW_TASK under Android's rules.
                Intent intent = new Intent(AppGlobals.appContext, TaskCompletionActivity.class);
                intent.putExtras(params);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                AppGlobals.appContext.startActivity(intent);
                // Reports 1 as soon as the page is launched, not when it finishes.
                sendTriggerResult(triggerCallback, 1);
                break;
            case "BEHAVIOR_READING_10":
                // The daily and seed tasks are checked separately, so one call can report 4 and
                // then 3. Result 4 is sent once the claim starts. The asynchronous outcome only
                // decides whether the top toast appears.
                if (needExecuteDailyOrSeedTask(TaskType.TASK_READ_10, "READ_8_MIN")) {
                    if (needExecuteDailyTask(TaskType.TASK_READ_10)) {
                        executeDailyReadingTask(context, TaskType.TASK_READ_10);
                        sendTriggerResult(triggerCallback, 4);
                    }
                    if (needExecuteSeedTask("READ_8_MIN")) {
                        executeSeedTask("READ_8_MIN");
                        sendTriggerResult(triggerCallback, 3);
                    }
                } else {
                    sendTriggerResult(triggerCallback, 0);
                }
                // Marked and dispatched on every 10-minute read, whether or not any daily or seed
                // task ran.
                DeepTaskState.read10Done = true;
                RuleEngineController.getInstance().dispatchTask(TaskType.TASK_DEEP_READ_10);
                break;
            case "BEHAVIOR_READING_30":
                // Same pattern as the 10-minute read, without the deep-task step.
                if (needExecuteDailyOrSeedTask(TaskType.TASK_READ_30, "READ_30_MIN")) {
                    if (needExecuteDailyTask(TaskType.TASK_READ_30)) {
                        executeDailyReadingTask(context, TaskType.TASK_READ_30);
                        sendTriggerResult(triggerCallback, 4);
                    }
                    if (needExecuteSeedTask("READ_30_MIN")) {
                        executeSeedTask("READ_30_MIN");
                        sendTriggerResult(triggerCallback, 3);
                    }
                } else {
                    sendTriggerResult(triggerCallback, 0);
                }
                break;
            case "BEHAVIOR_FETCH_FUN_GIFT":
                // The result arrives asynchronously from executeFunGiftTask.
                executeFunGiftTask(triggerCallback);
                break;
            case "BEHAVIOR_SEND_FEED":
            case "BEHAVIOR_SHARE_FEED":
            case "BEHAVIOR_LIKE_5_FEEDS":
                // These three behaviors only report 3, and no request is made here.
                sendTriggerResult(triggerCallback, 3);
                break;
            case "BEHAVIOR_COMMENT_FEED":
                // 成功发布图文评论
                if (needExecuteDailyOrSeedTask(TaskType.TASK_COMMUNITY_COMMENT, "COMMENT")) {
                    if (needExecuteDailyTask(TaskType.TASK_COMMUNITY_COMMENT)) {
                        executeDailyTask(TaskType.TASK_COMMUNITY_COMMENT, new TriggerCallback() {
                            @Override
                            public void onResult(int type) {
                                if (4 == type) {
                                    INSTANCE.showTaskTopToast(context, "发布评论任务完成，记得去「每日领奖」领奖~");
                                }
                            }
                        });
                        sendTriggerResult(triggerCallback, 4);
                    }
                    if (needExecuteSeedTask("COMMENT")) {
                        executeSeedTask("COMMENT");
                        sendTriggerResult(triggerCallback, 3);
                    }
                } else {
                    sendTriggerResult(triggerCallback, 0);
                }
                break;
            case "BEHAVIOR_SHARE":
                // Same independent daily and seed checks as the comment branch, so 4 and 3 can
                // both be reported.
                if (needExecuteDailyOrSeedTask(TaskType.TASK_SHARE, "SHARE")) {
                    if (needExecuteDailyTask(TaskType.TASK_SHARE)) {
                        executeDailyTask(TaskType.TASK_SHARE, new TriggerCallback() {
                            @Override
                            public void onResult(int type) {
                                if (4 == type) {
                                    INSTANCE.showTaskTopToast(context, "分享内容任务完成，记得去「每日领奖」领奖~");
                                }
                            }
                        });
                        sendTriggerResult(triggerCallback, 4);
                    }
                    if (needExecuteSeedTask("SHARE")) {
                        executeSeedTask("SHARE");
                        sendTriggerResult(triggerCallback, 3);
                    }
                } else {
                    sendTriggerResult(triggerCallback, 0);
                }
                break;
            case "BEHAVIOR_COMMUNITY_5_LIKES":
                // 5个图文点赞
                if (needExecuteDailyOrSeedTask(TaskType.TASK_COMMUNITY_5_LIKES, "LIKE_5_FEEDS")) {
                    if (needExecuteSeedTask("LIKE_5_FEEDS")) {
                        executeSeedTask("LIKE_5_FEEDS");
                    }
                    sendTriggerResult(triggerCallback, 3);
                } else {
                    sendTriggerResult(triggerCallback, 0);
                }
                break;
            case "BEHAVIOR_COLLECT":
                // 追剧或追播
                boolean isTriggerOn = false;
                // The counter is incremented and the deep task dispatched on every collect, before
                // any other check.
                DeepTaskState.collectCount++;
                RuleEngineController.getInstance().dispatchTask(TaskType.TASK_DEEP_COLLECT);
                int status = INSTANCE.needExecuteOneOffTask(TaskType.TASK_ONCE_COLLECT);
                // An open one-off collect task takes priority over the daily collect task. The
                // seed task is checked on its own after either branch. For example, one-off status
                // 2 with an open seed task reports 4 and then 3.
                if (1 == status || 2 == status) {
                    isTriggerOn = true;
                    sendTriggerResult(triggerCallback, 4);
                    INSTANCE.showToastForOneOffTask(context, TaskType.TASK_ONCE_COLLECT);
                } else if (INSTANCE.needExecuteDailyTask(TaskType.TASK_COLLECT)) {
                    isTriggerOn = true;
                    executeDailyTask(TaskType.TASK_COLLECT, new TriggerCallback() {
                        @Override
                        public void onResult(int type) {
                            if (4 == type) {
                                INSTANCE.showTaskTopToast(context, "关注作品任务完成，记得去「每日领奖」领奖~");
                            }
                        }
                    });
                    sendTriggerResult(triggerCallback, 4);
                }
                if (needExecuteSeedTask("COLLECT")) {
                    isTriggerOn = true;
                    executeSeedTask("COLLECT");
                    sendTriggerResult(triggerCallback, 3);
                }

                // isTriggerOn makes 0 the result only when none of the three branches ran.
                if (!isTriggerOn) {
                    sendTriggerResult(triggerCallback, 0);
                }
                break;
            case "BEHAVIOR_COMMUNITY_PUBLISH":
                // 发布动态
                if (needExecuteDailyOrSeedTask(TaskType.TASK_COMMUNITY_PUBLISH, "SEND_FEED")) {
                    if (needExecuteDailyTask(TaskType.TASK_COMMUNITY_PUBLISH)) {
                        executeDailyTask(TaskType.TASK_COMMUNITY_PUBLISH, new TriggerCallback() {
                            @Override
                            public void onResult(int type) {
                                if (4 == type) {
                                    INSTANCE.showTaskTopToast(context, "发布动态任务完成，记得去「每日领奖」领奖~");
                                }
                            }
                        });
                        sendTriggerResult(triggerCallback, 4);
                    }
                    if (needExecuteSeedTask("SEND_FEED")) {
                        executeSeedTask("SEND_FEED");
                        sendTriggerResult(triggerCallback, 3);
                    }
                } else {
                    sendTriggerResult(triggerCallback, 0);
                }
                break;
            case "BEHAVIOR_ENTER_SEED": {
                // 开始种树
                if (needExecuteSeedTask("LOAD_GAME")) {
                    executeSeedTask("LOAD_GAME");
                }
                // Always reports 0, even when the seed task was started.
                sendTriggerResult(triggerCallback, 0);
            }
            break;
            case "BEHAVIOR_SEED_EXPLORE":
                // Passes the user id with action "2". A successful report whose flag is true leads
                // to the card-task check. Result 4 is sent for any successful report, even when
                // the flag is false, and 5 when the report fails.
                ActivityController.getInstance().reportAction(TaskCenterUtils.getUserId(), "2", new ActivityController.ResultListener2() {
                    @Override
                    public void onSuccess(Boolean isSuccess) {
                        if (isSuccess) {
                            INSTANCE.checkCardTaskState(TaskType.TASK_CARD_EXPLORE);
                        }

                        sendTriggerResult(triggerCallback, 4);
                    }

                    @Override
                    public void onFailure(String msg) {
                        sendTriggerResult(triggerCallback, 5);
                    }
                });
                break;
            case "BEHAVIOR_LOGIN":
                AcgLog2.debug(TAG, "newUserFree: triggerByBehavior, behaviorTag = " + behaviorTag
                        + ", pageSource = " + pageSource);
                // The deep login task is dispatched for every login source.
                RuleEngineController.getInstance().dispatchTask(TaskType.TASK_DEEP_LOGIN);
                // The new-user grant is skipped for the home and task-center sign icons, compared
                // without regard to case, and whenever the switch is off. Those cases report 0.
                if (!"PAGE_HOME_SIGN_ICON".equalsIgnoreCase(pageSource)
                        && isUserFreeSwitchOn()
                        && !"PAGE_TASK_CENTER_SIGN_ICON".equalsIgnoreCase(pageSource)) {
                    grantLoginNewUser(context, extras, triggerCallback);
                } else {
                    sendTriggerResult(triggerCallback, 0);
                }
                break;
            case "BEHAVIOR_GET_COMMON_TASK_REWARD":
                // 获取通用任务奖励
                String channelCode = extras.getString("KEY_GET_TASK_REWARD_CHANNEL_CODE", "");
                int taskType = extras.getInt("KEY_GET_TASK_REWARD_TASK_TYPE", 0);
                // A task type of 1 claims both reward types, and 2 claims CM_FULI only. Each break
                // leaves the switch at once. Any other value, including the default 0, reports 5
                // without a request.
                if(taskType == 1){
                    getMutiCommonTaskReward(channelCode, triggerCallback);
                    break;
                } else if (taskType == 2) {
                    getSingleCommonTaskReward(channelCode, "CM_FULI", triggerCallback);
                    break;
                }
                sendTriggerResult(triggerCallback, 5);
                break;
            case "BEHAVIOR_GET_SEED_TASK_REWARD":
                // 获取种子任务奖励
                String taskCode = extras.getString("KEY_GET_TASK_REWARD_CHANNEL_CODE", "");
                // Bundle.getString with a default returns that default for a missing or null
                // mapping, so an absent code arrives here as "".
                if (taskCode != null) {
                    // LIKE_5_FEEDS is claimed as a rule-engine single task. Every other code,
                    // including the empty one, goes to getSeedTaskReward.
                    if (taskCode.equals("LIKE_5_FEEDS")) {
                        executeSingleTask(TaskType.TASK_COMMUNITY_5_LIKES, triggerCallback);
                    } else {
                        getSeedTaskReward(taskCode, triggerCallback);
                    }
                } else {
                    sendTriggerResult(triggerCallback, 5);
                }
                break;
            case "BEHAVIOR_DEFAULT":
            default:
                sendTriggerResult(triggerCallback, 0);
                break;
        }
    }

    public void getSeedTaskReward(String channelCode, TriggerCallback triggerCallback) {
        // Without a seed status and its data, it reports 5 at once and sends no request.
        if (SeedController.getInstance().getSeedStatus() == null
                || SeedController.getInstance().getSeedStatus().getData() == null) {
            INSTANCE.sendTriggerResult(triggerCallback, 5);
            return;
        }
        IntegralController.getInstance().claimReward(channelCode, SeedController.getInstance().getSeedStatus().getData().getCurrentSeed(), true, new IntegralController.RewardCallback() {
            @Override
            public void onSuccess(String seed) {
                // Refreshes with false here, while executeSeedTask refreshes with true after
                // claiming the task itself.
                SeedController.getInstance().refreshSeedState(false);
                INSTANCE.sendTriggerResult(triggerCallback, 4);
            }

            @Override
            public void onFailure(String seed, Throwable e) {
                INSTANCE.sendTriggerResult(triggerCallback, 5);
            }
        });
    }

    public void getSingleCommonTaskReward(String channelCode, String rewardType, TriggerCallback triggerCallback) {
        // When offline, it shows a toast and makes no request.
        if(!NetUtils.isNetworkAvailable(AppGlobals.appContext)){
            INSTANCE.showToast("网络异常，请稍后重试");
            return;
        }

        // claimReward gets the reward type in the slot where getSeedTaskReward passes the current
        // seed.
        IntegralController.getInstance().claimReward(channelCode, rewardType, true, new IntegralController.RewardCallback() {
            @Override
            public void onSuccess(String rewardType) {
                UserGrowController.getInstance().loadUserTasksDelayed(null, 500L);
                INSTANCE.sendTriggerResult(triggerCallback, 4);
            }

            @Override
            public void onFailure(String rewardType, Throwable e) {
                INSTANCE.sendTriggerResult(triggerCallback, 5);
                INSTANCE.showToast("服务器异常，请稍后重试");
            }
        });
    }

    public void getMutiCommonTaskReward(String channelCode, TriggerCallback triggerCallback) {
        if(!NetUtils.isNetworkAvailable(AppGlobals.appContext)){
            INSTANCE.showToast("网络异常，请稍后重试");
            return;
        }

        String[] rewardType = {"CM_EXP", "CM_FULI"};
        // Claims CM_EXP and CM_FULI together for one channel. Success reloads tasks after 500 ms.
        // Failure shows the server-error toast after reporting 5.
        IntegralController.getInstance().claimRewards(channelCode, true, rewardType, new IntegralController.RewardCallback() {
            @Override
            public void onSuccess(String rewardType) {
                UserGrowController.getInstance().loadUserTasksDelayed(null, 500L);
                INSTANCE.sendTriggerResult(triggerCallback, 4);
            }

            @Override
            public void onFailure(String rewardType, Throwable e) {
                INSTANCE.sendTriggerResult(triggerCallback, 5);
                INSTANCE.showToast("服务器异常，请稍后重试");
            }
        });
    }

    private void showToastForOneOffTask(Context context, TaskType taskType) {
    }

    /**
     * 新用户权益提示 Toast
     */
    public void showNewUserTopToast(String content) {
        // Shown with the application context at long duration, so it can be called from any page,
        // including the right-state poll.
        ToastHelper.showToastWithDuration(AppGlobals.appContext, content, Toast.LENGTH_LONG);
    }

    public void showToast(String content) {
        // Empty text is dropped before any timer starts.
        if(TextUtils.isEmpty(content)){
            return;
        }

        // While a toast is waiting on its 100 ms timer, further calls are dropped. For example,
        // two calls 50 ms apart show only the first text. Once the timer completes and is
        // disposed, the next call goes through.
        if(RxUtils.isNotDisposed(mShowToastDisposable)){
            return;
        }

        // The timer runs on io and the toast is shown on the main thread, so callers may be on any
        // thread.
        Observable.timer(100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                mShowToastDisposable = d;
            }

            @Override
            public void onNext(Long aLong) {
                ToastHelper.showToast(AppGlobals.appContext, content);
            }

            @Override
            public void onError(Throwable e) {
                RxUtils.dispose(mShowToastDisposable);
            }

            @Override
            public void onComplete() {
                RxUtils.dispose(mShowToastDisposable);
            }
        });
    }

    /**
     * pingback start
     */
    public void sendABBehaviorPingback(String pageId, String eventID, String recomType, String musicId, String musicSource, String musicType) {
        // Each forwarder does nothing when the presenter is null, which is the case after clear()
        // and before init().
        if (mTaskPresenter != null) {
            mTaskPresenter.sendABBehaviorPingback(pageId, eventID, recomType, musicId, musicSource, musicType);
        }
    }

    public void sendClickPingBack(String ptypeOrPagePpgePrefix, String clickBPpgePpgetypeOrBlockBlockType, String rseatOrVidRseatForVideo) {
        if (mTaskPresenter != null) {
            mTaskPresenter.sendClickPingBack(ptypeOrPagePpgePrefix, clickBPpgePpgetypeOrBlockBlockType, rseatOrVidRseatForVideo);
        }
    }

    public void sendBlockPingBack(String ptypeOrPagePprefix, String RseatForBlock, String blockBlockType) {
        if (mTaskPresenter != null) {
            mTaskPresenter.sendBlockPingBack(ptypeOrPagePprefix, RseatForBlock, blockBlockType);
        }
    }

    public void sendPagePingBack(String presetRpageTypeOrPagePprefix, String blockBblockType, String otherParametersOrRpageOtherParameters) {
        if (mTaskPresenter != null) {
            mTaskPresenter.sendPagePingBack(presetRpageTypeOrPagePprefix, blockBblockType, otherParametersOrRpageOtherParameters);
        }
    }

    public void sendBehaviorPingback(String pageName, String behaviorType, String blockBlockType, String orderCode, String currentePosition) {
        if (mTaskPresenter != null) {
            mTaskPresenter.sendBehaviorPingback(pageName, behaviorType, blockBlockType, orderCode, currentePosition);
        }
    }

    public void sendCustomizedPingback(String pageName, String blockBlockType, String rseatForImageRseat, String rseatTypeForOtherBeforeJsonString, String rseatExtMapJsonStringClickKeyIsPtypeValueIsOtherPageTypeAndSerMapJsonStringOtherBehaviorsPingBack, String blockBlockValue, String rseatExtServerString, String value) {
        if (mTaskPresenter != null) {
            mTaskPresenter.sendCustomizedPingback(pageName, blockBlockType, rseatForImageRseat, rseatTypeForOtherBeforeJsonString, rseatExtMapJsonStringClickKeyIsPtypeValueIsOtherPageTypeAndSerMapJsonStringOtherBehaviorsPingBack, blockBlockValue, rseatExtServerString, value);
        }
    }

    public void sendCustomizedPingback(Map<String, String> params) {
        if (mTaskPresenter != null) {
            mTaskPresenter.sendCustomizedPingback(params);
        }
    }

    public void sendDailyTaskCompletedPingback(@NonNull TaskType taskType) {
        // Only sign, the two reads, collect and share get a name. Other types are still sent, with
        // an empty zdy value.
        String taskName = null;
        switch (taskType) {
            case TASK_SIGN:
                taskName = "signdays";
                break;
            case TASK_READ_10:
                taskName = "read10ed";
                break;
            case TASK_READ_30:
                taskName = "read30ed";
                break;
            case TASK_COLLECT:
                taskName = "collected";
                break;
            case TASK_SHARE:
                taskName = "shared";
                break;
            default:
                break;
        }
        Map<String, String> params = new HashMap<>();
        params.put("zdy", TextUtils.isEmpty(taskName) ? "" : taskName);
        if (TaskType.TASK_SIGN == taskType) {
            // 签到
            UserPointTask.DataBean.DailyTaskBean taskBean = UserGrowController.getInstance().getDailyTask(TaskType.TASK_SIGN);
            // The sign-in count is the next day in the streak: consecutive_days 4 gives zdytimes
            // 5. A missing sign task gives 0.
            int times = taskBean == null ? 0 : taskBean.getConsecutive_days() + 1;
            params.put("zdytimes", String.valueOf(times));
        }
        INSTANCE.sendCustomizedPingback(params);
    }

    public void sendOneOffTaskCompletedCountPingback(TaskType taskType, int completedCount) {
        String taskName = "";
        if (taskType == TaskType.TASK_ONCE_COLLECT) {
            taskName = "one_collected";
        } else if (taskType == TaskType.TASK_ONCE_FOCUS) {
            taskName = "one_focused";
        } else if (taskType == TaskType.TASK_ONCE_READ_17_MIN) {
            taskName = "one_read17";
        }

        Map<String, String> params = new HashMap<>();
        params.put("zdy", TextUtils.isEmpty(taskName) ? "" : taskName);
        // Counts the completion being recorded: a completedCount of 0 sends zdytimes 1. Types
        // outside the three named ones send an empty zdy.
        params.put("zdytimes", String.valueOf(completedCount + 1));
        INSTANCE.sendCustomizedPingback(params);
    }

    public void sendAllFreeTaskCompletedCountPingback() {
        UserPointTask.DataBean.DailyTaskBean allFreeTask = UserGrowController.getInstance().getFirstFreeTask();
        if (allFreeTask != null) {
            Map<String, String> params = new HashMap<>();
            params.put("zdy", "auto-sign");
            // Uses the next streak day, as the sign pingback does: consecutive_days 6 sends
            // zdydata 7.
            params.put("zdydata", String.valueOf(allFreeTask.getConsecutive_days() + 1));
            INSTANCE.sendCustomizedPingback(params);
        }
    }
    /**
     * pingback end
     */

    public void updatePassportInfo(long delayMillis){
        // A negative delay refreshes at once, provided the user is logged in. It bypasses the
        // timer, including one that is pending.
        if(delayMillis < 0){
            if (UserInfoModule.isLogin()) {
                PassportSdkFacade.login(PBUtil.getCookieQencry(), null);
            }
            return;
        }

        // A zero or positive delay is ignored while an earlier timer is still pending. The login
        // state is checked when the timer fires, not when it is scheduled.
        if(RxUtils.isNotDisposed(mUpdatePassportInfoDisposable)){
            return;
        }

        Observable.timer(delayMillis, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mUpdatePassportInfoDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (UserInfoModule.isLogin()) {
                            PassportSdkFacade.login(PBUtil.getCookieQencry(), null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        RxUtils.dispose(mUpdatePassportInfoDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(mUpdatePassportInfoDisposable);
                    }
                });
    }

    /**
     * Codes seen in this file: 0 nothing triggered and 5 failure, as noted. 1 follows a dialog or
     * launched page, or, in checkRestTaskInHome, a dialog that is due. 2 follows a toast-only
     * outcome. 3 comes from seed-task branches. 4 comes from daily, single, card and reward
     * branches. A single trigger can call onResult more than once.
     */
    public interface TriggerCallback {
        // result 为触发结果码：0 未触发任务，5 失败
        void onResult(int result);

    }
}
