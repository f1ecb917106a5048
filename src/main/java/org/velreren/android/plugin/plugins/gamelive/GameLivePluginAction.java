/*
 * Launches the live-game plugin: startPlugin points the caller's intent at a fixed plugin
 * activity, adds the new-task flag, stores the package name and intent on the IPC bean, and hands
 * the bean to the IPC layer.
 */
package org.velreren.android.plugin.plugins.gamelive;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.velreren.android.plugin.common.PluginBaseAction;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;

public class GameLivePluginAction extends PluginBaseAction {

    @Override
    protected void doExit() {
        //do nothing
    }

    @Override
    public void startPlugin(Context context, Intent intent, IPCBean bean) {
        // Any component already on the intent is overwritten, so a caller cannot choose a
        // different screen here.
        intent.setComponent(new ComponentName("com.velreren.game.live.plugin", "com.velreren.game.live.plugin.livegames.GameHomeActivity"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        bean.pakName = "com.velreren.game.live.plugin";
        bean.intent = intent;
        IPCPlugNative.getInstances().startPlugin(context, bean);
    }
}
