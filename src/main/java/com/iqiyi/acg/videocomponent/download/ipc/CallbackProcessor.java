/*
 * Routes each callback from the download service to local handlers according to the integer action
 * code carried in a DownloadExBean. A single lazily created instance holds two Android Handlers
 * that UI code sets beforehand. Dialog prompts are passed dialogHandler, list and task
 * notifications are passed handler, and cache or setting updates go to static
 * VideoCallbackProcesser methods that take no handler. File status updates go to
 * FileDownloadCallbackProcessor instead. Only action 11122 yields a non-null reply, so it is the
 * only action for which a query caller gets a bean back.
 */
package com.iqiyi.acg.videocomponent.download.ipc;

import android.os.Handler;

import com.iqiyi.acg.videocomponent.download.module.FileDownloadCallbackProcessor;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.video.module.download.exbean.DownloadExBean;

public class CallbackProcessor {
    /**
     * Created on the first getInstance call; the private constructor leaves getInstance as the
     * only way to obtain it.
     */
    private static CallbackProcessor instance;

    /**
     * Passed to every notification that updates download lists or task state; stays null until
     * setHandler is called.
     */
    private Handler handler;
    /**
     * Passed to the traffic, continue and offline dialog actions and to the dismiss notification
     * for action 137.
     */
    private Handler dialogHandler;

    private CallbackProcessor() {
    }

    public synchronized static CallbackProcessor getInstance() {
        if (instance == null) {
            instance = new CallbackProcessor();
        }
        return instance;
    }

    /**
     * Storing the same Handler again changes nothing, while passing null clears the field so later
     * dialog actions hand null to VideoCallbackProcesser.
     */
    public void setDialogHandler(Handler dialogHandler) {
        if (this.dialogHandler != dialogHandler) {
            this.dialogHandler = dialogHandler;
        }
    }

    public void setHandler(Handler handler) {
        if (this.handler != handler) {
            this.handler = handler;
        }
    }

    public Handler getDialogHandler(){
        return this.dialogHandler;
    }

    public Handler getHandler(){
        return this.handler;
    }

    /**
     * Shared entry point for both kinds of incoming callback: a null bean is logged and answered
     * with null without any dispatch, and any other bean is passed on to processVideoCallback.
     */
    public DownloadExBean processCallback(DownloadExBean downloadExBean){
        if (downloadExBean == null) {
            DebugLog.log("CallBackProcesser","CallBackProcesser-->processCallback->message is null!");
            return null;
        }
        return processVideoCallback(downloadExBean);
    }

