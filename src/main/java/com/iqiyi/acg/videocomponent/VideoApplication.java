/*
 * Application subclass that, when the process starts, registers itself as the global context with
 * the module manager and then initializes the player facade with a fixed caller code.
 */
package com.iqiyi.acg.videocomponent;

import android.app.Application;

import org.teldetix.video.facede.QYAppFacede;
import org.velreren.video.module.icommunication.ModuleManager;

public class VideoApplication extends Application {
    private static final int forWho = 14;
    @Override
    public void onCreate() {
        super.onCreate();

        ModuleManager.getInstance().setGlobalContext(this, true);
        QYAppFacede.getInstance().initAppForQiyi(this, forWho);

    }
}
