package com.iqiyi.video.download;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import com.iqiyi.pushsdk.log.DebugLog;

/**
 * The job QiyiDownloadCenterService schedules (API 21 to 25) for an unmetered network: it starts
 * the download service again, marked as started from the job, so the downloads go on once Wi-Fi
 * is back.
 */
public class DownloadJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        DebugLog.d("DownloadJobService", "onStartJob");
        Intent intent = new Intent(this, QiyiDownloadCenterService.class);
        intent.putExtra("fromJobService", true);
        try {
            startService(intent);
        } catch (IllegalStateException | SecurityException e) {
            DebugLog.e("DownloadJobService", "start download service failed: ", e);
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
