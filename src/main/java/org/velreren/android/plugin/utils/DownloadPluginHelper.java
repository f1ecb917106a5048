/*
 * Static pass-throughs that log a fixed tag message and then forward each call to the download
 * module. Queries and service binding go through the instance-based ModuleManager's download API
 * module: offline info by album, offline info by album and video id, and downloader init state.
 * Adding, deleting and updating tasks go through the static v2 ModuleManager's download service
 * module. A transfer task handed to bindDownloadService is queued only once the bind reports
 * success.
 */
package org.velreren.android.plugin.utils;

import android.app.Activity;

import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.video.module.download.exbean.ParamBean;
import org.velreren.video.module.download.exbean._SD;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleManager;

public class DownloadPluginHelper {
    private static final String TAG = "DownloadPluginHelper";

    public static String getOfflineInfoByAidTvid(String albumId, String tvId) {
        DebugLog.log(TAG, "enableDownloadMMV2:getOfflineVideoByAidTvid");
        // Returns whatever string the download API module produces for the album and video pair;
        // no parsing or null handling is done here.
        return ModuleManager.getInstance().getDownloadApiModule().getOfflineVideoByAidTvid(albumId, tvId);
    }

    public static String getOffflineInfoByAid(String albumId) {
        DebugLog.log(TAG, "enableDownloadMMV2:getOfflineVideoByAid");
        return ModuleManager.getInstance().getDownloadApiModule().getOfflineVideoByAid(albumId);
    }

    public static boolean isDownloadInited() {
        DebugLog.log(TAG, "enableDownloadMMV2:isDownloaderInit");
        return ModuleManager.getInstance().getDownloadApiModule().isDownloaderInit();
    }

    public static void bindDownloadService(Activity activity, final ParamBean mVideoBaen) {
        DebugLog.log(TAG, "enableDownloadMMV2:bindDownloadService");
        // The task is added from the success callback, so it is added only after binding succeeds.
        // No failure override is given here, so a failed bind adds nothing.
        ModuleManager.getInstance().getDownloadApiModule().bindDownloadService(activity, false, new Callback<Void>() {
            @Override
            public void onSuccess(Void t) {
                DownloadPluginHelper.addTransferTask(mVideoBaen);
            }
        });
    }

    public static void addTransferTask(ParamBean paramBean) {
        DebugLog.log(TAG, "enableDownloadMMV2:addTransferTask");
        org.velreren.video.module.v2.ModuleManager.getDownloadServiceModule().addTransferDownloadTaskByParam(paramBean);
    }

    public static void delDownloadTaskFromVideoTransfer(List<_SD> list) {
        DebugLog.log(TAG, "enableDownloadMMV2:deleteTransferDownloadTask");
        org.velreren.video.module.v2.ModuleManager.getDownloadServiceModule().deleteTransferDownloadTask(list);
    }

    /**
     * Argument order changes on the way through: the int moves to second place and value moves to
     * third. Keep this in mind when changing either signature.
     */
    public static void updateDownloadTaskFromVideoTransfer(String fileId, String value, int type) {
        DebugLog.log(TAG, "enableDownloadMMV2:updateDownloadObject");
        org.velreren.video.module.v2.ModuleManager.getDownloadServiceModule().updateDownloadObject(fileId, type, value);
    }
}
