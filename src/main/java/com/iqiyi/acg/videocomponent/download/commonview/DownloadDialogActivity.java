/*
 * Hosts one download dialog chosen by the intent's "action" extra and finishes itself when that
 * dialog is dismissed. DownloadDialogLauncher starts it with "action" and "fromType", plus a
 * parcelable "downloadObject" for action 5. Actions 4, 5 and 7 build a dialog. Actions 1, 2 and 6
 * create none, so the activity finishes right away, and unknown values finish and return at once.
 */
package com.iqiyi.acg.videocomponent.download.commonview;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.iqiyi.acg.videocomponent.download.biz.DownloadPlayerAgent;
import com.velreren.baselib.utils.app.IntentExtras;

import org.velreren.video.module.download.exbean.DownloadObject;

public class DownloadDialogActivity extends Activity {

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Dialog d = null;

        // A missing extra defaults to 0, which falls through to the default branch and finishes
        // the activity.
        int fromType = IntentExtras.getIntExtra(getIntent(), "action", 0);
        switch (fromType) {
            case 1:

                break;
            case 2:

                break;
            case 4:
                String from = IntentExtras.getStringExtra(getIntent(), "fromType");
                d = DownloadPlayerAgent.showAddSuccessNotWifiDialog(DownloadDialogActivity.this, from);
                break;
            case 5:
                DownloadObject downloadObject = (DownloadObject) IntentExtras.getParcelableExtra(getIntent(), "downloadObject");
                d = DownloadPlayerAgent.showContinueDownloadDialog(DownloadDialogActivity.this, downloadObject,
                        IntentExtras.getStringExtra(getIntent(), "fromType"));
                break;
            case 6:

                break;
            case 7:
                CleanStorageDialogController cleanDialogController = new CleanStorageDialogController(
                        DownloadDialogActivity.this, CleanStorageDialogController.FROM_TYPE.CLEAN_TIPS);
                // Tip type 3 is forwarded to the clean dialog's setSelectedCount.
                cleanDialogController.setTipType(3);
                d = cleanDialogController.show();
                break;
            default:
                finish();
                return;
        }

        // Tying finish() to the dismiss listener keeps the activity alive exactly as long as the
        // dialog; with no dialog there is nothing to wait for.
        if (d != null) {
            d.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
        } else
            finish();
    }
}
