package org.velreren.android.plugin.plugins.share;

import android.content.Context;
import android.content.Intent;

import org.velreren.android.plugin.common.PluginBaseAction;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;

/**
 * The share plugin (com.iqiyi.share): started in its plugin process like the other plugins; it has no exit work.
 */
public class SharePluginAction extends PluginBaseAction {
    private static final String PKG_NAME = "com.iqiyi.share";

    @Override
    public void startPlugin(Context context, Intent intent, IPCBean bean) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        bean.pakName = PKG_NAME;
        bean.intent = intent;
        IPCPlugNative.getInstances().startPlugin(context, bean);
    }

    @Override
    protected void doExit() {
    }

    @Override
    protected String getPkgName() {
        return PKG_NAME;
    }
}
