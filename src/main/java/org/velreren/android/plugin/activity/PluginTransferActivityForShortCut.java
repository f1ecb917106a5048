/*
 * Forwards a home-screen shortcut launch to a plugin's activity. Each intent, first from onCreate
 * and later from onNewIntent, sets pluginID and goes through jumpToPlugin(). An empty id opens the
 * host home page; otherwise the plugin framework is initialized if needed, by waiting for an
 * init-over broadcast, and goToPlugin() builds and starts the plugin intent. A second receiver
 * finishes this activity once the plugin reports it has loaded, and onDestroy() unregisters both
 * receivers.
 */
package org.velreren.android.plugin.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.plugin.config.PluginConfigNew;
import org.velreren.android.plugin.core.PluginController;
import org.velreren.android.plugin.core.PluginStarter;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.basecore.utils.IntentUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

public class PluginTransferActivityForShortCut extends Activity {

    public static final String TAG = "PluginTAForShortCut";
    /**
     * Extra key under which the shortcut intent carries the plugin id.
     */
    public static String PLUGIN_ID = "id";

    /**
     * Set from each intent that has extras and read by every later step; an intent without extras
     * keeps the previous id.
     */
    public String pluginID = "";

    /**
     * Extra keys written into the plugin intent by handleIntentFromShortCut().
     */
    static final String IS_TOP = "is_top";
    static final String NEED_CLEAR_TASK = "need_clear_task";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PluginDebugLog.runtimeLog(TAG, "onCreate");
        // When the activity is recreated from saved state, the launch intent is not processed
        // again, so the plugin is not started a second time.
        if (savedInstanceState == null) {
            onNewIntent(getIntent());
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        PluginDebugLog.runtimeLog(TAG, "onStart");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PluginDebugLog.runtimeLog(TAG, "onNewIntent");

        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                pluginID = IntentUtils.getStringExtra(bundle, PLUGIN_ID);
            }
            PluginDebugLog.runtimeLog(TAG, "pluginID:" + pluginID);

