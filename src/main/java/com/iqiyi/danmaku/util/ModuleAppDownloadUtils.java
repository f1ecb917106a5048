/*
 * Starts app downloads through the adappdownload module, checks their state by download url, and
 * checks whether a package is installed. startAppDownload fills a Game record, starts the task
 * under the danmaku source, then registers a callback. That callback deletes the task on failure
 * and calls FinishCallback once a report shows the download complete. Complete means a status
 * other than -2, a completed size equal to the total size, and a total size that is not zero.
 */
package com.iqiyi.danmaku.util;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import org.velreren.android.corejar.model.Game;
import org.velreren.context.QyContext;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadExBean;
import org.velreren.video.module.api.adappdownload.IAdAppDownload;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.v2.ModuleManager;

public class ModuleAppDownloadUtils {
    /**
     * Called from the download module's success callback once a download reports complete; it
     * receives no result data.
     */
    public interface FinishCallback {
        void onFinish();
    }

    public static void startAppDownload(String appName, String appPackageName, String appDownloadUrl, String appImgaeUrl, FinishCallback callback) {
        // Passes null for rpage, block and rseat.
        startAppDownload(appName, appPackageName, appDownloadUrl, appImgaeUrl, null, null, null, callback);
    }

    public static void startAppDownload(String appName, String appPackageName, String appDownloadUrl, String appImgaeUrl, String rpage, String block, String rseat, FinishCallback callback) {
        IAdAppDownload downloadmodule = ModuleManager.getModule("adappdownload", IAdAppDownload.class);
        // An empty download url ends the call before any task or callback is set up, so the
        // callback is never called.
        if (TextUtils.isEmpty(appDownloadUrl)) {
            DanmakuLog.debug("[danmaku][appdownload]", "appDownloadUrl is null");
            return;
        }
        DanmakuLog.debug("[danmaku][appdownload]", "appName:%s \nappPackageName:%s \nappDownloadUrl:%s \nappImgaeUrl:%s \n", appName, appPackageName, appDownloadUrl, appImgaeUrl);
        Game game = new Game();
        game.appName = appName;
        game.appPackageName = appPackageName;
        game.appDownloadUrl = appDownloadUrl;
        game.appImgaeUrl = appImgaeUrl;
        // Tracking fields are copied only when non-empty, so null or empty arguments leave Game's
        // own values in place.
        if (!TextUtils.isEmpty(rpage)) {
            game.rpage = rpage;
        }

        if (!TextUtils.isEmpty(block)) {
            game.block = block;
        }

        if (!TextUtils.isEmpty(rseat)) {
            game.rseat = rseat;
        }
        downloadmodule.startDownloadTask("danmaku", game);
        // The callback is registered after the task starts and is matched by download url only.
        registerDownloadCallback(appPackageName, appDownloadUrl, callback);
    }

    public static boolean isDownloadComplete(String appDownloadUrl) {
        if (TextUtils.isEmpty(appDownloadUrl)) {
            return false;
        }
        IAdAppDownload downloadmodule = ModuleManager.getModule("adappdownload", IAdAppDownload.class);
        AdAppDownloadBean bean = downloadmodule.getDataByUrlOrPackageName(buildDownloadBean(appDownloadUrl, ""));
        // A record with a total size of 0 never counts as complete, even though its complete size
        // equals that total.
        return bean != null && bean.getStatus() != -2 && bean.getCompleteSize() == bean.getTotalSize() && bean.getTotalSize() != 0;
    }

    public static boolean isPackageInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        if (QyContext.getAppContext() == null) {
            return false;
        }
        PackageInfo packageInfo;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed;
            // that and any other exception count as not installed.
            packageInfo = QyContext.getAppContext().getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            packageInfo = null;
        }
        return packageInfo != null;
    }

    public static boolean hasDownloadRecord(String appDownloadUrl) {
        if (TextUtils.isEmpty(appDownloadUrl)) {
            return false;
        }
        IAdAppDownload downloadmodule = ModuleManager.getModule("adappdownload", IAdAppDownload.class);
        AdAppDownloadBean bean = downloadmodule.getDataByUrlOrPackageName(buildDownloadBean(appDownloadUrl, ""));
        // Unlike isDownloadComplete, any record with a status other than -2 counts here, even an
        // unfinished one.
        return bean != null && bean.getStatus() != -2;
    }

    public static void registerDownloadCallback(final String packageName, final String appDownloadUrl, final FinishCallback callback) {
        final IAdAppDownload downloadmodule = ModuleManager.getModule("adappdownload", IAdAppDownload.class);
        AdAppDownloadExBean downloadBean = new AdAppDownloadExBean();
        downloadBean.setDownloadUrl(appDownloadUrl);
        downloadmodule.registerCallback(downloadBean, new Callback<AdAppDownloadBean>() {
            @Override
            public void onFail(Object failReason) {
                super.onFail(failReason);
                // On failure the task is deleted by url and package name, and FinishCallback is
                // not called.
                downloadmodule.deleteDownloadTask(buildDownloadBean(appDownloadUrl, packageName));
            }

            @Override
            public void onSuccess(AdAppDownloadBean downloadBean) {
                // onFinish runs only with a non-null callback and bean and when the completion
                // check passes; reports for unfinished downloads do nothing.
                if (callback != null && downloadBean != null) {
                    if (downloadBean.getStatus() != -2
                            && downloadBean.getCompleteSize() == downloadBean.getTotalSize()
                            && downloadBean.getTotalSize() != 0) {
                        callback.onFinish();
                    }
                }
            }
        });
    }

    private static AdAppDownloadExBean buildDownloadBean(String downloadUrl, String packageName) {
        AdAppDownloadExBean bean = new AdAppDownloadExBean();
        bean.setDownloadUrl(downloadUrl);
        bean.setPackageName(packageName);
        return bean;
    }
}
