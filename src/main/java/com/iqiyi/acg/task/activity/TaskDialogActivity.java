/*
 * Hosts one task-related dialog in an otherwise empty activity and finishes the activity when that
 * dialog is dismissed or cannot be shown. onCreate reads a page source and a dialog type from the
 * intent extras. dispatchDialogType maps types 0 to 4 to one show method each. Each show method
 * checks its own preconditions, stores the created dialog in dialogFragment and wires a callback
 * whose onDismiss calls finish. Three of them also start the matching task right after showing,
 * and two report the outcome through a TaskExecutedEvent on the EventBus. onDestroy releases and
 * closes whatever dialog is still held.
 */
package com.iqiyi.acg.task.activity;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.acg.componentmodel.task.TaskType;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.basewidget.dialog.AcgBaseDialogFragment;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.task.AcgTaskManager;
import com.iqiyi.acg.task.event.TaskExecutedEvent;
import com.iqiyi.acg.task.controller.RuleEngineController;
import com.iqiyi.acg.task.controller.UserGrowController;
import com.iqiyi.acg.task.view.AllFreeTaskDialog;
import com.iqiyi.acg.task.view.BaseTaskDialogFragment;
import com.iqiyi.acg.task.view.DailyTaskDialog;
import com.iqiyi.acg.task.view.NewUserFreeDialogFragment;
import com.iqiyi.acg.task.view.OneOffTaskDialog;
import com.iqiyi.acg.task.view.TaskRuleDialog;

import org.greenrobot.eventbus.EventBus;
import org.velreren.context.QyContext;

/**
 * 任务弹窗入口页
 */
public class TaskDialogActivity extends AcgBaseCompatActivity {
    /**
     * Log tag used when a one-off task fails.
     */
    private static final String TAG = TaskDialogActivity.class.getSimpleName();

    /**
     * Dialog currently shown; it stays null when the requested type's preconditions fail, which
     * onCreate takes to mean there is nothing to show.
     */
    private BaseTaskDialogFragment dialogFragment;
    /**
     * Callback attached to the current dialog; each show method replaces it and closeDialog clears
     * it.
     */
    private AcgBaseDialogFragment.DialogCallback dialogListener;
    /**
     * Source page taken from the KEY_PAGE_SOURCE extra, falling back to PAGE_DEFAULT; only the
     * all-free task dialog receives it.
     */
    private String pageSource = "PAGE_DEFAULT";
    /**
     * Requested dialog type, 0 to 4 as mapped in dispatchDialogType; -1 means none was given.
     */
    private int dialogType = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSwipeBackEnable(false);

