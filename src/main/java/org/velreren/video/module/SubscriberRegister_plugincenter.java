package org.velreren.video.module;

import android.content.Context;

import org.greenrobot.eventbus.EventMetroManager;
import org.velreren.android.plugin.core.PluginCenterModule;

public class SubscriberRegister_plugincenter {

    /**
     * The plugin center starts on the launch event (Lifecycle_Launch_initWithoutPermission).
     */
    public static void registerSubscriber(Context context, String hostProcessName) {
        EventMetroManager.getInstance().registerSubscriber(PluginCenterModule.getInstance());
    }
}
