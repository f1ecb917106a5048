/*
 * Android service that hosts the file download core behind a binder interface. onCreate
 * initializes the FileDownloadManager singleton and onDestroy releases it, so the manager's
 * lifetime follows the service. onBind hands clients an AIDL stub whose methods each forward
 * straight to that manager. Explicit start commands only log.
 */
package com.iqiyi.video.download.filedownload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.iqiyi.video.download.filedownload.bean.FileDownloadExBean;
import com.iqiyi.video.download.filedownload.extern.FileDownloadManager;
import com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreAidl;
import com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreCallback;

import com.iqiyi.pushsdk.log.DebugLog;

/**
 * 下载核心服务
 */
public class QiyiDownloadCoreService extends Service {

    /**
     * Set in onCreate, which Android runs before onBind, so the stub methods see it already set.
     */
    private Context context;

    @Override
    public IBinder onBind(Intent intent) {
        DebugLog.log("QiyiDownloadCoreService", "QiyiDownloadCoreService onBind");
        return createBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        FileDownloadManager.getInstance(this).init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.log("QiyiDownloadCoreService", "QiyiDownloadCoreService onDestroy");
        FileDownloadManager.getInstance(this).release();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.log("QiyiDownloadCoreService","QiyiDownloadCoreService onStartCommand,flags:", flags, ",startId:", startId);
        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // new start intents are pending.
        return Service.START_NOT_STICKY;
    }

    /**
     * Stub calls arrive on binder threads, so several clients may enter the manager at the same
     * time.
     */
    private IDownloadCoreAidl.Stub createBinder() {
        return new IDownloadCoreAidl.Stub() {
            @Override
            public FileDownloadExBean getMessage(FileDownloadExBean fileBean) throws RemoteException {
                return FileDownloadManager.getInstance(context).getMessage(fileBean);
            }

            @Override
            public void sendMessage(FileDownloadExBean fileBean) throws RemoteException {
                FileDownloadManager.getInstance(context).sendMessage(fileBean);
            }

            @Override
            public void registerCallback(IDownloadCoreCallback downloadCallback) throws RemoteException {
                // The callback is a binder proxy to the client's object, and it is passed to the
                // manager as is.
                FileDownloadManager.getInstance(context).registerCallback(downloadCallback);
            }

            @Override
            public void unregisterCallback(IDownloadCoreCallback downloadCallback) throws RemoteException {
                FileDownloadManager.getInstance(context).unregisterCallback(downloadCallback);
            }
        };
    }
}
