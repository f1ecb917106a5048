/*
 * Sets up the offline download directory and binds the download service. bindService does this on
 * a worker thread that is created the first time it is needed, and startDownloadService does it
 * directly on the calling thread. Both paths make the same two helper calls in the same order: the
 * directory first, then the binding.
 */
package com.iqiyi.acg.videocomponent.download.module;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.iqiyi.acg.videocomponent.download.helper.DownloadModuleHelper;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.WorkHandler;

public abstract class AbstractDownloadModule extends BasedownloadModule {

    /**
     * Created on the first getWorkHandler call and reused afterwards; its thread name is the
     * concrete subclass name plus "_worker".
     */
    private WorkHandler mWorkHandler;

    /**
     * 初始化离线缓存模块，异步执行绑定。
     *
     * @param act 操作Context
     */
    public void bindService(Activity act) {

        boolean isInited = DownloadModuleHelper.isDownloaderInit2();

        DebugLog.d("downloadModule", "MainActivity>>onCreate>>isInited = ", isInited);

        // Skips the work when the downloader already reports itself initialized, so repeated calls
        // after setup queue nothing.
        if (!isInited && act != null) {
            getWorkHandler().post(() -> {
                if (act != null) {
                    DownloadModuleHelper.initOfflineDownloadDir((Context) act);
                    DownloadModuleHelper.bindDownloadService2(act);
                }
            });
        }
    }

    /**
     * 返回工作线程的Handler，首次调用时创建。
     */
    public Handler getWorkHandler() {
        if (mWorkHandler == null) {
            mWorkHandler = new WorkHandler(getClass().getName() + "_worker");
        }
        return mWorkHandler.getWorkHandler();
    }

    /**
     * 开启DownloadService
     */
    public void startDownloadService(Activity activity) {
        DebugLog.log("downloadModule", "startPushAndDownloadService");
        if (activity == null) {
            return;
        }
        DownloadModuleHelper.initOfflineDownloadDir((Context) activity);
        DownloadModuleHelper.bindDownloadService2(activity);
    }
}
