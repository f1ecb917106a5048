/*
 * Routes every request to open a plugin through one path: the goToPlugin, gotoPluginByScheme and
 * invokePlugin entry points build or accept an Intent, wait for the plugin controller to finish
 * initializing if needed, resolve the plugin package from the Intent, and then launch it, install
 * a built-in copy and launch once installed, or show an install guide. Before a launch from an
 * Activity, a loading dialog is scheduled on a main-thread handler and cancelled either when a
 * "plugin_show_loading" broadcast arrives or after a timeout. The handler, the launch sequence
 * counter and the skip-dialog set are static and shared by all launches.
 */
package org.velreren.android.plugin.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import org.velreren.basecore.utils.ExceptionUtils;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.velreren.android.plugin.common.PluginActionFactory;
import org.velreren.android.plugin.common.PluginBaseAction;
import org.velreren.android.plugin.config.PluginConfigNew;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.observer.EmptyPluginObserver;
import org.velreren.basecore.widget.tips.SmallLoadingDialog;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

public class PluginStarter {

    public final static String TAG = "PluginStarter";

    /**
     * Packages for which startPlugin never schedules the loading dialog; filled once by the static
     * block below.
     */
    private static final Set<String> notShowBootProgressBarPlugins = new HashSet<>();

    /**
     * One handler shared by every launch, holding at most one dialog and one context, so a newer
     * launch replaces the context of an older one.
     */
    private static PluginBootHandler sBootHandler = new PluginBootHandler();

    /**
     * Bumped by each launch that schedules a dialog; a timeout runnable compares its captured
     * value with this to learn whether a later launch has taken over the dialog.
     */
    private static volatile int sBootLaunchSeq = 0;

    static {
        notShowBootProgressBarPlugins.add("com.velreren.module.voice");
        notShowBootProgressBarPlugins.add("com.velreren.traffic");
        notShowBootProgressBarPlugins.add("domain.qiyi.dementor");
        notShowBootProgressBarPlugins.add("com.iqiyi.share");
        notShowBootProgressBarPlugins.add("tv.pps.bi.biplugin");
    }

    /**
     * Resolution order is the "plugin_id" extra, then the Intent's package, then its component's
     * package. A value from the last two sources that equals the host's own package becomes "",
     * while a non-empty extra is returned unchanged. Example: no extra and component
     * com.host/.Main in host com.host gives "".
     */
    private static String tryParserPkgName(Context oContext, Intent oIntent) {
        String plugin_id = oIntent.getStringExtra("plugin_id");
        if (TextUtils.isEmpty(plugin_id)) {
            // 尝试获取包名
            plugin_id = oIntent.getPackage();
            // 尝试从Component获取包名
            if (TextUtils.isEmpty(plugin_id)) {
                ComponentName componentName = oIntent.getComponent();
                if (componentName != null) {
                    String pluginPkg = componentName.getPackageName();
                    if (!TextUtils.isEmpty(pluginPkg)) {
                        plugin_id = pluginPkg;
                    }
                }
            }
            // 以上两种途径获取的包名有宿主包名混入的可能
            if (TextUtils.isEmpty(plugin_id) || TextUtils.equals(plugin_id, oContext.getPackageName())) {
                // Normalized to "" rather than null so callers can test it with isEmpty.
                plugin_id = "";
            }
        }
        return plugin_id;
    }

    public static void invokePlugin(Context oContext, Intent oIntent) {
        invokePlugin(oContext, oIntent, null);
    }

