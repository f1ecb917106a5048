/*
 * Drives a plugin detail page. It loads one plugin by package name from PluginController, reports
 * that plugin's state to the view, and turns the view's button actions into download, pause,
 * install, uninstall and start requests. handleOnResume reads the launch Bundle and looks the
 * plugin up. It then either shows the plugin or fetches the whole plugin list, whose result
 * arrives in onPluginListFetched. As an IPluginObserver it takes each state change it receives as
 * the new mPluginInstance and refreshes the view. mPluginInstance and pluginPkgName are shared by
 * every method, and the number passed to updateView tells which path produced the update.
 */
package org.velreren.android.plugin.ui.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.velreren.plugin.R;

import java.util.Map;

import org.velreren.android.plugin.config.PluginConfigNew;
import org.velreren.android.plugin.core.PluginController;
import org.velreren.android.plugin.core.PluginStartHelper;
import org.velreren.android.plugin.core.PluginStarter;
import org.velreren.android.plugin.custom_service.CustomServiceController;
import org.velreren.android.plugin.debug.PluginCenterDebug;
import org.velreren.android.plugin.pingback.PluginPingbackHelper;
import org.velreren.android.plugin.ui.contract.IPluginDetailContract;
import org.velreren.android.plugin.ui.views.activity.PluginActivity;
import org.velreren.android.plugin.utils.PluginServiceUtil;
import org.velreren.android.plugin.utils.PluginUtils;
import org.velreren.basecore.utils.NetWorkTypeUtils;
import com.velreren.qytraffic.basewrapper.NetworkStatus;
import org.velreren.basecore.utils.StringUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.plugincenter.exbean.CertainPlugin;
import org.velreren.video.module.plugincenter.exbean.IPluginObserver;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.RelyOnInstance;
import org.velreren.video.module.plugincenter.exbean.state.DownloadFailedState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadPausedState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadedState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadingState;
import org.velreren.video.module.plugincenter.exbean.state.InstallFailedState;
import org.velreren.video.module.plugincenter.exbean.state.InstalledState;
import org.velreren.video.module.plugincenter.exbean.state.InstallingState;
import org.velreren.video.module.plugincenter.exbean.state.OffLineState;
import org.velreren.video.module.plugincenter.exbean.state.OriginalState;
import org.velreren.video.module.plugincenter.exbean.state.UninstallFailedState;
import org.velreren.video.module.plugincenter.exbean.state.UninstalledState;
import org.velreren.video.module.plugincenter.exbean.state.UninstallingState;

