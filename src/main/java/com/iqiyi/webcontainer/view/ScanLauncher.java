/*
 * Opens the scan screen through the activity router on behalf of a host activity and passes the
 * host's task id along. launchScan is the form with request code -1, so the START_FOR_RESULT flag
 * stays off.
 */
package com.iqiyi.webcontainer.view;

import android.app.Activity;

import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

/**
 * brief  支持扫码跳转.
 */
public class ScanLauncher {
    private Activity activity;

    public ScanLauncher(Activity hostActivity) {
        this.activity = hostActivity;
    }

    public void launchScan() {
        launchScanForResult(-1);
    }

    /**
     * @param requestCode  request code of the launch; a value above -1 also
     *                     marks the launch as START_FOR_RESULT
     */
    public void launchScanForResult(int requestCode) {
        if (activity == null) {
            return;
        }
        QYIntent intent = new QYIntent("iqiyi://router/scan");
        intent.withParams("webTaskId", activity.getTaskId());
        intent.setRequestCode(requestCode);
        // For example, 100 sets the flag while -1 or lower does not; the router call is made in
        // both cases.
        if (requestCode > -1) {
            intent.withParams("START_FOR_RESULT", true);
        }
        ActivityRouter.getInstance().startForResult(activity, intent,null);
    }
}