        // A bare View as content, so the activity draws nothing of its own beneath the dialog
        // fragment.
        setContentView(new View(this));

        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // getString yields null when the key is absent; isEmpty covers both null and the
                // empty string.
                pageSource = bundle.getString("KEY_PAGE_SOURCE");
                if (TextUtils.isEmpty(pageSource)) {
                    pageSource = "PAGE_DEFAULT";
                }
                dialogType = bundle.getInt("DIALOG_TYPE", -1);
            }
            // Called even when the extras are null: dialogType then stays -1 and the switch falls
            // to default, while the bundle-taking show methods also return early on null.
            dispatchDialogType(bundle);
        }
        // Either no type was requested or the chosen show method bailed out before creating a
        // dialog (e.g. type 1 with a TASK_TYPE outside the daily set); with nothing on screen the
        // empty activity closes at once.
        if (dialogType == -1 || dialogFragment == null) {
            finish();
        }
    }

    /**
     * 根据任务弹窗类型，进行分发弹窗
     */
    private void dispatchDialogType(Bundle bundle) {
        // Drops any previously held dialog and listener before creating a new one; from onCreate
        // both are still null, so this does nothing there.
        closeDialog();
        switch (dialogType) {
            case 0:
                showAllFreeTaskDialog();
                break;
            case 1:
                showDailyTaskDialog(bundle);
                break;
            case 2:
                showOneOffTaskDialog(bundle);
                break;
            case 3:
                showNewUserFreeDialog(bundle);
                break;
            case 4:
                showTaskRuleDialog(bundle);
                break;
            default:
                break;
        }
    }

    /**
     * 新用户免费会员弹窗
     */
    private void showNewUserFreeDialog(final Bundle bundle) {
        NewUserFreeDialogFragment newUserFreeDialogFragment = new NewUserFreeDialogFragment();
        dialogFragment = newUserFreeDialogFragment;

        // Copying into a fresh bundle keeps the login flag added below out of the caller's extras;
        // a null bundle yields a bundle holding only the flag.
        Bundle newBundle = new Bundle();
        // The dialog reads its gift data and style from the caller's extras, as TaskDialogManager
        // hands them.
        if (bundle != null) {
            newBundle.putAll(bundle);
        }
        newBundle.putBoolean("STYLE_IS_LOGIN", UserInfoModule.isLogin());
        newUserFreeDialogFragment.setDialogArguments(newBundle);

        dialogListener = new AcgBaseDialogFragment.DialogCallback() {
            @Override
            public void onDismiss() {
                // Login is checked again at dismissal, since it may have changed while the dialog
                // was open; only a logged-in user gets refreshed user info and an all-free task
                // check with another copy of the original extras.
                if (UserInfoModule.isLogin()) {
                    UserInfoModule.updateUserInfo(null);
                    Bundle b = new Bundle();
                    if (bundle != null) {
                        b.putAll(bundle);
                    }
                    AcgTaskManager.INSTANCE.checkAllFreeTask(b, null);
                }
                finish();
            }

            @Override
            public void onClose() {
                //暂不支持监听这种
            }

            @Override
            public void onBackPressed() {
                //暂不支持监听这种
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onConfirm2() {
                //暂不支持监听这种
            }
        };

        // Unlike the other types, this dialog is not dismissed by a tap outside it.
        dialogFragment.setCanceledOnTouchOutside(false);
        dialogFragment.setDialogCallback(dialogListener);
        dialogFragment.show(getSupportFragmentManager(), null);
    }

    /**
     * 一次性任务弹窗 (关注&收藏作品)
     *
     * @param bundle 任务参数
     */
    private void showOneOffTaskDialog(final Bundle bundle) {
        // Requires a logged-in user and extras; otherwise dialogFragment stays null and onCreate
        // finishes.
        if (!UserInfoModule.isLogin() || bundle == null) {
            return;
        }

        // A missing TASK_TYPE falls back to TASK_NULL's code, which then fails the focus/collect
        // check below.
        TaskType taskType = TaskType.getTaskType(bundle.getInt("TASK_TYPE", TaskType.TASK_NULL.getTaskType()));
        if (taskType != TaskType.TASK_ONCE_FOCUS && taskType != TaskType.TASK_ONCE_COLLECT) {
            return;
        }

        OneOffTaskDialog oneOffTaskDialog = new OneOffTaskDialog();
        dialogFragment = oneOffTaskDialog;

        oneOffTaskDialog.setDialogArguments(bundle);
        dialogListener = new AcgBaseDialogFragment.DialogCallback() {
            @Override
            public void onDismiss() {
                finish();
            }

            @Override
            public void onClose() {
                //暂不支持监听这种
            }

            @Override
            public void onBackPressed() {
                //暂不支持监听这种
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onConfirm2() {
                //暂不支持监听这种
            }
        };

        oneOffTaskDialog.setDialogCallback(dialogListener);
        oneOffTaskDialog.show(getSupportFragmentManager(), null);
        // The task runs right after the dialog is shown, not after it closes; success reloads user
        // tasks after 500 ms, and both outcomes post a TaskExecutedEvent with the callback's task
        // type and a success flag.
        RuleEngineController.getInstance().execute(taskType, new RuleEngineController.TaskExecCallback() {
            @Override
            public void onSuccess(TaskType taskType1, String hintText) {
                //成功
                UserGrowController.getInstance().loadUserTasksDelayed(null, 500L);
                EventBus.getDefault().post(new TaskExecutedEvent(taskType1, true));
            }

            @Override
            public void onFailure2(TaskType taskType1, Throwable t) {
                //失败
                LogUtils.e(TAG, t);
                EventBus.getDefault().post(new TaskExecutedEvent(taskType1, false));
            }
        });
    }

    /**
     * 每日任务弹窗（签到、阅读、收藏、分享）
     *
     * @param bundle 任务参数
     */
    private void showDailyTaskDialog(Bundle bundle) {
        // Same gate as the one-off dialog: no login or no extras means no dialog, and onCreate
        // finishes.
        if (!UserInfoModule.isLogin() || bundle == null) {
            return;
        }

        TaskType taskType = TaskType.getTaskType(bundle.getInt("TASK_TYPE", TaskType.TASK_NULL.getTaskType()));
        // Only the five daily task types listed here are accepted; any other value, including
        // TASK_NULL from a missing key, leaves without creating a dialog.
        if (taskType != TaskType.TASK_SIGN &&
                taskType != TaskType.TASK_READ_10 &&
                taskType != TaskType.TASK_READ_30 &&
                taskType != TaskType.TASK_COLLECT &&
                taskType != TaskType.TASK_SHARE) {
            return;
        }

        DailyTaskDialog dailyTaskDialog = new DailyTaskDialog();
        dialogFragment = dailyTaskDialog;

        dailyTaskDialog.setDialogArguments(bundle);
        dialogListener = new AcgBaseDialogFragment.DialogCallback() {
            @Override
            public void onDismiss() {
                finish();
            }

            @Override
            public void onClose() {
                //暂不支持监听这种
            }

            @Override
            public void onBackPressed() {
                //暂不支持监听这种
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onConfirm2() {
                //暂不支持监听这种
            }
        };

        dailyTaskDialog.setDialogCallback(dialogListener);
        dailyTaskDialog.show(getSupportFragmentManager(), null);
        // Execution is handed to AcgTaskManager right after the dialog is shown; this activity
        // registers no result callback for it.
        AcgTaskManager.INSTANCE.executeDailyTask(taskType);
    }

    /**
     * 七日做任务领权益弹窗
     */
    private void showAllFreeTaskDialog() {
        // Without an existing all-free task no dialog is created and onCreate finishes.
        if (!AcgTaskManager.INSTANCE.isAllFreeTaskExisted()) {
            return;
        }

        AllFreeTaskDialog allFreeTaskDialog = new AllFreeTaskDialog();
        dialogFragment = allFreeTaskDialog;

        // The page source goes in through a setter; this dialog type gets no dialog arguments.
        allFreeTaskDialog.setPageSource(pageSource);
        dialogListener = new AcgBaseDialogFragment.DialogCallback() {
            @Override
            public void onDismiss() {
                finish();
            }

            @Override
            public void onClose() {

            }

            @Override
            public void onBackPressed() {

            }

            @Override
            public void onShow() {
            }

            @Override
            public void onConfirm2() {

            }
        };

        allFreeTaskDialog.setDialogCallback(dialogListener);
        allFreeTaskDialog.show(getSupportFragmentManager(), null);

        // Logged-out users only see the dialog and nothing is executed or confirmed; logged-in
        // users either execute today's task or, when it is not due, get the dialog confirmed after
        // a delay.
        if (UserInfoModule.isLogin()) {
            if (AcgTaskManager.INSTANCE.needExecuteAllFreeTaskToday()) {
                // The completed-count pingback is sent before the task executes, so it is sent
                // whatever the outcome.
                AcgTaskManager.INSTANCE.sendAllFreeTaskCompletedCountPingback();

                // Both outcomes pick the same follow-up: trigger the fun-gift behavior when that
                // task is due, otherwise reload user tasks after 500 ms; success also confirms the
                // dialog, while failure closes it and shows a toast.
                RuleEngineController.TaskExecCallback listener = new RuleEngineController.TaskExecCallback() {
                    @Override
                    public void onSuccess(TaskType taskType, String hintText) {
                        //任务成功方法
                        if (dialogFragment instanceof AllFreeTaskDialog) {
                            ((AllFreeTaskDialog) dialogFragment).animateAndConfirm(false);
                        }
                        if (AcgTaskManager.INSTANCE.needExecuteFunGiftTask()) {
                            AcgTaskManager.INSTANCE.triggerByBehavior(TaskDialogActivity.this, "BEHAVIOR_FETCH_FUN_GIFT", null);
                        } else {
                            UserGrowController.getInstance().loadUserTasksDelayed(null, 500L);
                        }
                        // The show date is recorded only on success on this path, so a failed
                        // execution leaves it unset.
                        AcgTaskManager.INSTANCE.setShowDateForAllFreeTask();
                        EventBus.getDefault().post(new TaskExecutedEvent(TaskType.TASK_ALL_FREE_7, true));
                    }

                    @Override
                    public void onFailure2(TaskType taskType, Throwable t) {
                        //任务失败方法
                        if (dialogFragment != null) {
                            // The null check covers the field having been cleared by closeDialog
                            // before the callback arrives.
                            dialogFragment.closeTaskDialog();
                        }
                        if (AcgTaskManager.INSTANCE.needExecuteFunGiftTask()) {
                            AcgTaskManager.INSTANCE.triggerByBehavior(TaskDialogActivity.this, "BEHAVIOR_FETCH_FUN_GIFT", null);
                        } else {
                            UserGrowController.getInstance().loadUserTasksDelayed(null, 500L);
                        }
                        ToastUtils2.defaultToast(QyContext.sAppContext,"奖励发放失败~请重启应用再试一次");
                        EventBus.getDefault().post(new TaskExecutedEvent(TaskType.TASK_ALL_FREE_7, false));
                    }
                };
                // Starts the seven-day task once the dialog is visible; the callback above reacts
                // to its result.
                RuleEngineController.getInstance().executeTask(TaskType.TASK_ALL_FREE_7, listener, false);
            } else {
                // Not due today: the show date is still recorded, and the dialog is confirmed
                // without executing the task.
                AcgTaskManager.INSTANCE.setShowDateForAllFreeTask();
                // Captured in a final local so the delayed lambda acts on this dialog even if
                // dialogFragment is cleared or replaced in the meantime.
                final AllFreeTaskDialog shown = (AllFreeTaskDialog) dialogFragment;
                getWindow().getDecorView().postDelayed(() -> {
                    // After 400 ms the animation runs only if the dialog still has a view and is
                    // not closing, so a dialog dismissed within that window is left alone.
                    if (shown.getView() != null && !shown.isClosing()) {
                        shown.animateAndConfirm(false);
                    }
                }, 400L);
            }
        }
    }

    /**
     * 规则弹窗
     *
     * @param bundle 任务参数
     */
    private void showTaskRuleDialog(Bundle bundle) {
        // The rule dialog needs no login but does need extras for its arguments; null extras mean
        // no dialog, and onCreate finishes.
        if (bundle == null) {
            return;
        }

        TaskRuleDialog taskRuleDialog = new TaskRuleDialog();
        dialogFragment = taskRuleDialog;

        taskRuleDialog.setDialogArguments(bundle);
        dialogListener = new AcgBaseDialogFragment.DialogCallback() {
            @Override
            public void onDismiss() {
                finish();
            }

            @Override
            public void onClose() {

            }

            @Override
            public void onBackPressed() {

            }

            @Override
            public void onShow() {
            }

            @Override
            public void onConfirm2() {

            }
        };

        taskRuleDialog.setDialogCallback(dialogListener);
        taskRuleDialog.show(getSupportFragmentManager(), null);
    }

    /**
     * 关闭dialog
     */
    private void closeDialog() {
        // closeTaskDialog is called on the dialog before the reference is dropped, so the fragment
        // itself is told to close.
        if (dialogFragment != null) {
            dialogFragment.closeTaskDialog();
            dialogFragment = null;
        }
        dialogListener = null;
    }

    /**
     * Calls clearDisposable on the held dialog without closing it or dropping the reference.
     */
    private void releaseDialog() {
        if (dialogFragment != null) {
            dialogFragment.clearDisposable();
        }
    }

    @Override
    protected void onDestroy() {
        // releaseDialog must run before closeDialog, which nulls dialogFragment; in the reverse
        // order clearDisposable would never be reached.
        releaseDialog();
        closeDialog();
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations suppresses the exit transition, so the invisible host
        // leaves without a visible animation.
        overridePendingTransition(0, 0);
    }
}
