/*
 * Thin static wrappers that log a tag and then forward to either the download API or the download
 * service API from DownloadModules. The service queries reduce the returned DownloadExBean to a
 * plain value. A null bean reads as false or 0, and a flag counts as true only when iValue equals
 * 1, so any other value, such as 0 or 2, reads as false.
 */
package com.iqiyi.acg.videocomponent.download.module;

import android.app.Activity;
import android.os.Handler;

import com.iqiyi.acg.videocomponent.download.helper2.DownloadModules;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.video.module.download.exbean.DownloadExBean;

public class DownloadBinderHelper {

    private static final String TAG = "DownloadBinderHelper";

    /**
     * The activity and type are passed through unchanged; how type is interpreted is left to the
     * download API.
     */
    public static void showCleanStorageDialog2(Activity downloadActivity, int type) {
        DownloadModules.getDownloadApi().showCleanStorageDialog(downloadActivity, type);
    }

    public static boolean hasRunningTask2() {
        DebugLog.log(TAG, "enableDownloadMMV2:hasTaskRunningForIPC");
        DownloadExBean exMsg = DownloadModules.getDownloadServiceApi().hasRunningTask();
        return (exMsg != null) && (exMsg.iValue == 1);
    }

    public static boolean isAutoRunning3() {
        DebugLog.log(TAG, "enableDownloadMMV2:isAutoRunningForIPC");
        DownloadExBean downloadExBean = DownloadModules.getDownloadServiceApi().isAutoRunning();
        return (downloadExBean != null) && (downloadExBean.iValue == 1);
    }

    public static void unbindDownloadService2(Activity download_service) {
        DebugLog.log(TAG, "enableDownloadMMV2:unbindDownloadService");

        DownloadModules.getDownloadApi().unbindDownloadService(download_service);
    }

    public static void setVideoUIHandler2(Handler handler) {
        DebugLog.log(TAG, "enableDownloadMMV2:setVideoUIHandler");

        DownloadModules.getDownloadApi().setVideoUIHandler(handler);
    }

    /**
     * The size is read from the bean's lValue; when the service returns null the method reports 0
     * instead of throwing.
     */
    public static long getDownloadedListCompleteSize3() {
        DebugLog.log(TAG, "enableDownloadMMV2:getDownloadedListCompleteSize");

        DownloadExBean downloadExBean = DownloadModules.getDownloadServiceApi()
                .getDownloadedListCompleteSize();
        return (downloadExBean != null) ? downloadExBean.lValue : 0L;
    }

}
