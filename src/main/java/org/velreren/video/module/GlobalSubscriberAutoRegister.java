package org.velreren.video.module;

import android.content.Context;

import androidx.annotation.Keep;

@Keep
public class GlobalSubscriberAutoRegister {

    /**
     * Every event index is added before any subscriber is registered. Keep new indexes above the
     * subscriber calls. Only modules with subscriber methods have tables: the danmaku module, the
     * download module (QiyiDownloadManager) and the plugin center (the player and passport_extra
     * modules have none in this app).
     */
    public static void registerSubscribers(Context context, String hostProcessName) {
        EventIndex_danmaku.addEventIndex();
        EventIndex_download.addEventIndex();
        EventIndex_plugincenter.addEventIndex();
        SubscriberRegister_danmaku.registerSubscriber(context, hostProcessName);
        SubscriberRegister_download.registerSubscriber(context, hostProcessName);
        SubscriberRegister_plugincenter.registerSubscriber(context, hostProcessName);
    }
}
