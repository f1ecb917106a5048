/*
 * Starts the knowledge plugin: the caller's intent is pointed at a fixed plugin service component
 * and given the new-task flag, then sent with the package name inside the IPC bean to the IPC
 * layer. getPkgName returns the same package, and doExit does nothing.
 */
package org.velreren.android.plugin.plugins.knowledge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.velreren.android.plugin.common.PluginBaseAction;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;

public class KnowledgePluginAction extends PluginBaseAction {

    @Override
    protected void doExit() {
        //do nothing
    }

    @Override
    public void startPlugin(Context context, Intent intent, IPCBean bean) {
        intent.setComponent(new ComponentName("com.iqiyi.knowledge", "com.iqiyi.knowledge.QYKnowledgeService"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        bean.pakName = "com.iqiyi.knowledge";
        bean.intent = intent;
        IPCPlugNative.getInstances().startPlugin(context, bean);
    }

    @Override
    protected String getPkgName() {
        return "com.iqiyi.knowledge";
    }
}
