/*
 * Negative-button handler for the centered pre-request dialog: records a null grant list with a
 * cancel message, dismisses the dialog, then finishes the activity so onDestroy broadcasts that
 * result.
 */
package com.velreren.baselib.privacy.permission;

import android.content.DialogInterface;

class CenterDialogCancelListener implements DialogInterface.OnClickListener {
    final PermissionCheckTask task;

    CenterDialogCancelListener(PermissionCheckTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.permissionActivity.setResultData(null, "cancel by user[system_dialog_style_center]");
        dialog.dismiss();
        task.permissionActivity.finish();
    }
}
