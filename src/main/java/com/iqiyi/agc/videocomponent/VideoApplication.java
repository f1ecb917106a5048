/*
 * Application startup: registers this app as the global context with ModuleManager, then
 * initialises the QYAppFacede video layer with the fixed caller code 14.
 */
package com.iqiyi.agc.videocomponent;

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
