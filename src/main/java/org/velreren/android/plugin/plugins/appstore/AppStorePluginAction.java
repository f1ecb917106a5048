/*
 * Receives app-store messages from the plugin framework and dispatches them by action id. Install
 * prompts, web pages and LAN-push notices go to AppStoreUtilsHelper. The download-status query is
 * forwarded raw to the client module. Download actions are parsed into AppstoreDownloadActionData
 * or AppstoreDownloadListActionData and passed on as lists to the task methods. Handlers that
 * parse a message do nothing when parsing returns null. enterPluginProxy is a separate entry point
 * that picks a PPSGameLibrary call from the intent's action extra.
 */
package org.velreren.android.plugin.plugins.appstore;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.plugin.common.PluginActionFactory;
import org.velreren.android.plugin.common.PluginBaseAction;
import org.velreren.android.plugin.common.PluginDeliverData;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCDataCenter;
import org.velreren.android.plugin.ipc.IpcPlugin;
import org.velreren.android.plugin.plugins.appstore.autoinstall.OpenHtmlData;
import org.velreren.context.QyContext;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.download.exbean.DownloadAPK;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

public class AppStorePluginAction extends PluginBaseAction {

    /**
     * Looks up the instance through PluginActionFactory under the same package name that
     * getPkgName and doExit use; the cast relies on the factory returning this class for that
     * name.
     */
    public static AppStorePluginAction getInstance() {
        return (AppStorePluginAction) PluginActionFactory.getInstance().createPluginAction(
                "tv.pps.appstore");
    }

    @Override
    public PluginDeliverData handlerMessage(String message) {
        // Every handled id leaves data null, so the caller gets null back; only ids that match no
        // case reach the base class, which may return a value.
        PluginDeliverData data = null;

        switch(getActionId(message)) {
        case 16385:
            popInstallGame(message);
            break;

        case 16386:
            openHTML5(message);
            break;

        case 16387:
            executeDownloadListAction(message);
            break;

        case 16388:
            stopOrStartAll(message);
            break;

        case 16389:
            invokeNotifyLANPushDownload(message);
            break;

        case 16390:
            getAppDownloadStatus(message);
            break;

        case 16391:
            executeDownloadAction(message);
            break;

        default:
            data = super.handlerMessage(message);
            break;
        }
        
        return data;
    }
    
    private void executeDownloadAction(String downloadActionData) {
        // parseData returns null for an empty or malformed message, which skips the switch; a
        // message without actionType leaves the type at 0, which falls to default and does
        // nothing.
        AppstoreDownloadActionData convertData = (AppstoreDownloadActionData)
                new AppstoreDownloadActionData().parseData(downloadActionData);
        if (convertData != null) {
            switch (convertData.getActionType()) {
            case 102:
                // add it to download list
                List<DownloadAPK> apks = new ArrayList<DownloadAPK>();
                // Single-task actions are wrapped in one-element lists because the add, update and
                // delete methods take lists.
                apks.add(convertData.getmDownloadApk());
                invokeAddDownloadTask(apks);
                break;

            case 103:

                invokeStartOrStop(QyContext.sAppContext, convertData.getmDownloadApk());
                break;

            case 104:
                invokePauseDownloadTask(QyContext.sAppContext, convertData.getmDownloadApk());
                break;

            case 105:
                List<DownloadAPK> list = new ArrayList<DownloadAPK>();
                list.add(convertData.getmDownloadApk());

                invokeUpdateDownloadTask(QyContext.sAppContext, list);
                break;

            case 106:
                List<DownloadAPK> downloadagain = new ArrayList<DownloadAPK>();
                downloadagain.add(convertData.getmDownloadApk());
                invokeDeleteDownloadTask(QyContext.sAppContext, downloadagain);
                break;

            default:
                break;
            }
        }
    }

    private void executeDownloadListAction(String downloadListActionData) {
        AppstoreDownloadListActionData convertData = 
            (AppstoreDownloadListActionData)
                new AppstoreDownloadListActionData().parseData(downloadListActionData);
        if (convertData != null) {
            switch (convertData.getActionType()) {
            case 107:
                // Each AppStoreDownloadAPK is copied into a List<DownloadAPK> because the task
                // methods take the wider element type; an empty list is still passed on.
                List<DownloadAPK> list = new ArrayList<DownloadAPK>();
                if (convertData.getmDownloadApks() != null) {
                    for (AppStoreDownloadAPK apk : convertData.getmDownloadApks()) {
                        list.add(apk);
                    }
                }
                invokeDeleteDownloadTask(QyContext.sAppContext, list);
                break;

            // For example {"actionType":108,"mDownloadApks":["{…}"]} yields one APK, which goes to
            // invokeAddDownloadTask.
            case 108:
                List<DownloadAPK> apks = new ArrayList<DownloadAPK>();
                if (convertData.getmDownloadApks() != null) {
                    for (AppStoreDownloadAPK apk : convertData.getmDownloadApks()) {
                        apks.add(apk);
                    }
                }

                // add it to download list
                invokeAddDownloadTask(apks);
                break;

            default:
                break;
            }
        }
    }

