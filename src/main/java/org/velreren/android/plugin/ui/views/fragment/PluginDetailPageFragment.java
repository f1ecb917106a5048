/*
 * Shows one plugin's detail page and turns taps into requests to download, pause, install,
 * uninstall, start, upgrade, or hide or show a custom service. The fragment is the view side of a
 * presenter. Lifecycle callbacks pass the arguments to the presenter and register it as a plugin
 * observer. The presenter then calls back into updateView, the tip methods, onError and
 * exitDetailPage. updateView first resets the widgets through showCommonView and then applies the
 * branch for the instance's current state class, so each refresh repaints from a known baseline. A
 * main-looper handler arms a two-minute check while a plugin is installing, and dialog and
 * broadcast callbacks reach the fragment only through weak references.
 */
package org.velreren.android.plugin.ui.views.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velreren.plugin.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;

import org.velreren.android.plugin.config.PluginConfig;
import org.velreren.android.plugin.core.PluginController;
import org.velreren.android.plugin.core.PluginStartHelper;
import org.velreren.android.plugin.custom_service.CustomServiceController;
import org.velreren.android.plugin.custom_service.CustomServiceSetPwdDialog;
import org.velreren.android.plugin.custom_service.CustomServiceVerifyPwdDialog;
import org.velreren.android.plugin.debug.PluginCenterDebug;
import org.velreren.android.plugin.exception.PluginErrorConstant;
import org.velreren.android.plugin.pingback.PluginPingbackHelper;
import org.velreren.android.plugin.ui.IPluginDialogStateChangeListener;
import org.velreren.android.plugin.ui.PluginDownloadAndUninstallDialog;
import org.velreren.android.plugin.ui.contract.IPluginDetailContract;
import org.velreren.android.plugin.ui.contract.IPluginDetailContract.IPluginDetailPresenter;
import org.velreren.android.plugin.ui.contract.IPluginDetailContract.IPluginDetailView;
import org.velreren.android.plugin.ui.presenter.PluginDetailPagePresenter;
import org.velreren.android.plugin.ui.views.activity.PluginActivity;
import org.velreren.android.plugin.utils.PluginServiceUtil;
import org.velreren.android.plugin.utils.PluginUtils;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.InverseTextView;
import org.velreren.basecore.widget.Titlebar;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.plugincenter.exbean.CertainPlugin;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.RelyOnInstance;
import org.velreren.video.module.plugincenter.exbean.SdcardInstance;
import org.velreren.video.module.plugincenter.exbean.state.DownloadFailedState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadPausedState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadedState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadingState;
import org.velreren.video.module.plugincenter.exbean.state.InstallFailedState;
import org.velreren.video.module.plugincenter.exbean.state.InstalledState;
import org.velreren.video.module.plugincenter.exbean.state.InstallingState;
import org.velreren.video.module.plugincenter.exbean.state.UninstalledState;
import org.velreren.video.module.plugincenter.exbean.state.UninstallingState;

