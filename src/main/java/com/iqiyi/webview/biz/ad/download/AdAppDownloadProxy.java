/*
 * Static front for the ad app download module, which is fetched from ModuleManager by name on
 * every call. Queries, pauses, installs and callback registration always go to the "adappdownload"
 * module through IAdAppDownload. Starting and resuming a task first checks isMainProcess, and
 * outside the main process they go to the "adappdownload_same_process" module through
 * IAdAppDownloadSameProcess instead. There are two callback kinds: a Callback pairs
 * registerCallback2 with unregisterCallback, and a Stub pairs registerCallbackNew2 with
 * unregisterCallbackNew, each removed with the same bean it was registered with.
 */
package com.iqiyi.webview.biz.ad.download;

import android.app.Activity;
import android.text.TextUtils;

import org.velreren.android.corejar.model.Game;
import org.velreren.context.QyContext;
import org.velreren.video.module.adappdownload.AdAppDownloadCallback;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadExBean;
import org.velreren.video.module.api.adappdownload.IAdAppDownload;
import org.velreren.video.module.api.adappdownload.IAdAppDownloadSameProcess;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.v2.ModuleManager;

public class AdAppDownloadProxy {
    /**
     * The main process is the one whose name equals the application's package name;
     * TextUtils.equals also gives false when the process name comes back null.
     */
    public static boolean isMainProcess() {
        String processName =QyContext.getCurrentProcessName(QyContext.getAppContext());
        String pakgName = QyContext.getAppContext().getPackageName();
        return TextUtils.equals(pakgName,processName);
    }
    public static void pauseDownload(AdAppDownloadExBean downloadBean) {
        ModuleManager.getModule( "adappdownload", IAdAppDownload.class)
                .pauseDownloadTask(downloadBean);
    }

    /**
     * Looks the task up in the module by the bean's URL or package name; the result may be null,
     * and callers check for that.
     */
    public static AdAppDownloadBean getDownloadData(AdAppDownloadExBean downloadBean) {
            return ModuleManager.getModule( "adappdownload", IAdAppDownload.class)
                    .getDataByUrlOrPackageName(downloadBean);
    }

    public static void unregisterCallback(AdAppDownloadExBean downloadBean, Callback<AdAppDownloadBean> downloadCallback) {
            ModuleManager.getModule( "adappdownload", IAdAppDownload.class)
                    .unRegisterCallback(downloadBean, downloadCallback);
    }

    /**
     * Only start and resume choose the module by process; the four arguments pass unchanged to
     * whichever module is chosen.
     */
    public static void startDownload(String downloadKey, Game downloadGame, String from, Activity activity) {
        if(isMainProcess())
            ModuleManager.getModule( "adappdownload", IAdAppDownload.class)
                    .startDownloadTask(downloadKey, downloadGame, from, activity);
        else
            ModuleManager.getModule( "adappdownload_same_process", IAdAppDownloadSameProcess.class)
                    .startDownloadTask(downloadKey, downloadGame, from, activity);
    }

    public static void unregisterCallbackNew(AdAppDownloadExBean downloadBean, AdAppDownloadCallback.Stub callbackStub) {
        ModuleManager.getModule( "adappdownload", IAdAppDownload.class)
                .unRegisterCallbackNew(downloadBean, callbackStub);
    }
    public static void registerCallback2(AdAppDownloadExBean bean,Callback<AdAppDownloadBean> cb) {
        ModuleManager.getModule( "adappdownload", IAdAppDownload.class)
                .registerCallback(bean,cb);
    }
    public static void registerCallbackNew2(AdAppDownloadExBean bean, AdAppDownloadCallback.Stub callbackStub) {
        ModuleManager.getModule( "adappdownload", IAdAppDownload.class)
                .registerCallbackNew(bean, callbackStub);
    }
    public static void resumeDownload(AdAppDownloadExBean downloadBean, String webview, Activity activity) {
        if(isMainProcess())
            ModuleManager.getModule( "adappdownload", IAdAppDownload.class)
                    .resumeDownloadTask(downloadBean,webview,activity);
        else
            ModuleManager.getModule( "adappdownload_same_process", IAdAppDownloadSameProcess.class)
                    .resumeDownloadTask(downloadBean,webview,activity);
    }

    public static void installApp2(AdAppDownloadExBean downloadBean) {
        ModuleManager.getModule( "adappdownload", IAdAppDownload.class)
                .installApp(downloadBean);
    }
}
