/*
 * Connects the host app and the mall plugin. The constructor is private, so getInstance gets the
 * instance from PluginActionFactory by package name. handlerMessage passes the plugin's payment
 * request on to the client module and leaves other action ids to the base class. startPlugin opens
 * the plugin's transfer page through the IPC layer with an explicit START command.
 */
package org.velreren.android.plugin.plugins.qiyimall;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.velreren.android.plugin.common.PluginActionFactory;
import org.velreren.android.plugin.common.PluginBaseAction;
import org.velreren.android.plugin.common.PluginDeliverData;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

public class QiyiMallPluginAction extends PluginBaseAction {

    private QiyiMallPluginAction() {
        super();
    }

    public static QiyiMallPluginAction getInstance() {
        return (QiyiMallPluginAction) PluginActionFactory.getInstance().createPluginAction("com.iqiyi.imall");
    }

    @Override
    public PluginDeliverData handlerMessage(String pluginMessage) {
        PluginDeliverData pluginDeliverData = null;
        // Action id 28673 is the id QiyiMallRequestPayData uses. It is handled here and returns
        // null; every other id returns the base class result.
        switch (getActionId(pluginMessage)) {
            case 28673:
                openPaymentPlatform(pluginMessage);
                break;
            default:
                pluginDeliverData = super.handlerMessage(pluginMessage);
                break;
        }

        return pluginDeliverData;
    }

    @Override
    public PluginDeliverData handlerToPluginMessage(String message) {
        return super.handlerToPluginMessage(message);
    }

    @Override
    public void startPlugin(Context context, Intent intent, IPCBean bean) {
        intent.setComponent(new ComponentName("com.iqiyi.imall", "com.iqiyi.imall.activity.TransferPageActivity"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        bean.pakName = "com.iqiyi.imall";
        bean.intent = intent;
        // Unlike the other plugin actions shown, this one sets the IPC command explicitly, to the
        // ordinal of START.
        bean.what = IPCPlugNative.IPCDataEnum.START.ordinal();
        IPCPlugNative.getInstances().startPlugin(context, bean);
    }

    @Override
    protected void doExit() {
    }

    /**
     * Passes the raw message string, not a parsed QiyiMallRequestPayData, under the "data" key of
     * a client-module bean with code 130.
     */
    private void openPaymentPlatform(String msg) {
        ICommunication controller = ModuleManager.getInstance().getClientModule();
        Bundle bundle = new Bundle();
        bundle.putString("data", msg);
        ClientExBean clientExBean = new ClientExBean(130);
        clientExBean.mBundle = bundle;
        controller.sendDataToModule(clientExBean);
    }

    @Override
    protected String getPkgName() {
        return "com.iqiyi.imall";
    }
}
