/*
 * Starts the loan plugin at its main activity. The caller's intent gets a fixed component and the
 * new-task flag, then goes to the IPC layer in the IPC bean with the package name. That package
 * name matches getPkgName, and doExit does nothing.
 */
package org.velreren.android.plugin.plugins.loansdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.velreren.android.plugin.common.PluginBaseAction;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;

public class LoanSdkPluginAction extends PluginBaseAction {

    @Override
    protected void doExit() {
        //do nothing
    }

    @Override
    public void startPlugin(Context context, Intent intent, IPCBean bean) {
        intent.setComponent(new ComponentName("com.iqiyi.loan", "com.iqiyi.loan.MainActivity"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        bean.pakName = "com.iqiyi.loan";
        bean.intent = intent;
        IPCPlugNative.getInstances().startPlugin(context, bean);
    }

    @Override
    protected String getPkgName() {
        return "com.iqiyi.loan";
    }
}
