/*
 * Starts the video transfer plugin by three routes. invokePluginForVideoTransfer goes through
 * PluginStarter with a jump-type extra. startPluginForVideoTransferNew goes through
 * PluginHostInteraction with empty callbacks. startPlugin sends an IPC START bean aimed at
 * TransferVideoActivity. isPluginHasOffline asks the plugin center module about this package and
 * returns its Boolean reply.
 */
package org.velreren.android.plugin.plugins.videotransfer;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.velreren.android.plugin.common.PluginBaseAction;
import org.velreren.android.plugin.common.PluginCallback;
import org.velreren.android.plugin.common.PluginDeliverData;
import org.velreren.android.plugin.common.PluginHostInteraction;
import org.velreren.android.plugin.core.PluginStarter;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.android.plugin.ipc.IPlugDataCallback;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;

public class VideoTransferUtils extends PluginBaseAction {
    public static final String TAG = "VideoTransferUtils";
    /**
     * Extra key whose value is JUMP_TYPE_UI (0) or JUMP_TYPE_PC_TRANSFER (1).
     */
    public static final String VIDEO_TRANSFER_JUMP_TYPE = "VIDEO_TRANSFER_JUMP_TYPE";
    public static final int JUMP_TYPE_UI = 0;
    public static final int JUMP_TYPE_PC_TRANSFER = 1;

    public static void invokePluginForVideoTransfer(Activity act, int jumpType) {
        Intent intent = new Intent();
        // jumpType is passed on as given; it is not checked against the two constants.
        intent.putExtra(VIDEO_TRANSFER_JUMP_TYPE, jumpType);
        intent.putExtra("plugin_id", "org.velreren.videotransfer");
        PluginStarter.invokePlugin(act, intent);
    }

    public static void startPluginForVideoTransferNew(Activity act) {
        PluginDeliverData data = new PluginDeliverData();
        data.setPackageName("org.velreren.videotransfer");
        // Both callbacks have empty bodies, so replies reaching them have no effect.
        data.setCallback(new PluginCallback() {
            @Override
            public void callbackFromPlugin(PluginDeliverData data) {
            }
        });

        PluginHostInteraction hostInteraction = new PluginHostInteraction();
        hostInteraction.hostDeliverToPlugin(act, data, new PluginCallback() {
            @Override
            public void callbackFromPlugin(PluginDeliverData data) {
            }
        });
    }

    @Override
    protected String getPkgName() {
        return "org.velreren.videotransfer";
    }

    @Override
    protected void doExit() {

    }

    @Override
    public void startPlugin(Context ctx, Intent intent, IPCBean IBean) {
        // A new bean is always built, so the IBean argument is never used.
        IPCBean bean = new IPCBean();
        if (intent == null) {
            intent = new Intent();
        }
        // setFlags replaces any flags the intent already had, leaving only NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The component is always forced to TransferVideoActivity, whatever the caller set.
        intent.setComponent(new ComponentName("org.velreren.videotransfer", "org.velreren.videotransfer.activity.TransferVideoActivity"));
        bean.what = IPCPlugNative.IPCDataEnum.START.ordinal();
        bean.pakName = "org.velreren.videotransfer";
        bean.intent = intent;
        IPCPlugNative.getInstances().startPlugin(ctx, bean);
        // The common callback is registered after the start request, and its handler does nothing.
        IPCPlugNative.getInstances().setCommonCallback(new IPlugDataCallback() {
            @Override
            public void onPlugdDataCallback(IPCBean bean) {
            }

        });
    }

    public static boolean isPluginHasOffline() {
        // Query 103 is scoped to this package, and the reply is unboxed from Boolean, so it must
        // be non-null.
        PluginCenterExBean exBean = PluginCenterExBean.obtain(103);
        exBean.packageName = "org.velreren.videotransfer";
        return (Boolean)ModuleManager.getInstance().getPluginCenterModule().getDataFromModule(exBean);
    }
}
