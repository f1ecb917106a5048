package com.iqiyi.video.download.callback;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.iqiyi.pushsdk.log.DebugLog;
import com.iqiyi.video.download.controller.VideoDownloadController;
import com.iqiyi.video.download.ipc.aidl.IDownloadCallback;
import com.iqiyi.video.download.module.DownloadServiceModule;
import com.iqiyi.video.download.video.engine.downloadcenter.RootHandler;

import org.velreren.video.module.download.exbean.DownloadExBean;

/**
 * The download service's events to its clients: each event (a DownloadExBean whose action is the
 * event code, see CallbackActionUtils) goes to every callback the clients registered with the
 * service.
 */
public class DownloadEventBus {
    private static final String TAG = "DownloadEventBus";
    private static final DownloadEventBus INSTANCE = new DownloadEventBus();

    private RemoteCallbackList<IDownloadCallback> callbackList;
    private VideoDownloadController videoDownloadController;
    private RootHandler downloadCenter;

    public static DownloadEventBus getInstance() {
        return INSTANCE;
    }

    private DownloadEventBus() {
    }

    public synchronized void setCallbackList(RemoteCallbackList<IDownloadCallback> callbackList) {
        this.callbackList = callbackList;
    }

    public synchronized void setVideoDownloadController(VideoDownloadController videoDownloadController) {
        this.videoDownloadController = videoDownloadController;
    }

    public synchronized void setDownloadCenter(RootHandler downloadCenter) {
        this.downloadCenter = downloadCenter;
    }

    /**
     * Hands the event to each registered callback; one that fails (its process is gone) is skipped.
     * Before the service sets its list there is no one to tell, and the event is dropped.
     */
    public synchronized void notifyCallback(DownloadExBean bean) {
        if (callbackList == null || bean == null) {
            DebugLog.d(TAG, "no callback list, drop event ", bean == null ? "null" : bean.getAction());
            return;
        }
        int count = callbackList.beginBroadcast();
        try {
            for (int i = 0; i < count; i++) {
                try {
                    callbackList.getBroadcastItem(i).onDownloadUpdate(bean);
                } catch (RemoteException | RuntimeException e) {
                    DebugLog.e(TAG, "callback failed: ", e);
                }
            }
        } finally {
            callbackList.finishBroadcast();
        }
    }

    /**
     * A message the clients send to the service (the binder's query or command): it is handed to
     * the download_service module's dispatcher, as a query first (its answer comes back, wrapped
     * in a bean when it is no bean), else as a command. Query and command numbers differ there;
     * a message of another module is answered by neither.
     */
    public DownloadExBean dispatch(DownloadExBean bean) {
        if (bean == null) {
            return null;
        }
        Object answer = DownloadServiceModule.getInstance().getDataFromModule(bean);
        if (answer == null) {
            DownloadServiceModule.getInstance().sendDataToModule(bean);
            return null;
        }
        if (answer instanceof DownloadExBean) {
            return (DownloadExBean) answer;
        }
        DownloadExBean result = new DownloadExBean();
        result.mObj = answer;
        return result;
    }
}
