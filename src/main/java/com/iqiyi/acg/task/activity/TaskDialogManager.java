/*
 * Central switch for task-related dialogs, held as a single enum instance. showDialog reads a page
 * source and a dialog type from the Bundle and keeps both in fields. It then routes the same
 * Bundle to one of five show methods, each of which builds its dialog, passes it the Bundle and
 * shows it. Daily and one-off dialogs appear only for a logged-in user with listed task types, and
 * the all-free dialog is limited to one open at a time.
 */
package com.iqiyi.acg.task.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.componentmodel.task.TaskType;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.basewidget.dialog.AcgBaseDialogFragment;
import com.iqiyi.acg.task.AcgTaskManager;
import com.iqiyi.acg.task.view.AllFreeTaskDialog;
import com.iqiyi.acg.task.view.DailyTaskDialog;
import com.iqiyi.acg.task.view.NewUserFreeDialogFragment;
import com.iqiyi.acg.task.view.OneOffTaskDialog;
import com.iqiyi.acg.task.view.TaskRuleDialog;

public enum TaskDialogManager {
    INSTANCE;

    /**
     * Kept from the latest showDialog call; only the all-free dialog reads it.
     */
    private String mPageSource = "PAGE_DEFAULT";
    private int mDialogType = -1;

    /**
     * The all-free dialog now open, or null; while it is set, a second request is ignored.
     */
    private AllFreeTaskDialog allFreeTaskDialog;

    private void showAllFreeDialog(Bundle bundle) {
        if (!AcgTaskManager.INSTANCE.isAllFreeTaskExisted()) {
            return;
        }
        // A new dialog replaces the tracked one only once the old one is closing or one of its
        // callbacks has cleared the field.
        if (allFreeTaskDialog != null && !allFreeTaskDialog.isClosing()) {
            return;
        }
        final AllFreeTaskDialog dialog = new AllFreeTaskDialog();
        allFreeTaskDialog = dialog;
        dialog.setDialogArguments(bundle);
        dialog.setPageSource(mPageSource)
                .setPriorityLevel(4000)
                .setDialogCallback(new AcgBaseDialogFragment.DialogCallback() {
                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onClose() {
                        // Cleared only if the field still holds this dialog, so a late callback
                        // from an older dialog cannot clear a newer one.
                        if (allFreeTaskDialog == dialog) {
                            allFreeTaskDialog = null;
                        }
                    }

                    @Override
                    public void onDismiss() {
                        if (allFreeTaskDialog == dialog) {
                            allFreeTaskDialog = null;
                        }
                    }

                    @Override
                    public void onConfirm2() {

                    }

                    @Override
                    public void onBackPressed() {

                    }
                });
        allFreeTaskDialog.show();
    }

    private void showDailyDialog(Bundle bundle) {
        if (!UserInfoModule.isLogin() || bundle == null) {
            return;
        }
        // A missing TASK_TYPE falls back to TASK_NULL, which is not in the list below and so shows
        // nothing.
        TaskType taskType = TaskType.getTaskType(bundle.getInt("TASK_TYPE", TaskType.TASK_NULL.getTaskType()));
        // Only these seven daily task types get this dialog; any other returns without showing
        // anything.
        if (taskType != TaskType.TASK_SIGN
                && taskType != TaskType.TASK_READ_10
                && taskType != TaskType.TASK_READ_30
                && taskType != TaskType.TASK_COLLECT
                && taskType != TaskType.TASK_SHARE
                && taskType != TaskType.TASK_COMMUNITY_PUBLISH
                && taskType != TaskType.TASK_COMMUNITY_COMMENT
        ) {
            return;
        }

        DailyTaskDialog dialog = new DailyTaskDialog();
        dialog.setDialogArguments(bundle);
        dialog.setPriorityLevel(8000)
                .show();
    }

    // 0：全免，1：每日任务，2：一次性任务，3：新用户免费，4：规则
    private void showDialogByType(Bundle bundle) {
        // Example: DIALOG_TYPE 1 with the sharing TASK_TYPE and a logged-in user reaches
        // showDailyDialog and shows DailyTaskDialog at priority 8000. An unmatched type, including
        // the default -1, shows nothing.
        switch (mDialogType) {
            case 0:
                showAllFreeDialog(bundle);
                break;
            case 1:
                showDailyDialog(bundle);
                break;
            case 2:
                showOneOffDialog(bundle);
                break;
            case 3:
                showNewUserFreeDialog(bundle);
                break;
            case 4:
                showRuleDialog(bundle);
                break;
        }
    }

    public void showDialog(Bundle bundle) {
        // A null bundle does nothing and leaves the stored page source and type unchanged.
        if (bundle != null) {
            mPageSource = bundle.getString("KEY_PAGE_SOURCE");
            // An absent or empty page source becomes PAGE_DEFAULT before any dialog reads it.
            if (TextUtils.isEmpty(mPageSource)) {
                mPageSource = "PAGE_DEFAULT";
            }
            mDialogType = bundle.getInt("DIALOG_TYPE", -1);

            showDialogByType(bundle);
        }
    }

    private void showNewUserFreeDialog(Bundle bundle) {
        // Shown without a login or task-type check, at priority 3000.
        NewUserFreeDialogFragment dialog = new NewUserFreeDialogFragment();
        dialog.setDialogArguments(bundle);
        dialog.setPriorityLevel(3000)
                .show();
    }

    private void showOneOffDialog(Bundle bundle) {
        if (!UserInfoModule.isLogin() || bundle == null) {
            return;
        }

        TaskType taskType = TaskType.getTaskType(bundle.getInt("TASK_TYPE", TaskType.TASK_NULL.getTaskType()));
        // Only the two one-time task types pass, after the same login and Bundle checks as the
        // daily path.
        if (taskType != TaskType.TASK_ONCE_FOCUS
                && taskType != TaskType.TASK_ONCE_COLLECT
                ) {
            return;
        }

        OneOffTaskDialog dialog = new OneOffTaskDialog();
        dialog.setDialogArguments(bundle);
        dialog.setPriorityLevel(7000)
                .show();
    }

    private void showRuleDialog(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        TaskRuleDialog dialog = new TaskRuleDialog();
        dialog.setDialogArguments(bundle);
        // The only dialog here shown without a priority level.
        dialog.show();
    }
}
