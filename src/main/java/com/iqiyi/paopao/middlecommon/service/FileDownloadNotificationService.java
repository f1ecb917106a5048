/*
 * Receives a file download status in an intent on the IntentService worker thread and passes it to
 * DownloadNotifier to update the download notification.
 */
package com.iqiyi.paopao.middlecommon.service;

import android.app.IntentService;
import android.content.Intent;

import com.iqiyi.paopao.middlecommon.util.DownloadNotifier;

import org.velreren.video.module.download.exbean.FileDownloadObject;

public class FileDownloadNotificationService extends IntentService {

    public FileDownloadNotificationService() {
        super(FileDownloadNotificationService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            Object tmp = null;
            // Reading the extra can throw during deserialization. The error is printed, and
            // anything that is not a FileDownloadObject, including null, is ignored.
            try {
                tmp = intent.getSerializableExtra("INTENT_KEY_FOR_FILE_DOWNLOAD_STATUS");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (tmp instanceof FileDownloadObject) {
                DownloadNotifier.notifyDownload(this, ((FileDownloadObject) tmp));
            }

        }
    }
}