    public void invokeDeleteDownloadTask(Context context, List<DownloadAPK> list){}

    private void invokeUpdateDownloadTask(Context context, List<DownloadAPK> list) {}

    private void invokePauseDownloadTask(Context context, DownloadAPK apk) {}

    private void invokeStartOrStop(Context context, DownloadAPK apk) {}
    
    private void openHTML5(final String actiondata) {
        OpenHtmlData data = (OpenHtmlData) new OpenHtmlData().parseData(actiondata);
        if (data != null) {
            // A true active flag opens the titled page, which AppStoreUtilsHelper ignores unless
            // both URL and title are non-empty; otherwise the URL alone goes to the forum page.
            if (data.isActive()) {
                AppStoreUtilsHelper.openActivePage(QyContext.sAppContext, 
                        data.getUrl(), 
                        data.getTitle());
            } else {
                AppStoreUtilsHelper.openForumPage(QyContext.sAppContext, data.getUrl());
            }
        }
    }

    private void invokeAddDownloadTask(List<DownloadAPK> list) {}

    private void popInstallGame(final String actiondata) {
        AlertInstallDialogData data = (AlertInstallDialogData) new AlertInstallDialogData().parseData(actiondata);
        // An unparseable message shows no dialog; the parsed path, name, qpid and flag are passed
        // through unchanged.
        if (data == null) {
            return;
        }
        AppStoreUtilsHelper.popInstallGame(QyContext.sAppContext, data.getApkPath(),
                data.getApkName(), data.getQpid(), data.isFlag());
    }

    private void stopOrStartAll(final String actiondata) {
    }
    
    private void invokeNotifyLANPushDownload(final String actiondata) {
        NotifyLANPushDownloadData data = (NotifyLANPushDownloadData) new NotifyLANPushDownloadData().parseData(actiondata);
        // Every registered push callback receives the message, and notifyAll then drops all
        // registrations, so a listener must register again to hear the next notice.
        if (data != null) {
            AppStoreUtilsHelper.notifyAll(data.getMsg());
        }
    }

    private void getAppDownloadStatus(final String actiondata) {
        // Unlike the other handlers, this one does not parse the message: the whole raw string
        // goes to the client module under the key data, with no Context attached.
        ICommunication client = ModuleManager.getInstance().getClientModule();
        Bundle bundle = new Bundle();
        bundle.putString("data", actiondata);
        ClientExBean exbean = new ClientExBean(116);
        exbean.mBundle = bundle;
        client.sendDataToModule(exbean);
    }

    @Override
    public PluginDeliverData handlerToPluginMessage(String message) {
        return super.handlerToPluginMessage(message);
    }

    @Override
    protected void doExit() {
        super.exit("tv.pps.appstore");
    }

    @Override
    protected String getPkgName() {
        return "tv.pps.appstore";
    }

    @Override
    public void startPlugin(Context mContext, Intent data, IPCBean bean) {
        PPSGameLibrary.startAppStorePlug(mContext, data, bean);
    }

    @Override
    public void enterPluginProxy(Context mContext, ServiceConnection mConnection, IPCBean bean, String dataToPlugin) {
        // A missing action extra yields -1, which, like any value other than 1, 2 or 3, takes the
        // final branch and starts the store itself.
        int action = bean.intent.getIntExtra("action", -1);
        if(action == 1)
            PPSGameLibrary.doGetLastCompleteApp(mContext, dataToPlugin);
        else if(action == 2)
            PPSGameLibrary.doShowExitDialogApp(mContext, bean.game, dataToPlugin);
        else if(action == 3) {
        	// The server id may be null, and the page id defaults to -1 when its extra is absent.
        	String serverId = bean.intent.getStringExtra("serverid");
        	int pageId = bean.intent.getIntExtra("pageId", -1);
        	PPSGameLibrary.doVideoClientEvent(mContext, serverId, bean.game, pageId, dataToPlugin);
        }
        else {
            // The game and the app-store IPC data are stored before startAppStore is called; when
            // IpcPlugin has no IPCDataCenter, only the IPC data is skipped and the store still
            // starts.
            AppStoreCenter.setGame(bean.game);
            IPCDataCenter ipcDataCenter = IpcPlugin.getInstances().getIpcDataCenter();
            if (null != ipcDataCenter) {
                ipcDataCenter.setIPCData4Appstore(bean.mIPCData4Appstore);
            }
            PPSGameLibrary.startAppStore(mContext, bean, dataToPlugin);
        }
    }
}
