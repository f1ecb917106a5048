package org.velreren.video.module;

import android.content.Context;

import androidx.annotation.Keep;

@Keep
public class GlobalSubscriberAutoRegister {

    /**
     * Every event index is added before any subscriber is registered. Keep new indexes above the
     * subscriber calls.
     */
    public static void registerSubscribers(Context context, String hostProcessName) {
        EventIndex_passport_extra.addEventIndex();
        EventIndex_danmaku.addEventIndex();
        EventIndex_player.addEventIndex();
        EventIndex_download.addEventIndex();
        SubscriberRegister_passport_extra.registerSubscriber(context, hostProcessName);
        SubscriberRegister_danmaku.registerSubscriber(context, hostProcessName);
        SubscriberRegister_download.registerSubscriber(context, hostProcessName);
        SubscriberRegister_player.registerSubscriber(context, hostProcessName);
    }
}
