/*
 * Registers the QiyiDownloadManager obtained from the given context with EventMetroManager;
 * hostProcessName is not used.
 */
package org.velreren.video.module;

import android.content.Context;

import com.iqiyi.acg.videocomponent.download.module.QiyiDownloadManager;

import org.greenrobot.eventbus.EventMetroManager;

public class SubscriberRegister_download  {

    public static void registerSubscriber(Context context, String hostProcessName) {
        EventMetroManager.getInstance().registerSubscriber(QiyiDownloadManager.getInstance(context));
    }
}
