package org.velreren.android.plugin.plugins.sample;

import android.content.Context;
import android.content.Intent;

import org.velreren.android.plugin.common.PluginBaseAction;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;

/**
 * The sample plugin (com.iqiyi.plugin.sample): started in its plugin process like the other plugins; it has no exit work.
 */
public class SamplePluginAction extends PluginBaseAction {
    private static final String PKG_NAME = "com.iqiyi.plugin.sample";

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
