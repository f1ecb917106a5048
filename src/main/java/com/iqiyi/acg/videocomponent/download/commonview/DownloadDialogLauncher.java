/*
 * Static entry points for download dialogs. showDeleteAllConfirm shows a titled delete-all
 * confirmation through the ConfirmDialogManager singleton. The launch methods start
 * DownloadDialogActivity from the application context with an action code that the activity's
 * onCreate switches on. The "fromType" and "downloadObject" extra keys must match what that
 * activity reads.
 */
package com.iqiyi.acg.videocomponent.download.commonview;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.videocomponent.R;

import org.velreren.video.module.download.exbean.DownloadObject;

public class DownloadDialogLauncher {

    /**
     * The cancel button (left, negative) only dismisses the shared dialog, and the delete-all
     * button (right, positive) runs the caller's listener; the title and the positive button use
     * the same string resource.
     */
    public static void showDeleteAllConfirm(Activity activity, DialogInterface.OnClickListener listener) {
        ConfirmDialogManager.getInstance().showTitledConfirm(activity, activity.getResources().getString(R.string.phone_download_delete_all),
                activity.getResources().getString(R.string.phone_download_confirm_clear_video),
                activity.getResources().getString(R.string.phone_download_common_cancel),
                activity.getResources().getString(R.string.phone_download_delete_all),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ConfirmDialogManager.getInstance().dismiss();
                    }
                }, listener);
    }

    public static void launchDialog(int action, String fromType) {
        Intent intent = createIntent(action);
        intent.putExtra("fromType", fromType);
        AppGlobals.appContext.startActivity(intent);
    }

    public static void launchDialogWithObject(int action, String fromType, DownloadObject downloadObject) {
        Intent intent = createIntent(action);
        intent.putExtra("fromType", fromType);
        // The cast picks the Parcelable putExtra overload so the activity can read it with
        // getParcelableExtra; it needs DownloadObject to be Parcelable at runtime.
        intent.putExtra("downloadObject", (Parcelable) downloadObject);
        AppGlobals.appContext.startActivity(intent);
    }

    private static Intent createIntent(int action) {
        Intent intent = new Intent(AppGlobals.appContext, DownloadDialogActivity.class);
        // NEW_TASK is required because the activity is started from the application context and
        // not from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("action", action);
        return intent;
    }
}