            jumpToPlugin(intent);
        }
    }

    /**
     * Listens for the plugin-loaded broadcast; it is non-null only between registration and
     * unregistration.
     */
    private PluginStartedBroadcastReceiver receiver;

    /**
     * Receiver waiting for the plugin framework to finish initializing; at most one is registered
     * at a time.
     */
    private BroadcastReceiver initOverReceiver;

    private void registerPluginStartedReceiver() {
        // The null check keeps repeated goToPlugin() calls from registering a second receiver.
        if (receiver == null) {
            receiver = new PluginStartedBroadcastReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("org.velreren.pluginapp.ACTION_PLUGIN_LOADED");
            registerReceiver(receiver, filter);
        }
    }

    private void unregisterPluginStartedReceiver() {
        if (receiver != null) {
            try {
                unregisterReceiver(receiver);
            } catch (Exception e) {
                // 忽略注销失败
            }
            // Cleared even when unregistering throws, so a later call creates and registers a
            // fresh receiver.
            receiver = null;
        }
    }

    private void unregisterInitOverReceiver() {
        if (initOverReceiver != null) {
            try {
                unregisterReceiver(initOverReceiver);
            } catch (Exception e) {
                // 忽略注销失败
            }
            initOverReceiver = null;
        }
    }

    /**
     * 插件loaded广播
     */
    static class PluginStartedBroadcastReceiver extends BroadcastReceiver {

        /**
         * Held weakly so the receiver does not keep the activity from being garbage-collected.
         */
        WeakReference<Activity> activityWeakReference;

        public PluginStartedBroadcastReceiver(Activity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("org.velreren.pluginapp.ACTION_PLUGIN_LOADED".equals(intent.getAction())) {
                PluginDebugLog.runtimeLog(TAG, "自定义广播org.qiyi.pluginapp.action.TARGET_LOADED received");
                if (activityWeakReference != null) {
                    Activity activity = activityWeakReference.get();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
        }
    }

    public void jumpToPlugin(final Intent originalIntent) {
        if (TextUtils.isEmpty(pluginID)) {
            Activity activity = getMainActivity();
            // With no main activity, the home page is opened in a fresh task through a VIEW intent
            // limited to this package; either way this activity then finishes.
            if (null == activity) {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setPackage(getPackageName());
                intent.setData(Uri.parse("iqiyi://mobile/home"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
            finish();
        } else {
            if (PluginController.getInstance().hasInitialized()) {
                PluginDebugLog.runtimeLog(TAG, "PluginController has initialized, go to plugin directly");
                goToPlugin(originalIntent);
            } else {
                PluginController.getInstance().init(this);
                PluginDebugLog.runtimeLog(TAG, "PluginController has not initialized, wait to init over");
                IntentFilter filter = new IntentFilter("plugincenter_module_init_over");
                // Any earlier waiting receiver is removed first, so repeated intents leave only
                // one receiver waiting for initialization.
                unregisterInitOverReceiver();
                BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if ("plugincenter_module_init_over".equals(intent.getAction())) {
                            goToPlugin(originalIntent);
                        }
                        // The receiver unregisters itself after its first delivery.
                        unregisterInitOverReceiver();
                    }
                };
                registerReceiver(broadcastReceiver, filter);
                initOverReceiver = broadcastReceiver;
            }
        }
    }

    private void goToPlugin(Intent intent) {
        // 处理插件页面的跳转
        String activityKey = PluginConfigNew.PLUGIN_ACTIVITY_MAP.get(pluginID);
        // An id with no entry in PLUGIN_ACTIVITY_MAP starts nothing.
        if (activityKey != null) {
            // Registered before the launch so the plugin-loaded broadcast can finish this
            // activity.
            registerPluginStartedReceiver();
            Intent pluginIntent = new Intent(intent);
            ComponentName componentName = new ComponentName(pluginID, activityKey);
            pluginIntent.putExtra("plugin_id", pluginID);
            // Either way the copy ends up with isFromOuterJump true: an existing true value is
            // copied from the original intent, and otherwise it is added here.
            if(!IntentUtils.getBooleanExtra(intent, "isFromOuterJump", false)) {
                pluginIntent.putExtra("isFromOuterJump", true);
            }
            // setFlags replaces any flags copied from the original intent with NEW_TASK alone.
            pluginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // This call may finish() the activity when the plugin is already running, but
            // execution continues and the plugin is still invoked below.
            handleIntentFromShortCut(pluginIntent);
            // If the installed plugin fails the version check, a toast is shown and this activity
            // finishes without starting anything.
            if (isInstalledPluginVersionSupport()) {
                pluginIntent.setComponent(componentName);
                PluginStarter.invokePlugin(this, pluginIntent);
            } else {
                finish();
            }
        }
    }

    private boolean isInstalledPluginVersionSupport() {
        // 如果已安装插件的版本太低则toast提示
        boolean supportXPlugins = false;
        OnLineInstance instance = PluginController.getInstance().getPluginInstance(pluginID);
        // Supported only when getPluginInstance() returns an instance with a non-null
        // certainPlugin and isSupportMinVersion() is true.
        if (instance != null && instance.certainPlugin != null && instance.isSupportMinVersion()) {
            supportXPlugins = true;
        } else {
            ToastUtils.defaultToast(this, "请等待插件升级完成之后再使用，谢谢！");
        }
        return supportXPlugins;
    }

    /**
     * 快捷方式点击后，根据插件是否在运行给intent添加相应标记
     *
     * @param intent 插件的Activity的intent
     */
    private void handleIntentFromShortCut(Intent intent) {
        PluginDebugLog.runtimeLog(TAG, "is from shortcut");
        // 在这里用来区别，是否是从shortcut过来的
        intent.putExtra("is_from_shortcut", true);
        List<String> runningPluginPackage = IPCPlugNative.getInstances().getRunningPluginPackage();
        PluginDebugLog.runtimeLog(TAG, "runningPluginPackage : " + runningPluginPackage.toString());
        // IS_TOP records whether pluginID is among the running plugin packages; NEED_CLEAR_TASK is
        // added only when the plugin is not running and no main activity exists.
        if (!runningPluginPackage.contains(pluginID)) {
            if (getMainActivity() == null) {
                PluginDebugLog.runtimeLog(TAG, "add CLEAR TASK flag");
                intent.putExtra(NEED_CLEAR_TASK, true);
            }
            PluginDebugLog.runtimeLog(TAG, "Is not in the top");
            intent.putExtra(IS_TOP, false);
        } else {
            PluginDebugLog.runtimeLog(TAG, "Is in the top");
            intent.putExtra(IS_TOP, true);
            finish();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.logLifeCycle(this, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        DebugLog.logLifeCycle(this, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        DebugLog.logLifeCycle(this, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers are unregistered here so neither registration outlives the activity.
        unregisterPluginStartedReceiver();
        unregisterInitOverReceiver();
        DebugLog.logLifeCycle(this, "onDestroy");

    }

    private Activity getMainActivity() {
        // The client module's answer is cast to Activity, and callers treat null as meaning no
        // main activity exists.
        return (Activity) ModuleManager.getInstance().getClientModule().getDataFromModule(new ClientExBean(99));
    }

}
