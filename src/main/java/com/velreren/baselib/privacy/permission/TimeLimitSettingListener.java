/*
 * Positive-button handler for the time-limit guide dialog: records a null grant list, since
 * nothing is granted yet, then opens the settings page for the requested permissions via Helper
 * and finishes the activity.
 */
package com.velreren.baselib.privacy.permission;

import android.content.DialogInterface;

class TimeLimitSettingListener implements DialogInterface.OnClickListener {
    final PermissionCheckTask task;

    TimeLimitSettingListener(PermissionCheckTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.permissionActivity.setResultData(null, "go to system setting[system_dialog_time_limit]");
        dialog.dismiss();
        Helper.openSettingPage(task.permissionActivity, task.permissionActivity.mPermissions);
        task.permissionActivity.finish();
    }
}