    /**
     * 唤起插件, 这里提供统一的对接入口
     * @param oContext 执行上下文
     * @param oIntent 操作意图: Intent
     * @param ipcBean ipc数据的传递实例
     */
    public static void invokePlugin(final Context oContext, final Intent oIntent, final IPCBean ipcBean) {
        // Returns silently here, without any install guide.
        if (oIntent == null || PluginStartHelper.isAllPluginDisabled()) {
            PluginDebugLog.runtimeLog(TAG, "invokePlugin but intent is null or plugin disabled!");
            return;
        }
        PluginDebugLog.runtimeLog(TAG, "invokePlugin:" + oIntent);
        // When already initialized, the launch runs synchronously on the caller's thread.
        if (PluginController.getInstance().hasInitialized()) {
            PluginDebugLog.runtimeLog(TAG, "invokePlugin plugin center init success");
            invokePluginInternal(oContext, oIntent, ipcBean);
        } else {
            // The receiver is registered on the application context, so its registration is not
            // tied to the calling component's lifetime.
            final Context appContext = oContext.getApplicationContext();
            // 拉起PluginController进行初始化
            PluginController.getInstance().init(appContext);
            PluginDebugLog.runtimeLog(TAG, "PluginController has not initialized, wait to init over");
            // 注册初始化完成消息
            IntentFilter filter = new IntentFilter("plugincenter_module_init_over");
            // The captured context, Intent and IPCBean are replayed through invokePluginInternal
            // once the init-over broadcast arrives.
            appContext.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("plugincenter_module_init_over".equals(intent.getAction())) {
                        // 初始化完成，开始跳转流程
                        invokePluginInternal(oContext, oIntent, ipcBean);
                    }
                    // Unregisters after the first delivered broadcast, so each pending invocation
                    // runs at most once.
                    appContext.unregisterReceiver(this);
                }
            }, filter);
        }
    }

    /**
     * 内部唤起插件的流程
     */
    private static void invokePluginInternal(final Context oContext, final Intent oIntent, final IPCBean ipcBean) {
        // 尝试获取包名
        final String plugin_id = tryParserPkgName(oContext, oIntent);
        // An empty id or one rejected by the config ends the flow with only a log line, unlike the
        // branches below that show an install guide.
        if (TextUtils.isEmpty(plugin_id) || !PluginConfigNew.isPkgNameAvailable(plugin_id)) {
            PluginDebugLog.runtimeLog(TAG, "invokePlugin will not launch popup window as the plugin_id " + plugin_id + " is empty or unavailable!");
            return;
        }
        // 唤起插件前的回调
        PluginStarterInterceptor.invokePluginBefore(oContext, plugin_id);
        // 插件安装状态的获取, 控制流程继续向下走
        final OnLineInstance onLineInstance = PluginController.getInstance().getPluginInstance(plugin_id);
        // Branch order matters: no instance shows the guide, a version below the minimum shows the
        // guide, a launchable state starts now, a built-in installable plugin is installed and
        // then started, and anything else shows the guide.
        if (onLineInstance == null) {
            PluginDebugLog.runtimeFormatLog(TAG, "startPlugin %s, but plugin not in the list, showInstallGuide", plugin_id);
            // 插件不在列表中，直接提示安装
            PluginStartHelper.showInstallGuide(oContext, oIntent);
            return;
        }else if (!onLineInstance.isSupportMinVersion()){
            PluginDebugLog.runtimeFormatLog(TAG, "startPlugin %s, but plugin is not compat, show InstallGuide, " +
                            "plugin version:%s, min support version: %s",
                    onLineInstance.packageName, onLineInstance.plugin_ver, onLineInstance.certainPlugin.getSupportMinVersion());
            // 提示安装(插件不兼容需要提示用户重新安装插件或者下载支持的最低版本)
            PluginStartHelper.showInstallGuide(oContext, oIntent);
            return ;
        } else if (onLineInstance.mPluginState.canLaunch("launch from PluginUtilsNew.invokePlugin")) {
            // 插件可以启动，直接启动
            PluginDebugLog.runtimeFormatLog(TAG, "startPlugin %s can launch and start directly!", onLineInstance.packageName);
            startPlugin(oContext, plugin_id, oIntent, ipcBean);
        } else if (onLineInstance.certainPlugin.containsBuildinInstance()
                && onLineInstance.mPluginState.canInstall("install fom PluginUtilsNew.invokePlugin")) {
            // 插件可以安装, 注册安装完成的回调，如果安装成功，启动插件
            PluginDebugLog.runtimeFormatLog(TAG, "startPlugin %s is buildin plugin so can install and start!", onLineInstance.packageName);
            // The observer is registered before installPlugin is called, so a state change
            // reported during the install call is still seen.
            PluginController.getInstance().registerPluginObserver(
                    new EmptyPluginObserver() {
                        // 注册当前实例的变化
                        @Override
                        public boolean careAbout(OnLineInstance instance) {
                            // Reacts only to the same package whose compareTo with the captured
                            // instance is 0.
                            return onLineInstance.packageName.equals(instance.packageName) && onLineInstance.compareTo(instance) == 0;
                        }

                        @Override
                        public void onPluginStateChanged(OnLineInstance instance) {
                            // Unregisters on the first matching change even when the new state
                            // cannot launch, so a failed install starts nothing and leaves no
                            // observer behind.
                            PluginController.getInstance().unRegisterPluginObserver(this);
                            // 重新判断插件是否可以启动
                            if (instance.mPluginState.canLaunch("launch from PluginUtilsNew.invokePlugin")) {
                                // 可以启动, 进行插件启动操作
                                PluginDebugLog.runtimeFormatLog(TAG, "startPlugin %s is buildin plugin install success start it!", onLineInstance.packageName);
                                startPlugin(oContext, plugin_id, oIntent, ipcBean);
                            }
                        }
                    });
            // 进行插件安装
            PluginController.getInstance().installPlugin(onLineInstance, "install fom PluginUtilsNew.invokePlugin");
        } else {
            // 其他可能情况, 直接进行提示安装流程
            PluginDebugLog.runtimeFormatLog(TAG, "startPlugin %s not buildin plugin and not install, so showInstallGuide!", onLineInstance.packageName);
            PluginStartHelper.showInstallGuide(oContext, oIntent);
        }
    }

    /**
     * 启动插件的实际流程
     */
    private static void startPlugin(final Context oContext, final String pakName, final Intent oIntent, IPCBean ipcBean) {
        //显示外置启动插件带Loading框
        boolean isIgnoreDialog = (notShowBootProgressBarPlugins.contains(pakName) || oIntent.getBooleanExtra("plugin_dialog_hidden", false));
        // The dialog is skipped for listed packages or when the Intent has a true
        // "plugin_dialog_hidden" extra.
        if (!isIgnoreDialog) {
            handlePluginBootProgressBar(oContext, oIntent);
        }
        // 拉起插件前的回调
        PluginStarterInterceptor.startPluginBefore(oContext, pakName);
        // 对于不支持ipc的数据进行兼容
        if (ipcBean == null) {
            // Callers that passed no bean still get one, so the fields below can always be set.
            ipcBean = new IPCBean();
        }
        // These three fields are overwritten even on a bean supplied by the caller.
        ipcBean.pakName = pakName;
        ipcBean.intent = oIntent;
        ipcBean.mIPCDataUser = PluginStartHelper.generateIPCDataUser();
        // 创建插件的action进行操作
        PluginBaseAction pluginAction = PluginActionFactory.getInstance().createPluginAction(pakName);
        // 启动插件
        if (pluginAction != null) {
            PluginDebugLog.runtimeFormatLog(TAG, "startPlugin %s and pluginAction is %s", pakName, pluginAction.getClass().getSimpleName());
            pluginAction.startPlugin(oContext, oIntent, ipcBean);
        } else {
            // With no action for the package, nothing is launched; any dialog already scheduled is
            // still cancelled by its timeout.
            PluginDebugLog.runtimeFormatLog(TAG, "startPlugin %s but pluginAction is null", pakName);
        }
    }

    public static void gotoPluginByScheme(Context context, String url) {
        PluginDebugLog.log(TAG, "gotoPluginByScheme context : " + context + " url: " + url);
        Uri uri = Uri.parse(url);
        Set<String> parameterNames = uri.getQueryParameterNames();
        String pluginPkgName = null;
        if (parameterNames != null) {
            for (String key : parameterNames) {
                if ("id".equals(key)) {
                    pluginPkgName = uri.getQueryParameter(key);
                    break;
                }
            }
            // The id is matched literally here, followed by "&".
            String[] splits = url.split(Pattern.quote(pluginPkgName + "&"), 2);
            // If id is the last parameter, no "&" follows it, the split yields one piece and
            // nothing is launched.
            if (splits.length == 2) {
                goToPlugin(context, pluginPkgName, splits[1]);
            }
        }
    }

    /**
     * 唤起插件
     *
     * @param context
     * @param pluginPkgName 插件包名
     * @param jumpExtra     插件内部跳转需要的参数
     */
    public static void goToPlugin(Context context, String pluginPkgName, String jumpExtra) {
        goToPlugin(context, pluginPkgName, jumpExtra, (Map<String, String>) null);
    }

    /**
     * Map entries are written after "plugin_id" and the jump extra, so a key with either name
     * overwrites that value.
     */
    public static void goToPlugin(Context context, String pluginPkgName, String jumpExtra, Map<String, String> extraParams) {
        if (context == null || TextUtils.isEmpty(pluginPkgName)) {
            PluginDebugLog.log(TAG, "pluginPkgName: " + pluginPkgName + " context: " + context + " just return!");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("plugin_id", pluginPkgName);
        intent.putExtra("plugin_intent_jump_extra", jumpExtra);
        if (extraParams != null && extraParams.size() > 0) {
            PluginDebugLog.log(TAG, "extraParams: " + extraParams.toString());
            for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        PluginDebugLog.log(TAG, "goToPlugin intent : " + intent.toString());
        invokePlugin(context, intent);
    }

    /**
     * 唤起插件
     *
     * @param context
     * @param pluginPkgName 插件包名
     * @param actionParams  跳转需要的参数
     * @param actionType    跳转类型
     */
    public static void goToPlugin(Context context, String pluginPkgName, String actionParams, String actionType) {
        // Unlike the jump-extra overload, this one carries an action type and action parameters as
        // separate extras.
        if (context == null || TextUtils.isEmpty(pluginPkgName)) {
            PluginDebugLog.log(TAG, "pluginPkgName: " + pluginPkgName + " context: " + context + " just return!");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("plugin_id", pluginPkgName);
        intent.putExtra("plugin_intent_action_type", actionType);
        intent.putExtra("plugin_intent_action_params", actionParams);
        invokePlugin(context, intent);
    }

    /*
    * 启动插件时的Loading框处理
    */
    private static class PluginBootHandler extends Handler {

        /**
         * Message codes handled by handleMessage; SHOW_DIALOG is queued with a delay and removed
         * again if cancellation comes first.
         */
        static final int SHOW_DIALOG = 0;

        static final int CANCEL_DIALOG = 1;

        /**
         * Delay of 300 ms after scheduling before the dialog appears, so a quick launch never
         * shows it.
         */
        static final int BEGAIN_SHOW_PROGRESS_STEP = 0x12C;         //开始显示进度条的时机

        /**
         * After 3000 ms the dialog is cancelled even if no broadcast came.
         */
        static final int DISMISS_PROGRESS_STEP = 0xBB8;             //取消进度条的时机

        /**
         * Weak so the handler does not keep a finished Activity alive; set per launch and cleared
         * after each cancel.
         */
        WeakReference<Context> weakCtxRef;

        private SmallLoadingDialog mPluginStartLoadingDialog = null;

        private PluginBootHandler() {
            // Bound to the main looper so dialog show and dismiss run on the UI thread whichever
            // thread scheduled them.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_DIALOG:
                    showLoadingDialog(getContext());
                    break;

                case CANCEL_DIALOG:
                    PluginDebugLog.runtimeLog(TAG, "startPlugin cancel dialog....");
                    cancelLoadingDialog();
                    // With the context cleared, a SHOW_DIALOG arriving without a new setContext
                    // shows nothing.
                    weakCtxRef = null;
                    break;

                default:
                    break;
            }
        }

        public void setContext(Context context) {
            weakCtxRef = new WeakReference<Context>(context);
        }

        private void showLoadingDialog(Context context) {
            // Shows only for an Activity that is still running; a collected reference gives null
            // and is skipped.
            if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
                try {
                    PluginDebugLog.runtimeLog(TAG, "startPlugin show dialog....");
                    // Any dialog still showing is dismissed before being replaced, so at most one
                    // is visible.
                    if (mPluginStartLoadingDialog != null && mPluginStartLoadingDialog.isShowing()) {
                        mPluginStartLoadingDialog.dismiss();
                    }
                    mPluginStartLoadingDialog = new SmallLoadingDialog(context);
                    mPluginStartLoadingDialog.show();
                } catch (Exception e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        }

        private void cancelLoadingDialog() {
            try {
                Context context = getContext();
                // Dismisses only while the context is still an unfinished Activity; otherwise
                // neither the dismiss nor the reset to null happens.
                if (mPluginStartLoadingDialog != null && mPluginStartLoadingDialog.isShowing() && context != null
                        && context instanceof Activity && !((Activity) context).isFinishing()) {
                    mPluginStartLoadingDialog.dismiss();
                    mPluginStartLoadingDialog = null;
                }
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
        }

        private Context getContext() {
            return weakCtxRef != null ? weakCtxRef.get() : null;
        }
    }

    // 启动插件时的Loading框处理
    private static void handlePluginBootProgressBar(final Context context, final Intent pluginIntent) {
        // Non-Activity contexts launch without any dialog or receiver.
        if (context == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            return;
        }
        PluginDebugLog.runtimeFormatLog(TAG, "startPlugin register receive show_loading_flag");
        final CancelLoadingReceiver receiver = new CancelLoadingReceiver();
        final Context appContext = context.getApplicationContext();
        // A broadcast with this action cancels the dialog early through CancelLoadingReceiver.
        appContext.registerReceiver(receiver, new IntentFilter("plugin_show_loading"));
        // Captured for this launch; the timeout runnable acts on the dialog only while it is still
        // the latest value.
        final int launchSeq = ++sBootLaunchSeq;
        sBootHandler.setContext(context);
        sBootHandler.sendEmptyMessageDelayed(PluginBootHandler.SHOW_DIALOG, PluginBootHandler.BEGAIN_SHOW_PROGRESS_STEP);
        // Example timeline: launch A at t=0 shows at 300 ms and times out at 3000 ms. If launch B
        // starts at 1000 ms, A's runnable at 3000 ms only unregisters A's receiver, leaving B's
        // dialog to B's own timeout at 4000 ms.
        sBootHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    PluginDebugLog.runtimeFormatLog(TAG, "startPlugin unregister receive show_loading_flag");
                    // Guarded because the receiver may already have unregistered itself on the
                    // broadcast, and unregistering twice throws.
                    appContext.unregisterReceiver(receiver);
                } catch (Exception e) {
                    ExceptionUtils.printStackTrace(e);
                }
                // A later launch owns the pending show and the dialog.
                if (launchSeq != sBootLaunchSeq) {
                    return;
                }
                if (sBootHandler.hasMessages(PluginBootHandler.SHOW_DIALOG)) {
                    sBootHandler.removeMessages(PluginBootHandler.SHOW_DIALOG);
                }
                sBootHandler.sendEmptyMessage(PluginBootHandler.CANCEL_DIALOG);
            }
        }, PluginBootHandler.DISMISS_PROGRESS_STEP);
        // The flag is put only on launches that scheduled a dialog and registered the cancel
        // receiver.
        pluginIntent.putExtra("plugin_show_loading", "true");
    }

    /**
     * Does not check the launch sequence, so any "plugin_show_loading" broadcast cancels whichever
     * dialog is current and drops its pending show.
     */
    private static class CancelLoadingReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PluginDebugLog.log(TAG, "receive show_loading_flag");
            try {
                // Guarded since the timeout runnable may have unregistered this receiver first.
                context.unregisterReceiver(this);
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
            if (sBootHandler.hasMessages(PluginBootHandler.SHOW_DIALOG)) {
                sBootHandler.removeMessages(PluginBootHandler.SHOW_DIALOG);
            }
            sBootHandler.sendEmptyMessage(PluginBootHandler.CANCEL_DIALOG);
        }
    }

}
