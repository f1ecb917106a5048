/*
 * Ties app downloads to prize grants through records kept in the shared big-data record, keyed by
 * an integer id. startDownload stores the id with its URL and package name before the download
 * begins; when the download finishes, grantPrize(id) runs and the record is deleted.
 * resumeDownloads walks the stored records later and settles each one from the downloader's
 * current state for its URL.
 */
package com.iqiyi.danmaku.sideview.appdownload;

import com.iqiyi.danmaku.config.DanmakuBigDataRecord;
import com.iqiyi.danmaku.config.DanmakuConfigUtils;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.ModuleAppDownloadUtils;

import java.util.HashMap;

public class AppDownloadManager {

    /**
     * Each stored record falls into one of three cases by its URL: a finished download gets
     * grantPrize and loses its record at once, a download the downloader still knows gets a new
     * finish callback that does the same later, and anything else is dropped with no grant.
     */
    private void processDownloadRecords() {
        final HashMap<Integer, DanmakuBigDataRecord.AppDownloadRecord> appDownloadRecords =
                DanmakuConfigUtils.getBigDataRecord().getAppDownloadRecords();
        if (appDownloadRecords != null && appDownloadRecords.size() > 0) {
            for (final int id : appDownloadRecords.keySet()) {
                DanmakuBigDataRecord.AppDownloadRecord appDownloadRecord = appDownloadRecords.get(id);
                DanmakuLog.debug("[danmaku][appdownload]", "appDownloadRecord is ", appDownloadRecord);
                String appDownloadUrl = appDownloadRecord.getAppDownloadUrl();
                String appPackageName = appDownloadRecord.getPackageName();
                if (ModuleAppDownloadUtils.isDownloadComplete(appDownloadUrl)) {
                    AppInfoLoadTask.grantPrize(id);
                    DanmakuConfigUtils.getBigDataRecord().deleteAppDownloadRecord(id);
                } else if (ModuleAppDownloadUtils.hasDownloadRecord(appDownloadUrl)) {
                    ModuleAppDownloadUtils.registerDownloadCallback(appPackageName, appDownloadUrl, new ModuleAppDownloadUtils.FinishCallback() {
                        @Override
                        public void onFinish() {
                            AppInfoLoadTask.grantPrize(id);
                            DanmakuConfigUtils.getBigDataRecord().deleteAppDownloadRecord(id);
                        }
                    });
                } else {
                    DanmakuConfigUtils.getBigDataRecord().deleteAppDownloadRecord(id);
                }
            }
        }
    }

    public void resumeDownloads() {
        processDownloadRecords();
    }

    public void startDownload(final int id, final String appName, final String appUrl,
                              final String packageName, final String appIcon) {
        // The record is written before the download starts, so resumeDownloads can still find the
        // id if this finish callback never runs, for example after the process restarts.
        DanmakuConfigUtils.getBigDataRecord().putAppDownloadRecord(id, appUrl, packageName);
        ModuleAppDownloadUtils.startAppDownload(appName, appUrl, packageName, appIcon, new ModuleAppDownloadUtils.FinishCallback() {
            @Override
            public void onFinish() {
                AppInfoLoadTask.grantPrize(id);
                DanmakuConfigUtils.getBigDataRecord().deleteAppDownloadRecord(id);
            }
        });
    }

}
