/*
 * Positive-button handler for the centered pre-request dialog: dismisses it and hands off to
 * directRequest with the task's content view and the biz params captured when the dialog was
 * built.
 */
package com.velreren.baselib.privacy.permission;

import android.content.DialogInterface;

import java.util.Map;

class CenterDialogConfirmListener implements DialogInterface.OnClickListener {
    final PermissionCheckTask task;
    final Map bizParams;

    CenterDialogConfirmListener(PermissionCheckTask task, Map bizParams) {
        this.task = task;
        this.bizParams = bizParams;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        task.permissionActivity.directRequest(task.view, bizParams);
    }
}
