/*
 * Registers DanmakuModule.getInstance() with EventMetroManager; context and hostProcessName are
 * not used.
 */
package org.velreren.video.module;

import android.content.Context;

import com.iqiyi.danmaku.DanmakuModule;

import org.greenrobot.eventbus.EventMetroManager;

public class SubscriberRegister_danmaku {

    public static void registerSubscriber(Context context, String hostProcessName) {
        EventMetroManager.getInstance().registerSubscriber(DanmakuModule.getInstance());
    }
}