    /**
     * Repeats the null check so the method stays self-contained if it is reached by another path.
     */
    private DownloadExBean processVideoCallback(DownloadExBean exBean) {
        if(exBean == null){
            DebugLog.log("CallBackProcesser","CallBackProcesser->processVideoCallback ->message is null!");
            return null;
        }
        int actionType = exBean.getAction();
        DebugLog.log("CallBackProcesser","CallBackProcesser>>processVideoCallback actionType:", actionType);
        // Codes with no case fall to default and return null. Several codes share one target with
        // different arguments: 209 and 210 call notifyDataSetUpdated with their own code and a
        // null list, while 211 passes exBean.mVideoList.
        switch (actionType) {
            case 101:
                DebugLog.log("CallBackProcesser","ACTION_DOWNLOAD_UPDATE_LOCAL_CACHE");
                // Receives the whole bean, whereas the next case passes only its key list.
                VideoCallbackProcesser.updateLocalCache(exBean);
                break;
            case 112:
                DebugLog.log("CallBackProcesser","ACTION_DOWNLOAD_REMOVE_LOCAL_CACHE");
                VideoCallbackProcesser.removeLocalCache(exBean.mDownloadKeyList);
                break;
            case 114:
                DebugLog.log("CallBackProcesser","ACTION_DOWNLOAD_SAVE_MY_MAIN_REDDOT");
                VideoCallbackProcesser.setDownloadOption(exBean.iValue);
                break;
            case 115:
                DebugLog.log("CallBackProcesser","ACTION_DOWNLOAD_UPDATE_MY_TAB_REDDOT_SP");
                VideoCallbackProcesser.setCellularDownloadEnabled(exBean.iValue);
                break;
            case 103:
                DebugLog.log("CallBackProcesser","ACTION_DOWNLOAD_UPDATE_RED_SP");
                VideoCallbackProcesser.setBackgroundDownload(exBean);
                break;
            case 108:
                DebugLog.log("CallBackProcesser","ACTION_DOWNLOAD_SET_DOWNLOAD_VIP_TIPS_TIME");
                VideoCallbackProcesser.saveVipTipsTime(exBean);
                break;
            case 400:
                DebugLog.log("CallBackProcesser","MSG_DOWNLOAD_CALLBACK_SHOW_TRAFFIC_DIALOG");
                VideoCallbackProcesser.showTrafficDialog(dialogHandler);
                break;
            case 134:
                DebugLog.log("CallBackProcesser","MSG_DOWNLOAD_CALLBACK_SHOW_CONTINUE_DIALOG");
                VideoCallbackProcesser.showContinueDialog(dialogHandler);
                break;
            case 209:
                DebugLog.log("CallBackProcesser","MSG_DOWNLOAD_CALLBACK_ON_PREPARE");
                // The action code is forwarded as the update type, so the receiver can tell 209,
                // 210 and 211 apart.
                VideoCallbackProcesser.notifyDataSetUpdated(handler, 209, null);
                break;
            case 210:
                DebugLog.log("CallBackProcesser","MSG_DOWNLOAD_CALLBACK_ON_PAUSE_ALL");
                VideoCallbackProcesser.notifyDataSetUpdated(handler, 210, null);
                break;
            case 137:
                DebugLog.log("CallBackProcesser","MSG_DOWNLOAD_CALLBACK_SHOW_TRAFFIC_CONTINUE_DIALOG");
                VideoCallbackProcesser.notifyDialogDismissed(dialogHandler);
                break;
            case 206:
                DebugLog.log("CallBackProcesser","MSG_DOWNLOAD_CALLBACK_DELETE_SUCCESS");
                VideoCallbackProcesser.notifyDeleteSuccess(handler, exBean);
                break;
            case 207:
                DebugLog.log("CallBackProcesser","MSG_DOWNLOAD_CALLBACK_SHOW_OFFLINE_DIALOG");
                VideoCallbackProcesser.showOfflineDialog(dialogHandler, exBean);
                break;
            case 211:
                DebugLog.log("CallBackProcesser","MSG_DOWNLOAD_CALLBACK_DATASET_CHANGE");
                VideoCallbackProcesser.notifyDataSetUpdated(handler, 211, exBean.mVideoList);
                break;
            case 212:
                DebugLog.log("CallBackProcesser","MSG_DOWNLOAD_PARALLEL_LIST_CHANGE");
                VideoCallbackProcesser.sendVideoListUpdate(handler, exBean);
                break;
            case 200:
                DebugLog.log("CallBackProcesser","MSG_DOWNLOAD_CALLBACK_DATASET_CHANGE");
                VideoCallbackProcesser.notifyDataSetChanged(handler);
                break;
            // This case is the only one that returns early and writes no log. It replies with a
            // freshly created empty bean rather than the incoming one.
            case 11122:
                return new DownloadExBean();
            case 203:
                DebugLog.log("CallBackProcesser","MSG_DOWNLOAD_CALLBACK_ON_NOT_NETWORK_WIFI");
                VideoCallbackProcesser.notifyDataRefreshed(handler);
                break;
            case 204:
                DebugLog.log("CallBackProcesser","MSG_DOWNLOAD_CALLBACK_ON_NETWORK_WIFI");
                VideoCallbackProcesser.notifyTaskUpdated(handler);
                break;
            case 202:
                DebugLog.log("CallBackProcesser","MSG_DOWNLOAD_CALLBACK_ON_NETWORK_OFF");
                VideoCallbackProcesser.notifyListCleared(handler);
                break;
            case 116:
                DebugLog.log("CallBackProcesser","MSG_DOWNLOAD_FILE_STATUS_CALLBACK");
                // Passes the bean's file object list together with iValue as the status, and
                // bypasses both stored Handlers.
                FileDownloadCallbackProcessor.onFileDownloadStatusUpdate(exBean.mFileObjectList, exBean.iValue);
                break;
            case 201:
                DebugLog.log("CallBackProcesser","MSG_DOWNLOAD_CALLBACK_DATA_STATUS_CHANGE");
                VideoCallbackProcesser.notifyVideoStatusChanged(handler, exBean);
                break;
            case 208:
                DebugLog.log("CallBackProcesser","MSG_DOWNLOAD_CALLBACK_ON_SDCARD_FULL");
                VideoCallbackProcesser.notifyCallback(handler);
                break;
            default:
                break;
        }
        // Every handled code except 11122 ends here, so onQuery returns null for all of them.
        return null;
    }
}
