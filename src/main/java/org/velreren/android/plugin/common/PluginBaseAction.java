package org.velreren.android.plugin.common;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.text.TextUtils;

import org.json.JSONObject;
import org.velreren.android.corejar.plugin.system.SystemData;
import org.velreren.android.plugin.ipc.AidlPlugCallback;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.nativeInvoke.InvokeClient;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.runtime.PluginManager;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.plugin.exbean.PluginExBean;

/**
 * A plugin's action in the host: how it is started, what the host does with the messages it
 * sends (plugin to host, handlerMessage) and answers for it (host to plugin,
 * handlerToPluginMessage), and its exit work. Plugins without their own action get none
 * (PluginActionFactory returns null); the messages every plugin may send are handled here.
 */
public abstract class PluginBaseAction {
    private static final String TAG = "PluginBaseAction";
    /** A message that names no action id. */
    public static final int NO_ACTION_ID = -1;

    /** Starts the plugin from the host, in the process its IPC bean names. */
    public abstract void startPlugin(Context context, Intent intent, IPCBean bean);

    /** The host's work when the plugin app has quit. */
    protected abstract void doExit();

    /** The plugin's package. */
    protected String getPkgName() {
        return null;
    }

    /**
     * In the plugin process: launches the plugin's screen the bean's Intent names, in the given
     * plugin process.
     */
    public void enterPluginProxy(Context context, ServiceConnection conn, IPCBean bean, String processName) {
        if (context != null && bean != null && bean.intent != null) {
            PluginManager.launchPlugin(context, bean.intent, processName);
        }
    }

    /** In the plugin process: the plugin has been loaded and is ready. */
    public void onPluginReady() {
        PluginDebugLog.runtimeLog(TAG, "plugin ready: " + getPkgName());
    }

    /**
     * A message from the plugin to the host. The ones every plugin may send: play (6), search (7),
     * share (8) and the plugin app's exit; others are the plugin's own action's to answer.
     */
    public PluginDeliverData handlerMessage(String message) {
        int actionId = getActionId(message);
        switch (actionId) {
            case 6:
                new InvokeClient().invokeStartPlayerForPlugin(QyContext.sAppContext, message);
                break;
            case 7:
                new InvokeClient().invokeSearch(QyContext.sAppContext, message);
                break;
            case 8:
                new InvokeClient().invokeShare(QyContext.sAppContext, message);
                break;
            case SystemData.ACTION_PLUGIN_EXIT:
                doExit();
                break;
            default:
                PluginDebugLog.runtimeFormatLog(TAG, "%s: no handling of action %d", getPkgName(), actionId);
                break;
        }
        return null;
    }

    /** A message from the host for the plugin; plugins whose action answers override this. */
    public PluginDeliverData handlerToPluginMessage(String message) {
        PluginDebugLog.runtimeFormatLog(TAG, "%s: no answer for action %d", getPkgName(), getActionId(message));
        return null;
    }

    /** Data the host sends the plugin through its action; false when the action takes none. */
    public boolean sendDataToPlugin(PluginExBean bean, AidlPlugCallback callback) {
        return false;
    }

    /** Data the host asks of the plugin through its action; null when the action has none. */
    public PluginExBean getDataFromPlugin(PluginExBean bean) {
        return null;
    }

    /** The "actionId" of a JSON message; {@link #NO_ACTION_ID} when it names none. */
    protected int getActionId(String message) {
        if (TextUtils.isEmpty(message)) {
            return NO_ACTION_ID;
        }
        try {
            return new JSONObject(message).optInt("actionId", NO_ACTION_ID);
        } catch (Exception e) {
            return NO_ACTION_ID;
        }
    }

    /**
     * The plugin app of a package has quit: the host forgets its running record so that it is
     * started afresh next time.
     */
    protected void exit(String packageName) {
        PluginDebugLog.runtimeLog(TAG, "plugin exit: " + packageName);
        if (!TextUtils.isEmpty(packageName)) {
            PluginManager.unloadPlugin(packageName);
        }
    }
}
