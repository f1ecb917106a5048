/*
 * Offers static download helpers on a subclass of AcgCommonDialog. resumeUnfinishedDownloads posts
 * a background job that turns on the helper's auto-running flag. The job then hands each
 * unfinished download whose status is not WAITING to startOrPauseDownloadTask.
 */
package com.iqiyi.acg.videocomponent.download.commonview;

import android.app.Activity;

import com.iqiyi.acg.videocomponent.download.helper.DownloadModuleHelper;
import com.iqiyi.acg.videocomponent.download.notification.DownloadStateHolder;
import com.iqiyi.commonwidget.dialog.AcgCommonDialog;

import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;

import java.util.List;

public class ContinueDialog extends AcgCommonDialog {


    //继续已经开始（且非暂停）的任务
    public  static void resumeUnfinishedDownloads() {
        // Runs through JobManagerUtils instead of on the caller's thread, and the worker thread is
        // renamed so it can be recognised.
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setName("startUnFinishAndNotPausing");
                DownloadModuleHelper.setAutoRunning2(true);
                List<DownloadObject> list = DownloadModuleHelper.getUnfinishedVideoList2();
                for (DownloadObject object: list) {
                    // WAITING objects are skipped, so startOrPauseDownloadTask is called only for
                    // tasks in other statuses.
                    if (object.status == DownloadStatus.WAITING)
                        continue;

                    DownloadModuleHelper.startOrPauseDownloadTask(object);
                }

            }

        }, "TAG");
    }

    public static void cleanUpDownloads(Activity activity) {
        DownloadStateHolder.getMode();

    }
}