public class PluginDetailPageFragment extends PluginBaseFragment
        implements View.OnClickListener, IPluginDetailView {
    private static final String TAG = "PluginDetailFragment";

    /**
     * Message code for the delayed installing-state check. updateView and onPause both remove it,
     * so at most the latest installing update keeps one pending.
     */
    private static final int MSG_CHECK_INSTALLING_STATE = 100;
    /**
     * 120 * 1000 ms is two minutes: the wait before a plugin still in the installing state is
     * treated as stuck.
     */
    private static final long TIMEOUT = 120 * 1000;

    /**
     * Created in onActivityCreated. setPresenter casts to the concrete class, so passing any other
     * IPluginDetailPresenter implementation throws ClassCastException.
     */
    private PluginDetailPagePresenter mPresenter;
    private TextView pluginSize;
    private TextView pluginName;
    private TextView pluginVersion;
    private TextView pluginDesp;
    private ImageView pluginIcon;
    private TextView pluginStartBtn;
    private InverseTextView pluginStateBtn;
    private TextView pluginAdvancedDesp;
    private TextView pluginAdvancedDespTitle;

    // VIEWS for isCustomServicePlugin
    private TextView pluginSwitch;
    private TextView pluginServiceTips;

    private ProgressBar pluginDownloadBar;
    private TextView pluginPauseTips;
    private TextView pluginInstallTips;
    private FrameLayout pluginStateContainer;
    /**
     * Package name read from the "plugin_id" argument. It picks the titlebar menus and names the
     * plugin in error toasts, independent of the instance the presenter later supplies.
     */
    private String pluginPkgName;
    /**
     * Counts manual install retries from the install-failed state. After three, the saved APK is
     * deleted and a fresh download starts, which resets the count to zero.
     */
    private int retryInstall = 0;
    /**
     * Bound to the main looper, so the timeout check changes plugin state on the same thread as
     * the click handlers and updateView.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHECK_INSTALLING_STATE:
                    // Reaching this means no updateView arrived within TIMEOUT, because every
                    // updateView removes the pending message first; the state is still checked
                    // again here.
                    OnLineInstance onLineInstance = mPresenter.getPluginInfo();
                    if (onLineInstance != null && onLineInstance.mPluginState instanceof InstallingState) {
                        PluginDebugLog.runtimeLog(TAG, "check installing state: timeout");
                        String reason = "install plugin timeout";
                        if (onLineInstance instanceof RelyOnInstance) { // 如果是依赖了其它插件
                            RelyOnInstance relyOnInstance = (RelyOnInstance) onLineInstance;
                            Map<String, CertainPlugin> reliedPlugins = relyOnInstance.mReliedPlugins;
                            // Each relied plugin that has a displayed instance not yet installed
                            // is appended. With two such plugins, the reason names both in map
                            // iteration order.
                            for (Map.Entry<String, CertainPlugin> entry : reliedPlugins.entrySet()) {
                                CertainPlugin reliedPlugin = entry.getValue();
                                OnLineInstance reliedInstance = reliedPlugin.getDisplayedInstance();
                                if (reliedInstance == null || reliedInstance.mPluginState instanceof InstalledState) {
                                    continue;
                                }
                                reason += " due to relied plugin " + reliedInstance.packageName + " not ready";
                            }
                        }
                        // After this switch, the next tap on the state button goes through the
                        // install-failed retry branch in onClick.
                        onLineInstance.switchToInstallFailedState(reason);
                    }
                    break;
            }
        }
    };
    /**
     * Non-null only while registered. The null checks in register and unregister make repeated
     * calls harmless.
     */
    private BroadcastReceiver receiver = null;

    /**
     * Public no-argument constructor, as the fragment framework needs to recreate fragments. All
     * inputs arrive through the arguments bundle.
     */
    public PluginDetailPageFragment() {
    }

    @Override
    public void setPresenter(IPluginDetailPresenter presenter) {
        mPresenter = (PluginDetailPagePresenter) presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_plugin_detail, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mHostActivity = getActivity();

        // Assumes the fragment was given an arguments bundle; without one this line throws.
        pluginPkgName = getArguments().getString("plugin_id");
        // With no package name, the page shows a toast and asks to close. exitDetailPage only
        // requests closing, so the rest of the method still runs.
        if (TextUtils.isEmpty(pluginPkgName)) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                ToastUtils.defaultToast(activity, R.string.qyplugin_loading_failed_retry);
            }
            exitDetailPage();
        }

        findViews(getView());
        mPresenter = new PluginDetailPagePresenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.handleOnResume(getArguments());
        PluginController.getInstance().registerPluginObserver(mPresenter);
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.handleOnPause();
        mHandler.removeMessages(MSG_CHECK_INSTALLING_STATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PluginController.getInstance().unRegisterPluginObserver(mPresenter);
        unregisterPluginStartedReceiver();
    }

    /**
     * The state button, start button and service switch all route to onClick, which tells them
     * apart by view id.
     */
    private void findViews(View container) {
        pluginIcon = (ImageView) container.findViewById(R.id.plugin_icon);
        pluginName = (TextView) container.findViewById(R.id.plugin_name);
        pluginInstallTips = (TextView) container.findViewById(R.id.plugin_install_tips);
        pluginVersion = (TextView) container.findViewById(R.id.plugin_version);
        pluginSize = (TextView) container.findViewById(R.id.plugin_size);
        pluginStateContainer = (FrameLayout)container.findViewById(R.id.plugin_state_container);
        pluginDesp = (TextView) container.findViewById(R.id.plugin_desp);
        pluginDownloadBar = (ProgressBar) container.findViewById(R.id.plugin_download_progress_bar);
        pluginStateBtn = (InverseTextView) container.findViewById(R.id.plugin_state);
        pluginPauseTips = (TextView) container.findViewById(R.id.plugin_download_pause_tips);
        pluginStartBtn = (TextView) container.findViewById(R.id.plugin_start);
        pluginStateBtn.setOnClickListener(this);
        pluginStartBtn.setOnClickListener(this);

        pluginAdvancedDespTitle = (TextView) container.findViewById(R.id.plugin_advanced_feature);
        pluginAdvancedDesp = (TextView) container.findViewById(R.id.plugin_advanced_desp);
        pluginSwitch = (TextView) container.findViewById(R.id.plugin_switch_btn);
        pluginServiceTips = (TextView) container.findViewById(R.id.plugin_service_tips);
        pluginSwitch.setOnClickListener(this);
    }

    @Override
    public void updateView(OnLineInstance instance, int type) {
        if (instance == null) {
            exitDetailPage();
            return;
        }

        if (isAdded()) {
            PluginDebugLog.runtimeFormatLog(TAG, "updateView plugin pkgName=%s, state=%s",
                    instance.packageName, instance.mPluginState.toString());
            // Cancels any earlier timeout before painting. Only the installing branch re-arms it,
            // so leaving that state clears the check.
            mHandler.removeMessages(MSG_CHECK_INSTALLING_STATE);

            // Resets every widget to the neutral install look. The state branches below only
            // change what differs from that baseline.
            showCommonView(instance);
            if (instance.mPluginState instanceof DownloadingState) {
                showDownloadingView(instance);
            } else if (instance.mPluginState instanceof DownloadPausedState) {
                showDownloadPausedView(instance);
            } else if (instance.mPluginState instanceof DownloadedState) {
                pluginStateBtn.setText(R.string.plugin_install);
            } else if (instance.mPluginState instanceof InstallingState) {
                // Because the old message was removed above, each installing update restarts the
                // full two-minute window rather than keeping the first deadline.
                pluginStateBtn.setText(R.string.qyplugin_package_installing);
                //检查installing时插件状态是否为installed
                mHandler.sendEmptyMessageDelayed(MSG_CHECK_INSTALLING_STATE, TIMEOUT);
            } else if (instance.mPluginState instanceof InstalledState) {
                // For example, an installed update with type 2 shows the success toast once. A
                // later repaint of the same state with another type does not.
                if (type == 2) {
                    ToastUtils.defaultToast(mHostActivity, R.string.qyplugin_package_install_success);
                }

                showUninstallBtn(instance);
                showInstalledTips(instance);
                pluginDownloadBar.setVisibility(View.GONE);
                // An upgrade instance switches the label to update. onClick makes the same check
                // to choose between upgradePlugin and startPlugin.
                if (mPresenter.showStartAction()) {
                    pluginStartBtn.setVisibility(View.VISIBLE);
                    pluginStartBtn.setText(instance.getUpgradeInstance() != null ? R.string.plugin_update : R.string.plugin_start);
                }
            } else if (instance.mPluginState instanceof UninstallingState) {
                if (type == 2) {
                    pluginStateBtn.setText(R.string.qyplugin_package_uninstalling);
                }
            } else if (instance.mPluginState instanceof UninstalledState) {
                if (type == 2) {
                    ToastUtils.defaultToast(mHostActivity, R.string.qyplugin_package_uninstall_success);
                }
            } else if (instance.mPluginState instanceof InstallFailedState) {
                // Both failure states show the reason text and a toast on every repaint, whatever
                // the type.
                showErrorTips(instance);
                ToastUtils.defaultToast(mHostActivity, R.string.qyplugin_package_install_failed_retry);
            } else if (instance.mPluginState instanceof DownloadFailedState) {
                showErrorTips(instance);
                ToastUtils.defaultToast(mHostActivity, R.string.qyplugin_download_failed_retry);
            }
        }
    }

    /**
     * Also called by the dialog listener when a download prompt ends with code 101, which restores
     * this baseline without a full update.
     */
    private void showCommonView(OnLineInstance instance) {
        loadPluginIcon(pluginIcon, instance);
        String pluginNameS = instance.name;
        if (!TextUtils.isEmpty(pluginNameS)) {
            setTitlebar(pluginNameS);
            pluginName.setText(pluginNameS);
        }

        pluginVersion.setText(mHostActivity.getString(R.string.plugin_version, instance.plugin_ver));
        // byte2XB turns the raw byte count into a readable size for the formatted label.
        String allSize = StringUtils.byte2XB(instance.pluginTotalSize);
        pluginSize.setText(mHostActivity.getString(R.string.plugin_filesize, allSize));
        pluginSize.setVisibility(View.VISIBLE);
        pluginDesp.setText(instance.desc);

        pluginStateContainer.setVisibility(View.VISIBLE);
        // The bar and the state button are both set to 100, so no partial progress from an earlier
        // download stays on screen.
        pluginDownloadBar.setProgress(100);
        pluginDownloadBar.setVisibility(View.VISIBLE);
        pluginStateBtn.setVisibility(View.VISIBLE);
        pluginStateBtn.setText(R.string.plugin_install);
        pluginStateBtn.setTextColor(Color.WHITE);
        pluginStateBtn.setProgress(100);
        // A null background clears the uninstall background that showUninstallBtn sets in the
        // installed state.
        pluginStateBtn.setBackgroundDrawable(null);
        pluginInstallTips.setVisibility(View.INVISIBLE);
        showInstalledTips(instance);
        pluginPauseTips.setVisibility(View.GONE);
        pluginStartBtn.setVisibility(View.GONE);

        // Runs last so a disabled custom service can hide the size and state controls this method
        // just made visible.
        showCustomService(instance);
    }

    /**
     * For custom-service plugins, shows the advanced section and a switch whose label and selected
     * state follow the user-disabled flag. Other plugins get all four service views hidden.
     */
    private void showCustomService(OnLineInstance instance) {

        String packageName = instance.packageName;
        if (PluginServiceUtil.isCustomServicePlugin(packageName)) {
            pluginAdvancedDespTitle.setVisibility(View.VISIBLE);
            pluginAdvancedDesp.setVisibility(View.VISIBLE);

            String advancedTips = getString(R.string.plugin_advanced_feature_detail, instance.name);
            pluginAdvancedDesp.setText(advancedTips);

            boolean isUserDisabled = PluginServiceUtil.isUserDisablePlugin(packageName);
            String switchBtnTitle = getString(isUserDisabled
                    ? R.string.plugin_open_service
                    : R.string.plugin_hidden_service,
                    instance.name);
            pluginSwitch.setText(switchBtnTitle);
            pluginSwitch.setSelected(isUserDisabled);

            // The inserted word follows the same disabled flag as the switch label, so the tip and
            // the button describe the same action.
            String tips = getString(R.string.plugin_custom_service_tips,
                    isUserDisabled ? "开启" : "隐藏",
                    instance.name);
            pluginServiceTips.setText(tips);

            // A user-disabled service hides the size and the whole install/uninstall area.
            if (isUserDisabled) {
                pluginSize.setVisibility(View.GONE);
                pluginStateContainer.setVisibility(View.GONE);
            }
        } else {
            pluginAdvancedDespTitle.setVisibility(View.GONE);
            pluginAdvancedDesp.setVisibility(View.GONE);
            pluginSwitch.setVisibility(View.GONE);
            pluginServiceTips.setVisibility(View.GONE);
        }
    }

    /**
     * The state container is always visible in debug mode. Otherwise it shows only when
     * isAllowUninstall is 1 and the service is not user-disabled. The button is restyled as
     * uninstall even when hidden.
     */
    private void showUninstallBtn(OnLineInstance instance) {
        boolean isDisabled = PluginServiceUtil.isUserDisablePlugin(instance.packageName);
        if (PluginCenterDebug.isPluginDebugMode()) {
            pluginStateContainer.setVisibility(View.VISIBLE);
        } else if (instance.isAllowUninstall == 1 && !isDisabled) {
            pluginStateContainer.setVisibility(View.VISIBLE);
        } else {
            pluginStateContainer.setVisibility(View.GONE);
        }
        pluginStateBtn.setTextColor(0xFF666666);
        // getContainerActivity is used instead of the field so the activity reference is filled in
        // if it is still null.
        Drawable drawable = getContainerActivity().getResources().getDrawable(R.drawable.plugin_detail_uninstall_bg);
        pluginStateBtn.setBackgroundDrawable(drawable);
        pluginStateBtn.setText(R.string.plugin_uninstall);
    }

    /**
     * A null plugin counts as not installed. For an SdcardInstance the tip gains a colored suffix:
     * with a base tip of length n, the span covers n to n+6.
     */
    private void showInstalledTips(OnLineInstance plugin) {
        pluginInstallTips.setVisibility(View.VISIBLE);
        boolean installed = plugin != null && plugin.mPluginState instanceof InstalledState;
        CharSequence tips = installed ? getString(R.string.plugin_install_state) : getString(R.string.plugin_uninstall_state);
        if (plugin instanceof SdcardInstance) {
            String tips2 = tips + "sdcard";
            SpannableStringBuilder builder = new SpannableStringBuilder(tips2);
            // SPAN_EXCLUSIVE_INCLUSIVE extends the color to any text later appended at the end.
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ff941f")), tips.length(), tips2.length(), Spanned
                    .SPAN_EXCLUSIVE_INCLUSIVE);
            pluginInstallTips.setText(builder);
        } else {
            pluginInstallTips.setText(tips);
        }
    }

    @Override
    public void showDownloadTips(OnLineInstance instance) {
        OnLineInstance detailPluginInfo = mPresenter.getPluginInfo();
        if (!TextUtils.equals(detailPluginInfo.packageName, instance.packageName)) {
            PluginDebugLog.runtimeLog(TAG, "showDownloadTips packageName not match");
            return;
        }

        CharSequence tips = "";
        if (detailPluginInfo instanceof RelyOnInstance) { // 如果是依赖了其它插件
            RelyOnInstance relyOnInstance = (RelyOnInstance) detailPluginInfo;
            // If the plugin's own part allows a manual download, the fault is placed on a relied
            // plugin whose state refuses a relied-upon download; if none does, the reason is
            // unknown.
            if (relyOnInstance.mSelfInstance.mPluginState.canDownload("manually download")) {
                Map<String, CertainPlugin> reliedPlugins = relyOnInstance.mReliedPlugins;
                boolean isOffline = false;
                for (Map.Entry<String, CertainPlugin> entry : reliedPlugins.entrySet()) {
                    CertainPlugin reliedPlugin = entry.getValue();
                    OnLineInstance reliedInstance = reliedPlugin.getDisplayedInstance();
                    if (reliedInstance != null && !reliedInstance.mPluginState.canReliedUponDownload("manually download")) {
                        isOffline = true;
                        tips = "cannot download due to relied plugin " + reliedInstance.packageName + " is offline";
                        // Stops at the first offline relied plugin, so only that one is named in
                        // the tip.
                        break;
                    }
                }
                if (!isOffline) {
                    tips = "cannot download due to unknown reason";
                }
            } else {
                // This message reports the combined instance's state, while the check above tested
                // the self instance's state.
                tips = "cannot download due to illegal state: " + relyOnInstance.mPluginState.toString();
            }
        } else {
            tips = "cannot download due to illegal state: " + detailPluginInfo.mPluginState.toString();
        }
        pluginPauseTips.setText(tips);
        pluginPauseTips.setVisibility(View.VISIBLE);
    }

    /**
     * The error text comes from PluginErrorConstant with the state's reason appended on a new
     * line; after a timeout this is the reason built by the handler.
     */
    private void showErrorTips(OnLineInstance instance) {
        CharSequence tips = PluginErrorConstant.getErrorTips(mHostActivity, instance);
        tips = tips + "\nreason: " + instance.mPluginState.mStateReason;
        pluginPauseTips.setText(tips);
        pluginPauseTips.setVisibility(View.VISIBLE);
    }

    /**
     * A non-empty URL goes to ImageLoader through the view tag, since loadImage receives only the
     * view. Without a URL, hidden plugins (invisible > 0) get a generated drawable and others get
     * the stock icon.
     */
    private void loadPluginIcon(ImageView imageView, OnLineInstance plugin) {
        String iconUrl = plugin.plugin_icon_url;

        if (!TextUtils.isEmpty(iconUrl)) {
            imageView.setTag(iconUrl);
            ImageLoader.loadImage(imageView);
        } else if (plugin.invisible > 0) {
            imageView.setImageDrawable(createDefaultIcon(plugin.packageName));
        } else {
            imageView.setImageResource(R.drawable.plugin_center_icon_default);
        }
    }

    /**
     * Builds a green rectangle with 10 dp corners converted to pixels. The same shape is returned
     * for any package name.
     */
    public Drawable createDefaultIcon(String pkgName) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(0xFF0FD371);
        gd.setCornerRadius(UIUtils.dip2px(10.0F));
        return gd;
    }

    /**
     * Downloading only needs fresh numbers: updateProgress puts the downloaded size on the button
     * and the percentage on both progress widgets.
     */
    private void showDownloadingView(OnLineInstance plugin) {
        updateProgress(plugin);
    }

    /**
     * Keeps the last progress and relabels the button as continue. The tip is chosen in priority
     * order: no network first, then the presenter's notice, otherwise none.
     */
    private void showDownloadPausedView(OnLineInstance plugin) {
        updateProgress(plugin);
        pluginStateBtn.setText(R.string.plugin_download_continue);
        if (PluginUtils.isNetworkOff()) {
            pluginPauseTips.setText(R.string.qyplugin_phone_download_no_net);
            pluginPauseTips.setVisibility(View.VISIBLE);
        } else if (mPresenter.shouldShowPauseNotice()) {
            pluginPauseTips.setText(R.string.plugin_detail_text_downloading_notice);
            pluginPauseTips.setVisibility(View.VISIBLE);
        } else {
            pluginPauseTips.setVisibility(View.GONE);
        }

    }

    @Override
    public void showNetworkOffTips() {
        pluginPauseTips.setText(R.string.qyplugin_phone_download_no_net);
        pluginPauseTips.setVisibility(View.VISIBLE);
        ToastUtils.defaultToast(mHostActivity, R.string.qyplugin_phone_download_error_data);
    }

    //当前插件的下载进度
    private void updateProgress(OnLineInstance onLineInstance) {
        // The bar and the state button share the same percentage, and the button's text is
        // replaced by the downloaded size.
        int progress = getDownloadProcess(onLineInstance);
        String downloadSize = getPrintablePluginDownloadedSize(onLineInstance);
        PluginDebugLog.downloadFormatLog(TAG, "updateProgress progress=%d", progress);
        pluginDownloadBar.setProgress(progress);
        pluginStateBtn.setText(downloadSize);
        pluginStateBtn.setProgress(progress);
    }

    /**
     * For a RelyOnInstance, only its own part is measured. The result stays "0MB" when the
     * instance is null or pluginTotalSize is not positive.
     */
    private String getPrintablePluginDownloadedSize(OnLineInstance onLineInstance) {
        if (onLineInstance instanceof RelyOnInstance) {
            onLineInstance = ((RelyOnInstance) onLineInstance).mSelfInstance;
        }

        String download_size = "0MB";
        if (onLineInstance != null) {
            PluginDebugLog.downloadFormatLog(TAG, "getPrintablePluginDownloadedSize onLineInstance %s", onLineInstance);
            if (onLineInstance.pluginTotalSize > 0) {
                long pluginDownloadedBytes = onLineInstance.getDownloadedBytes() > 0 ? onLineInstance.getDownloadedBytes() : 0;
                // A non-positive reported total falls back to pluginTotalSize, the same fallback
                // getDownloadProcess uses.
                long downloadTotalBytes = onLineInstance.getDownloadTotalBytes() > 0 ? onLineInstance.getDownloadTotalBytes() : onLineInstance.pluginTotalSize;
                // "B" is appended only when the count is at least 1024 bytes; below that,
                // byte2XB's text is used unchanged.
                download_size = String.format("%s%s",
                        StringUtils.byte2XB(pluginDownloadedBytes),
                        pluginDownloadedBytes < 1024 ? "" : "B");
                String totalSize = String.format("%s%s",
                        StringUtils.byte2XB(downloadTotalBytes),
                        downloadTotalBytes < 1024 ? "" : "B");
            }
        } else {
            PluginDebugLog.downloadLog(TAG, "getPrintablePluginDownloadedSize onLineInstance is null");
        }

        return download_size;
    }

    //获取当前插件的下载进度
    private int getDownloadProcess(OnLineInstance onLineInstance) {
        if (onLineInstance instanceof RelyOnInstance) {
            onLineInstance = ((RelyOnInstance) onLineInstance).mSelfInstance;
        }

        int pluginDownloadProcess = 0;
        if (onLineInstance != null) {
            PluginDebugLog.downloadFormatLog(TAG, "getDownProcess onLineInstance %s", onLineInstance);
            long pluginDownloadedBytes = onLineInstance.getDownloadedBytes() > 0 ? onLineInstance.getDownloadedBytes() : 0;
            long downloadTotalBytes = onLineInstance.getDownloadTotalBytes() > 0 ? onLineInstance.getDownloadTotalBytes() : onLineInstance.pluginTotalSize;
            // Float division truncated to int. For example, 3,000,000 of 12,000,000 bytes gives
            // 25, and 2,999,999 gives 24. A non-positive total or downloaded count yields 0, so
            // the divisor is never zero.
            pluginDownloadProcess = (downloadTotalBytes > 0 && pluginDownloadedBytes > 0) ? (int) ((pluginDownloadedBytes * 100f) / downloadTotalBytes) : 0;
        }
        return pluginDownloadProcess;
    }

    @Override
    public void onClick(View v) {
        OnLineInstance onLineInstance = mPresenter.getPluginInfo();
        if (onLineInstance == null) {
            return;
        }

        if (v.getId() == R.id.plugin_state) {
            PluginDebugLog.runtimeFormatLog(TAG, "onClick plugin state button plugin pkgName=%s, state=%s",
                    onLineInstance.packageName, onLineInstance.mPluginState.toString());
            //处理下载状态点击
            if (onLineInstance.mPluginState instanceof DownloadingState) {
                // The paused view is painted before the presenter is asked to pause, so the button
                // reacts immediately.
                showDownloadPausedView(onLineInstance);
                mPresenter.pauseDownloadPlugin();
                PluginPingbackHelper.sendDetailClickPingback(onLineInstance.packageName, "plugin_pause");
            } else if (onLineInstance.mPluginState instanceof DownloadPausedState) {
                showDownloadingView(onLineInstance);
                mPresenter.downloadPlugin();
                PluginPingbackHelper.sendDetailClickPingback(onLineInstance.packageName, "plugin_continue");
            } else if (onLineInstance.mPluginState instanceof DownloadedState) {
                mPresenter.installPlugin();
                PluginPingbackHelper.sendDetailClickPingback(onLineInstance.packageName, "plugin_install");
            } else if (onLineInstance.mPluginState instanceof InstalledState) {
                createPopWindow(0);
                PluginPingbackHelper.sendDetailClickPingback(onLineInstance.packageName, "plugin_uninstall");
            } else if (onLineInstance.mPluginState instanceof InstallFailedState) {
                // Up to three retry taps reinstall, each only if the state allows a manual
                // install. The fourth tap, or any tap the state refuses, deletes the saved APK and
                // downloads again, resetting the count.
                if (retryInstall < 3 && onLineInstance.mPluginState.canInstall("manually install")) {
                    retryInstall++;
                    mPresenter.installPlugin();
                } else {
                    // Deleting the saved APK makes the new download write a fresh file instead of
                    // reusing the one that failed to install.
                    File apkFile = new File(PluginConfig.getFullSavePluginPath(onLineInstance.packageName));
                    if (apkFile.exists()) {
                        apkFile.delete();
                    }
                    mPresenter.downloadPlugin();
                    retryInstall = 0;
                }
                PluginPingbackHelper.sendDetailClickPingback(onLineInstance.packageName, "plugin_install");
            } else if (onLineInstance.mPluginState instanceof InstallingState) {
                ToastUtils.defaultToast(mHostActivity, R.string.qyplugin_plugin_installing_tips, Toast.LENGTH_SHORT);
            } else {
                // Every other state, such as uninstalled or download-failed, starts a download.
                mPresenter.downloadPlugin();
                PluginPingbackHelper.sendDetailClickPingback(onLineInstance.packageName, "plugin_install");
            }
        } else if (v.getId() == R.id.plugin_switch_btn) {
            String packageName = onLineInstance.packageName;
            // A disabled service opens the password check to turn it back on. An enabled one
            // either asks for a new password or is hidden at once.
            if (PluginServiceUtil.isCustomServicePlugin(packageName)) {
                boolean isUserDisabled = PluginServiceUtil.isUserDisablePlugin(packageName);
                String states = isUserDisabled ? "plugin_on" : "plugin_off";
                PluginPingbackHelper.sendDetailClickPingback(packageName, states);
                if (isUserDisabled) { //如果是原始禁用插件，点击开启
                    PluginDebugLog.runtimeFormatLog(TAG, "plugin %s is disabled, click switch btn to open it", onLineInstance.packageName);
                    showVerifyPwdDialog(onLineInstance);
                } else { // 如果插件可用，点击隐藏
                    showSetPwdDialogIfNeed(onLineInstance);
                    PluginDebugLog.runtimeFormatLog(TAG, "plugin %s is available, click switch btn to disable it", onLineInstance.packageName);

                }
            } else {
                PluginDebugLog.runtimeFormatLog(TAG, "plugin %s is not custom service, click switch btn", onLineInstance.packageName);
            }
        } else if (v.getId() == R.id.plugin_start) {
            // The same upgrade-instance test that chose the button label in updateView picks the
            // action here.
            boolean isUpdate = onLineInstance.getUpgradeInstance() != null;
            PluginPingbackHelper.sendDetailClickPingback(onLineInstance.packageName, isUpdate ? "plugin_upgrade" : "plugin_start");
            if (isUpdate) {
                mPresenter.upgradePlugin();
            } else {
                mPresenter.startPlugin();
            }
        }
    }

    /**
     * Passes the package and display name under the same argument keys this page reads.
     */
    private void showVerifyPwdDialog(OnLineInstance pluginInfo) {
        DialogFragment dialog = new CustomServiceVerifyPwdDialog();
        Bundle bundle = new Bundle();
        bundle.putString("plugin_id", pluginInfo.packageName);
        bundle.putString("plugin_name", pluginInfo.name);
        dialog.setArguments(bundle);
        dialog.show(mHostActivity.getSupportFragmentManager(), "VerifyPwdDialog");
    }

    /**
     * Without a stored password, opens the set-password dialog. With one, marks the service hidden
     * right away, sends a pingback and confirms with a toast.
     */
    private void showSetPwdDialogIfNeed(OnLineInstance pluginInfo) {
        String packageName = pluginInfo.packageName;
        if (CustomServiceController.pwdNotSetYet()) {
            DialogFragment dialog = new CustomServiceSetPwdDialog();
            Bundle bundle = new Bundle();
            bundle.putString("plugin_id", packageName);
            bundle.putString("plugin_name", pluginInfo.name);
            dialog.setArguments(bundle);
            dialog.show(mHostActivity.getSupportFragmentManager(), "SetPwdDialog");
        } else {
            CustomServiceController.setPluginServiceStatus(packageName, true);
            PluginPingbackHelper.sendDetailClickPingback(packageName, "plugin_states_off");
            String tips = getString(R.string.plugin_hidden_service_tips, pluginInfo.name);
            ToastUtils.defaultToast(getActivity(), tips, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void exitDetailPage() {
        PluginDebugLog.log(TAG, "exitDetailPage");
        Activity containerActivity = getActivity();
        if (containerActivity instanceof PluginActivity) {
            ((PluginActivity) containerActivity).doBackPressed();
        } else if (containerActivity != null) {
            containerActivity.finish();
        }
    }

    /**
     * Custom-service plugins get the more menu instead of the feedback entry. The choice uses the
     * package name from the arguments.
     */
    public void setTitlebar(String title) {
        Titlebar mPluginTitlebar = getTitlebar();
        if (null != mPluginTitlebar) {
            mPluginTitlebar.setTitle(title);
            if (PluginServiceUtil.isCustomServicePlugin(pluginPkgName)) {
                mPluginTitlebar.setMenuVisibility(R.id.plugin_feedback, false);
                mPluginTitlebar.setMenuVisibility(R.id.title_bar_dot_more, true);
            } else {
                mPluginTitlebar.setMenuVisibility(R.id.plugin_feedback, true);
                mPluginTitlebar.setMenuVisibility(R.id.title_bar_dot_more, false);
            }
        }
    }

    @Override
    public PluginDetailPageFragment getFragment() {
        return this;
    }

    @Override
    public Activity getContainerActivity() {
        if (mHostActivity == null) {
            mHostActivity = getActivity();
        }

        return mHostActivity;
    }

    @Override
    public void createPopWindow(int actionType) {
        PluginDownloadAndUninstallDialog downloadOrUninstallDialog = new PluginDownloadAndUninstallDialog(mHostActivity,
                new PluginPopWindowListenerImp(actionType, PluginDetailPageFragment.this, mPresenter));
        downloadOrUninstallDialog.createDialogAndShow(actionType, mPresenter.getPluginInfo().name);
    }

    @Override
    public void dismissLoadingDialog() {
        dismissLoadingBar();
    }

    @Override
    public void dismissLoadExceptionView() {
        dismissLoadDataExceptionView();
    }

    @Override
    public void showLoadingDialog(String message) {
        showLoadingBar(message);
    }

    @Override
    public void onError(int type) {
        switch (type) {
            case 1:
                onPluginOffLine();
                break;
            case 2:
                onPluginNotExist();
                break;
            case 3:
                // getString needs an attached fragment, so the toast is skipped when detached
                // while the page still exits.
                if (isAdded()) {
                    ToastUtils.defaultToast(QyContext.sAppContext, getString(R.string.qyplugin_phone_download_error_data));
                }
                break;
            default:
                PluginStartHelper.showOptimizeToast(QyContext.sAppContext, pluginPkgName);
                break;
        }
        exitDetailPage();
    }

    private void onPluginNotExist() {
        PluginStartHelper.showOfflineToast(QyContext.sAppContext, pluginPkgName);
    }

    /**
     * A specific no-network reason selects the offline toast, otherwise the optimize toast. An
     * offline plugin is then uninstalled if its state allows it, and missing info is treated as
     * not existing.
     */
    private void onPluginOffLine() {
        OnLineInstance onLineInstance = mPresenter.getPluginInfo();
        if (onLineInstance != null) {
            if ("offline plugin by no network data".equals(onLineInstance.mPluginState.mStateReason)) {
                PluginStartHelper.showOfflineToast(QyContext.sAppContext, onLineInstance.packageName);
            } else {
                PluginStartHelper.showOptimizeToast(QyContext.sAppContext, onLineInstance.packageName);
            }
            // offline的应用删除
            if (onLineInstance.mPluginState.canUninstall("uninstall fom PluginUtilsNew.invokePlugin")) {
                PluginController.getInstance().unInstallPlugin(onLineInstance, "uninstall fom PluginUtilsNew.invokePlugin");
            }
        } else {
            onPluginNotExist();
        }
    }

    @Override
    public void registerPluginStartedReceiver() {
        Activity activity = getContainerActivity();
        if (receiver == null && activity != null) {
            receiver = new PluginStartedReceiver(PluginDetailPageFragment.this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("org.velreren.pluginapp.ACTION_PLUGIN_LOADED");
            activity.registerReceiver(receiver, filter);
        }
    }

    /**
     * Errors from unregistering are swallowed. The field is always cleared so a later register can
     * create a new receiver.
     */
    private void unregisterPluginStartedReceiver() {
        Activity activity = getContainerActivity();
        if (receiver != null && activity != null) {
            try {
                activity.unregisterReceiver(receiver);
            } catch (Exception e) {//can be ignored
            }
            receiver = null;
        }
    }

    /**
     * Holds the fragment and presenter weakly, so an open dialog does not keep a destroyed page
     * alive. Each call first checks that they still exist.
     */
    private static class PluginPopWindowListenerImp implements IPluginDialogStateChangeListener {

        private int actionType;
        private WeakReference<PluginDetailPageFragment> fragmentWeakReference;
        private WeakReference<IPluginDetailPresenter> currentPresenterWeakReference;

        public PluginPopWindowListenerImp(int type, PluginDetailPageFragment fragment, IPluginDetailPresenter currentPresenter) {
            this.actionType = type;
            fragmentWeakReference = new WeakReference<>(fragment);
            currentPresenterWeakReference = new WeakReference<>(currentPresenter);
        }

        @Override
        public void onPluginDialogStateChanged(int action) {
            IPluginDetailPresenter currentPresenter = null;
            if (currentPresenterWeakReference != null) {
                currentPresenter = currentPresenterWeakReference.get();
            }

            PluginDetailPageFragment fragment = null;
            if (fragmentWeakReference != null) {
                fragment = fragmentWeakReference.get();
            }

            switch (action) {
                // Code 100 confirms the dialog's action: uninstall for type 0, which also needs
                // plugin info, or download for type 1.
                case 100:
                    if (actionType == 0) {
                        if (currentPresenter != null && currentPresenter.getPluginInfo() != null) {
                            currentPresenter.uninstallPlugin();
                        }
                    } else if (currentPresenter != null && actionType == 1) {
                        currentPresenter.downloadPlugin();
                    }
                    break;
                case 101:
                    // Code 101 matters only for the download prompt, where it repaints the
                    // baseline view. Other codes are ignored.
                    if (actionType == 1) {
                        if (fragment != null && currentPresenter != null) {
                            fragment.showCommonView(currentPresenter.getPluginInfo());
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Closes the detail page when the plugin-loaded broadcast arrives, reaching the view only
     * through a weak reference.
     */
    static class PluginStartedReceiver extends BroadcastReceiver {

        WeakReference<IPluginDetailContract.IPluginDetailView> fragmentRef;

        PluginStartedReceiver(IPluginDetailView detailFragment) {
            fragmentRef = new WeakReference<IPluginDetailView>(detailFragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action is checked again, so any other intent delivered to this receiver is
            // ignored.
            if ("org.velreren.pluginapp.ACTION_PLUGIN_LOADED".equals(action)) {
                PluginDebugLog.runtimeLog(TAG, "自定义广播org.qiyi.pluginapp.action.TARGET_LOADED");
                if (fragmentRef != null) {
                    IPluginDetailContract.IPluginDetailView fragment = fragmentRef.get();
                    if (fragment != null) {
                        fragment.exitDetailPage();
                    }
                }
            }
        }
    }
}
