/*
 * Negative-button handler for the time-limit guide dialog: records a null grant list with a cancel
 * message, dismisses the dialog and finishes the activity, which triggers the result broadcast.
 */
package com.velreren.baselib.privacy.permission;

import android.content.DialogInterface;

class TimeLimitCancelListener implements DialogInterface.OnClickListener {
    final PermissionCheckTask task;

    TimeLimitCancelListener(PermissionCheckTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.permissionActivity.setResultData(null, "cancel by user[system_dialog_time_limit]");
        dialog.dismiss();
        task.permissionActivity.finish();
    }
}
