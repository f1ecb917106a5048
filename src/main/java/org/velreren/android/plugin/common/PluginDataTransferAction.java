/*
 * Builds the PluginBaseData payload for a package name and picks its type from the action id that
 * the inherited getActionId gives for that package. It is reached through a synchronized, lazily
 * created singleton. Its exit and start hooks are empty, so it serves only to build data.
 */
package org.velreren.android.plugin.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.velreren.android.corejar.plugin.common.PluginBaseData;
import org.velreren.android.plugin.common.commonData.StringData;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.plugins.reader.ReaderToPaopaoData;

public class PluginDataTransferAction extends PluginBaseAction {

    @SuppressLint("StaticFieldLeak")
    private static PluginDataTransferAction mInstance = null;

    public static synchronized PluginDataTransferAction getInstance() {
        if (null == mInstance) {
            mInstance = new PluginDataTransferAction();
        }
        return mInstance;
    }

    @Override
    protected void doExit() {
    }

    @Override
    public void startPlugin(Context context, Intent intent, IPCBean bean) {
    }

    public PluginBaseData getPluginData(String pkgName) {
        PluginBaseData data = null;
        // A null or empty package name returns null.
        if (!TextUtils.isEmpty(pkgName)) {
            int actionId  = getActionId(pkgName);
            // Only 20485 builds a ReaderToPaopaoData; 26, 20486, 28674 and every other id build a
            // StringData that carries the same id and the package name, e.g. id 26 gives
            // StringData(26, pkgName).
            switch(actionId) {
                case 26:
                    data = new StringData(26, pkgName);
                    break;
                case 20485:
                    data = new ReaderToPaopaoData(pkgName);
                    break;
                case 20486:
                    data = new StringData(20486, pkgName);
                    break;
                case 28674:
                    data = new StringData(28674, pkgName);
                    break;
                default:
                    data = new StringData(actionId, pkgName);
                    break;
            }
        }
        return data;

    }

}