public class PluginDetailPagePresenter implements CustomServiceController.ChangeCallback,
        IPluginDetailContract.IPluginDetailPresenter, IPluginObserver {

    /**
     * Codes passed to the view's onError. ERROR_CODE_NULL is returned by checkPluginData when the
     * loaded plugin may be shown.
     */
    public static final int ERROR_CODE_NULL = 0;
    public static final int ERROR_CODE_PLUGIN_OFFLINE = 1;
    public static final int ERROR_CODE_PLUGIN_NOT_EXIST = 2;
    public static final int ERROR_CODE_PLUGIN_LIST_FETCH_FAILED = 3;

    private static final String TAG = "PluginDetailPagePresenter";
    /**
     * Package name from the plugin_id extra. careAbout and onPluginListFetched match against it,
     * so it stays fixed even when upgradePlugin or a callback replaces mPluginInstance.
     */
    private String pluginPkgName;
    /**
     * The instance on screen. It is replaced by the controller lookup, the fetched list, state
     * callbacks and upgradePlugin.
     */
    private OnLineInstance mPluginInstance;
    /**
     * Read from the isInstall extra. When true, entering the page starts a download, and reaching
     * InstalledState starts the plugin.
     */
    private boolean isAutoInstall = false;
    /**
     * True when the serverid extra equals plug_center. startPlugin forwards the same marker to the
     * plugin's Intent.
     */
    private boolean isFromPluginCenter = false;
    /**
     * Read from is_from_shortcut. After an automatic start, it decides whether the page exits at
     * once or the view registers a plugin-started receiver.
     */
    private boolean isFromShortcut = false;

    public IPluginDetailContract.IPluginDetailView fragment;

    /**
     * The view receives this presenter through setPresenter before any lifecycle call reaches it.
     */
    public PluginDetailPagePresenter(IPluginDetailContract.IPluginDetailView detailFragment) {
        fragment = detailFragment;
        fragment.setPresenter(this);
    }

    @Override
    public OnLineInstance getPluginInfo() {
        return mPluginInstance;
    }

    /**
     * The whole load runs again on every resume, so the Bundle is re-read and an auto-install
     * download can be requested again. The callback registered here is removed in handleOnPause.
     */
    @Override
    public void handleOnResume(Bundle bundle) {

        initPluginData(bundle);
        CustomServiceController.registerChangeCallback(this);
        // Tells the container which package is on screen. handleOnPause resets it to an empty
        // string.
        if (fragment.getContainerActivity() instanceof PluginActivity) {
            ((PluginActivity) fragment.getContainerActivity()).setCurrentPackageName(pluginPkgName);
        }
        sendShowPingback();
    }

    @Override
    public void handleOnPause() {
        CustomServiceController.unRegisterCallbacks(this);
        if (fragment.getContainerActivity() instanceof PluginActivity) {
            ((PluginActivity) fragment.getContainerActivity()).setCurrentPackageName("");
        }
    }

    @Override
    public void onChanged() {
        // A custom-service change redraws the current instance with update type 3.
        if (fragment != null) {
            fragment.updateView(mPluginInstance, 3);
        }
    }

    private void sendShowPingback() {
        OnLineInstance info = getPluginInfo();
        // Without a loaded instance, the page-show pingback uses plugin_detail in place of a
        // package name.
        String pkgName = info != null ? info.packageName : "plugin_detail";
        PluginPingbackHelper.sendPageShowPingback(pkgName, "plugin_info");
        // Only custom-service plugins also report whether the user has switched them off.
        if (PluginServiceUtil.isCustomServicePlugin(pkgName)) {
            String states = PluginServiceUtil.isUserDisablePlugin(pkgName) ? "states_off" : "states_on";
            PluginPingbackHelper.sendDetailBtnShowPingback(pkgName, states);
        }
    }

    /**
     * Returns true only when the package name is non-empty and PluginController knows it. In that
     * case initPluginState runs before the offline check. Example: the plugin is found in
     * OffLineState with isInstall true. The download is requested first, then checkPluginData
     * returns 1, so the list is fetched again and onError(1) is shown. If the id is empty or
     * unknown, only the list fetch happens, and the answer comes in onPluginListFetched.
     */
    private boolean initPluginData(Bundle data) {
        isAutoInstall = data.getBoolean("isInstall");
        isFromShortcut = data.getBoolean("is_from_shortcut");
        pluginPkgName = data.getString("plugin_id");
        isFromPluginCenter = TextUtils.equals(data.getString("serverid", ""), "plug_center");

        boolean result = false;
        if (!TextUtils.isEmpty(pluginPkgName)) {
            mPluginInstance = PluginController.getInstance().getPluginInstance(pluginPkgName);
            if (mPluginInstance != null) {
                result = true;
                initPluginState();
            }
        }

        if (result) {
            int state = checkPluginData();
            if (state == ERROR_CODE_NULL) {
                // Update type 0 marks a view update that comes from the initial load.
                fragment.updateView(mPluginInstance, 0);
            } else {
                if (state == ERROR_CODE_PLUGIN_OFFLINE) {
                    loadPluginList();
                }
                fragment.onError(state);
            }
        } else {
            loadPluginList();
        }
        return result;
    }

    //Error code
    //1: plugin is offline
    //2: plugin is not exist
    private int checkPluginData() {
        if (mPluginInstance == null) {
            return ERROR_CODE_PLUGIN_NOT_EXIST;
        } else if (mPluginInstance.mPluginState instanceof OffLineState) {
            return ERROR_CODE_PLUGIN_OFFLINE;
        }
        return ERROR_CODE_NULL;
    }

    /**
     * On cellular, tryDownloadPlugin may leave the download recorded as paused instead of running;
     * otherwise the download starts directly. Without auto-install, a plugin already in
     * DownloadingState goes through downloadPlugin again. If canDownload refuses it,
     * forceDownloadPlugin then calls forceStartDownload.
     */
    private void initPluginState() {
        if (isAutoInstall) {
            if (PluginUtils.isInCellularNetwork()) {
                //in cellular network the download may be paused to show a notice first
                tryDownloadPlugin();
            } else {
                downloadPlugin();
            }
        } else {
            PluginDebugLog.runtimeLog(TAG, "enter pluginDetailPage not auto install plugin, isAutoInstall=false");
            OnLineInstance plugin = getPluginInfo();
            //If the plugin is in Downloading state, download it again
            if (plugin != null && plugin.mPluginState instanceof DownloadingState) {
                downloadPlugin();
            }
        }
    }

    /**
     * The parameter hides the field of the same name; onPluginStateChanged passes true. The plugin
     * is started first. Then, only when the argument is true, the page either exits or, when
     * opened from a shortcut, waits through a receiver registered by the view.
     */
    @Override
    public void wakeupPlugin(boolean isAutoInstall) {
        PluginDebugLog.runtimeLog(TAG, "wakeupPlugin, pkgName=" + pluginPkgName);
        startPlugin();
        if (isAutoInstall && fragment != null) {
            if (isFromShortcut) {
                fragment.registerPluginStartedReceiver();
            } else {
                fragment.exitDetailPage();
            }
        }
    }

    @Override
    public void startPlugin() {
        // Nothing starts without an instance that has a package name, or without the container
        // activity and its Intent.
        OnLineInstance plugin = getPluginInfo();
        if (plugin != null && !TextUtils.isEmpty(plugin.packageName)) {
            Intent intent = new Intent();
            Activity activity = null;
            if (fragment != null && (activity = fragment.getContainerActivity()) != null
                    && activity.getIntent() != null) {
                String action = activity.getIntent().getAction();
                Bundle bundle = activity.getIntent().getExtras();
                Uri data = activity.getIntent().getData();

                if (bundle != null) {
                    // A non-empty plugin_intent_jump_extra is handed to goToPlugin, and all the
                    // Intent building below is skipped.
                    String blockValue = bundle.getString("plugin_intent_jump_extra", "");
                    if (!TextUtils.isEmpty(blockValue)) {
                        PluginStarter.goToPlugin(activity, plugin.packageName, blockValue);
                        return;
                    }
                }
                // Only these two actions are copied to the new Intent. With any other action, or
                // none, the plugin is addressed through the plugin_id extra instead.
                if (!StringUtils.isEmpty(action)
                        && ("PLUGIN_ISHOW_HOMEPAGE".equals(action)
                        || "PLUGIN_ISHOW_LIVEROOM".equals(action))) {
                    intent.setAction(action);
                } else {
                    intent.putExtra("plugin_id", plugin.packageName);
                }
                //Distinguish plugin jump from/not from plugin center
                if (isFromPluginCenter) {
                    intent.putExtra("serverid", "plug_center");
                }
                // The original extras are added after plugin_id and serverid, so keys with those
                // names in the launching Bundle overwrite them.
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                if (data != null) {
                    intent.setData(data);
                }
                PluginStarter.invokePlugin(activity, intent);
            }
        }
    }

    @Override
    public void loadPluginList() {
        // The fetch result arrives later in onPluginListFetched, which dismisses the loading bar.
        if (fragment != null) {
            /*
             * 当所有Plugin全部禁用后,不弹出loading
             */
            if (PluginStartHelper.isAllPluginDisabled()) {
                // With every plugin disabled, no fetch is made and the page is closed.
                fragment.dismissLoadingDialog();
                fragment.exitDetailPage();
            } else {
                fragment.dismissLoadExceptionView();
                fragment.showLoadingDialog(fragment.getContainerActivity().getString(R.string.qyplugin_loading_net));
                PluginController.getInstance().fetchPluginList();
            }
        }
    }

    @Override
    public boolean showStartAction() {
        if (getPluginInfo() == null) {
            return false;
        }
        if (PluginCenterDebug.isPluginDebugMode()) {
            return true;
        }
        return false;
    }

    @Override
    public void installPlugin() {
        // The same reason string is used for the canInstall check and for the install call. A
        // missing state or a refusal produces a failure toast.
        OnLineInstance plugin = getPluginInfo();
        if (plugin != null && plugin.mPluginState != null
                && plugin.mPluginState.canInstall("manually install")) {
            PluginController.getInstance().installPlugin(plugin, "manually install");
        } else {
            ToastUtils.defaultToast(QyContext.sAppContext, R.string.plugin_install_verify_fail);
        }
    }

    @Override
    public void uninstallPlugin() {
        // Unlike installPlugin, a refusal here produces no toast, only no action.
        OnLineInstance plugin = getPluginInfo();
        if (plugin != null && plugin.mPluginState != null
                && plugin.mPluginState.canUninstall("manually uninstall")) {
            PluginController.getInstance().unInstallPlugin(plugin, "manually uninstall");
        }
    }

    /**
     * When offline, any running download is paused and tips are shown, and nothing starts.
     * Otherwise the order is fixed. The relied-upon plugins of a RelyOnInstance go through
     * forceDownloadPlugin first. Then, for packages in sLivenetPlugins, the livenet base plugin
     * and the big core library are requested. The plugin itself comes last.
     */
    @Override
    public void downloadPlugin() {
        if (PluginUtils.isNetworkOff()) {
            PluginDebugLog.downloadLog(TAG, "downloadPlugin network is offline, try to pause download");
            tryPauseDownloadPlugin();
            fragment.showNetworkOffTips();
            return;
        }

        OnLineInstance plugin = getPluginInfo();
        if(plugin instanceof RelyOnInstance) {
            PluginDebugLog.downloadLog(TAG, "This is a RelyOnInstance");
            Map<String, CertainPlugin> reliedPlugins = ((RelyOnInstance) plugin).mReliedPlugins;
            for(Map.Entry<String, CertainPlugin> ent : reliedPlugins.entrySet()) {
                forceDownloadPlugin(ent.getValue().getDisplayedInstance());
            }
        }

        if(PluginConfigNew.sLivenetPlugins.contains(plugin.packageName)) {
            tryDownloadLivenetPlugin();
            PluginUtils.downloadBigCoreLibIfNeed(fragment.getContainerActivity(), true);
        }

        forceDownloadPlugin(plugin);
    }

    /**
     * On Wi-Fi the base plugin goes through forceDownloadPlugin, which can also restart a
     * downloading or paused one. Otherwise it is only requested with the auto download reason,
     * without that forced fallback. A missing base plugin is logged and skipped.
     */
    private void tryDownloadLivenetPlugin() {
        OnLineInstance live = PluginController.getInstance().getPluginInstance("com.velreren.live.base");
        if(live == null) {
            PluginDebugLog.runtimeLog(TAG, "livenet plugin is not available");
            return;
        }

        PluginDebugLog.runtimeLog(TAG, "tryDownloadLivenetPlugin: " + live);
        if(PluginUtils.isUnderWifi()) {
            forceDownloadPlugin(live);
        } else {
            PluginController.getInstance().downloadPlugin(live, "auto download");
        }
    }

    @Override
    public void upgradePlugin() {
        OnLineInstance curPlugin = getPluginInfo();
        OnLineInstance upgrade = curPlugin != null ? curPlugin.getUpgradeInstance() : null;
        if (upgrade != null) {
            mPluginInstance = upgrade;
            downloadPlugin();
        }
    }

    @Override
    public void tryDownloadPlugin() {
        if (shouldShowPauseNotice()) {
            OnLineInstance curPlugin = PluginController.getInstance().getCorrespondingInstance(getPluginInfo());
            if (curPlugin != null) {
                curPlugin.mPluginState.downloading("auto download", curPlugin.mPluginDownloadObject);
                curPlugin.mPluginState.downloadPaused("auto pause download", curPlugin.mPluginDownloadObject);
                pauseDownloadPlugin();
            }
        } else {
            downloadPlugin();
        }
    }

    @Override
    public void pauseDownloadPlugin() {
        OnLineInstance plugin = getPluginInfo();
        if (plugin != null && plugin.mPluginState != null
                && plugin.mPluginState.canPauseDownload("manually pause download")) {
            OnLineInstance curPlugin = PluginController.getInstance().getCorrespondingInstance(plugin);
            PluginController.getInstance().pauseDownload(curPlugin, "manually pause download");
        } else {
            PluginDebugLog.runtimeLog(TAG, "plugin error state, cannot be paused manually");
        }
    }

    /**
     * Used when the network is off. A pausable download is paused with the auto reason. A plugin
     * that is already paused is moved to downloading and back to paused, so it is paused again
     * with the auto pause download reason before pauseDownload is repeated. Any other state is
     * only logged.
     */
    public void tryPauseDownloadPlugin() {
        OnLineInstance plugin = getPluginInfo();
        if (plugin != null && plugin.mPluginState != null) {
            if (plugin.mPluginState.canPauseDownload("auto pause download")) {
                OnLineInstance curPlugin = PluginController.getInstance().getCorrespondingInstance(plugin);
                PluginController.getInstance().pauseDownload(curPlugin, "auto pause download");
            } else if (plugin.mPluginState instanceof DownloadPausedState) {
                OnLineInstance curPlugin = PluginController.getInstance().getCorrespondingInstance(plugin);
                curPlugin.mPluginState.downloading("auto download", curPlugin.mPluginDownloadObject);
                curPlugin.mPluginState.downloadPaused("auto pause download", curPlugin.mPluginDownloadObject);
                PluginController.getInstance().pauseDownload(curPlugin, "auto pause download");
            } else {
                PluginDebugLog.runtimeLog(TAG, "plugin error state, cannot be paused auto");
            }
        } else {
            PluginDebugLog.runtimeLog(TAG, "plugin error state, cannot be paused auto");
        }
    }

    @Override
    public void onPluginListChanged(Map<String, CertainPlugin> map) {

    }

    @Override
    public void onPluginStateChanged(OnLineInstance info) {
        if (info == null) {
            return;
        }
        mPluginInstance = info;
        PluginDebugLog.log(TAG, "onPluginStateChanged state=" + mPluginInstance.mPluginState.toString());
        if (mPluginInstance.mPluginState instanceof DownloadedState) {
            PluginDebugLog.log(TAG, "onPluginStateChanged:DownloadedState, autoInstall=" + isAutoInstall);
        } else if (mPluginInstance.mPluginState instanceof DownloadingState) {
            PluginDebugLog.log(TAG, "onPluginStateChanged:DownloadingState");
        } else if (mPluginInstance.mPluginState instanceof DownloadPausedState) {
            PluginDebugLog.log(TAG, "onPluginStateChanged:DownloadPausedState");
        } else if (mPluginInstance.mPluginState instanceof DownloadFailedState) {
            PluginDebugLog.log(TAG, "onPluginStateChanged:DownloadFailedState");
        } else if (mPluginInstance.mPluginState instanceof InstallFailedState) {
            PluginDebugLog.log(TAG, "onPluginStateChanged:InstallFailedState");
        } else if (mPluginInstance.mPluginState instanceof InstalledState) {
            PluginDebugLog.log(TAG, "onPluginStateChanged:InstalledState");
            if (isAutoInstall) {
                wakeupPlugin(true);
                PluginDebugLog.log(TAG, "onPluginStateChanged:InstalledState, autoInstall=" + isAutoInstall);
            } else {
                PluginDebugLog.log(TAG, "onPluginStateChanged:InstalledState");
            }
        } else if (mPluginInstance.mPluginState instanceof UninstallFailedState
                || mPluginInstance.mPluginState instanceof UninstalledState) {
            PluginDebugLog.log(TAG, "onPluginStateChanged:UninstalledState");
        } else if (mPluginInstance.mPluginState instanceof OffLineState) {
            PluginDebugLog.log(TAG, "onPluginStateChanged:OffLineState");
            fragment.onError(ERROR_CODE_PLUGIN_OFFLINE);
            return;
        } else if (mPluginInstance.mPluginState instanceof UninstallingState) {
            PluginDebugLog.log(TAG, "onPluginStateChanged:UninstallingState");
        } else if (mPluginInstance.mPluginState instanceof InstallingState) {
            PluginDebugLog.log(TAG, "onPluginStateChanged:InstallingState");
        } else if (mPluginInstance.mPluginState instanceof OriginalState) {
            PluginDebugLog.log(TAG, "onPluginStateChanged:OriginalState");
            if(mPluginInstance instanceof RelyOnInstance && ((RelyOnInstance) mPluginInstance).isReliedUponOffline()) {
                fragment.onError(ERROR_CODE_PLUGIN_OFFLINE);
                return;
            }
        }
        fragment.updateView(info, 2);
    }

    @Override
    public void onPluginListFetched(boolean success, Map<String, CertainPlugin> map) {
        // Examples: success with no entry for pluginPkgName gives error 2, and failure gives error
        // 3. A found entry in OffLineState gives error 1 through checkPluginData but, unlike
        // initPluginData, starts no new fetch here. Update type 1 marks a view update that comes
        // from the list.
        fragment.dismissLoadingBar();
        if (success) {
            CertainPlugin plugin = map.get(pluginPkgName);
            if (plugin != null) {
                mPluginInstance = plugin.getDisplayedInstance();

                int result = checkPluginData();
                if (result == ERROR_CODE_NULL) {
                    fragment.updateView(mPluginInstance, 1);
                } else {
                    fragment.onError(result);
                }
            } else {
                fragment.onError(ERROR_CODE_PLUGIN_NOT_EXIST);
            }
        } else {
            fragment.onError(ERROR_CODE_PLUGIN_LIST_FETCH_FAILED);
        }
    }

    @Override
    public boolean careAbout(OnLineInstance info) {
        return info != null && !TextUtils.isEmpty(info.packageName) &&
                TextUtils.equals(info.packageName, pluginPkgName) &&
                (mPluginInstance == null || mPluginInstance.compareTo(info) == 0);
    }

    /**
     * There are three outcomes: a normal download when canDownload allows it, a forced start for
     * downloading or paused states, or download tips for any other state. Null instances and null
     * states are skipped, which also covers relied-upon entries with no displayed instance.
     */
    private void forceDownloadPlugin(OnLineInstance instance) {
        if(instance == null || instance.mPluginState == null) {
            return;
        }

        PluginDebugLog.downloadFormatLog(TAG, "forceDownload plugin: %s", instance);
        if (instance.mPluginState.canDownload("manually download")) {
            PluginController.getInstance().downloadPlugin(instance, "manually download");
        } else if ((instance.mPluginState instanceof DownloadingState)
                || (instance.mPluginState instanceof DownloadPausedState)) {
            PluginController.getInstance().forceStartDownload(instance);
        } else {
            fragment.showDownloadTips(instance);
        }
    }


    /**
     * Only 2G, 3G and 4G count as cellular; any other network status returns false.
     */
    private static boolean isInCellularNetwork() {
        NetworkStatus status = NetWorkTypeUtils.getNetworkStatus(QyContext.sAppContext);
        return status == NetworkStatus.MOBILE_2G || status == NetworkStatus.MOBILE_3G
                || status == NetworkStatus.MOBILE_4G;
    }

    @Override
    public boolean shouldShowPauseNotice() {
        OnLineInstance instance = getPluginInfo();
        return isInCellularNetwork() && instance != null && instance.mPluginDownloadObject != null
                && !"manually pause download".equals(instance.mPluginState.mStateReason);
    }
}
