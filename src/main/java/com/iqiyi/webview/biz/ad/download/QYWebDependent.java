/*
 * Connects an ad web page's bottom download button to the app download proxy. It builds the shared
 * download entry, shows the download's status and progress on the button, and turns clicks into
 * start, pause, resume, install or open-app actions. initDownloadButton and handleDownloadClick
 * are the entry points. Both go through updateDownloadButton, which builds downloadExBean, and
 * then registerDownloadCallback, which attaches a status listener and a DownloadClickListener.
 * Status updates are posted to the button's thread and handled in onDownloadProgress, which may
 * call flushDownloadState. onDestroy unregisters the listeners and clears the shared fields.
 */
package com.iqiyi.webview.biz.ad.download;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.iqiyi.qywebcontainer.R;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.cons.AdCacheConstants;
import com.iqiyi.webcontainer.utils.WebClickBtnCallbackHelper;
import com.iqiyi.webcontainer.utils.WebViewTimeUtils;
import com.iqiyi.webcontainer.webview.QYWebviewCore;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.log.Logger;
import com.iqiyi.webview.biz.ad.AdExtraHolder;
import com.iqiyi.webview.biz.ad.view.QYWebCustomBottom;
import com.velreren.baselib.net.NetworkTypeUtils;
import org.velreren.basecore.utils.StringUtils;

import java.lang.ref.WeakReference;

import app.webcontainer.ui.record.PageRecord;
import app.webcontainer.delegate.PageRecordHelper;
import app.webcontainer.ui.WebContainerConfig;

import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.android.corejar.model.Game;
import org.velreren.basecore.utils.ExceptionUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import org.velreren.basecore.widget.dialog.AbstractAlertDialog;
import org.velreren.basecore.widget.dialog.AlertDialog1;
import org.velreren.basecore.widget.dialog.AlertDialog2;
import org.velreren.context.QyContext;
import org.velreren.video.module.adappdownload.AdAppDownloadCallback;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadExBean;
import org.velreren.video.module.deliver.exbean.ClickPingbackNewStatistics;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugin.exbean.PluginExBean;

public class QYWebDependent {
    /**
     * Only stored and returned here; onDestroy calls destroy() on the util that is reachable
     * through the passed panel's webDependent.
     */
    private QYWebDownloadBussinessUtil downloadBusinessUtil;
    /**
     * Current listener on the download button. A non-null value, together with a non-null callback
     * or stub, marks the listener as already registered. It is replaced when the download URL
     * changes between setup and a click.
     */
    private DownloadClickListener clickListener;
    /**
     * In-process status listener, created only when AdAppDownloadProxy.isMainProcess() is true at
     * registration time. downloadStub is the counterpart used otherwise, and it is registered
     * through the proxy's New methods.
     */
    private Callback<AdAppDownloadBean> downloadCallback;
    private AdAppDownloadCallback.Stub downloadStub;
    /**
     * Last URL passed to initDownloadButton or handleDownloadClick. Dialog callbacks read it
     * through QYWebDependent.this, so they see a value set after the dialog opened.
     */
    private String downloadUrl;
    /**
     * Webview created for the store popup. The popup dialog is attached to it with
     * setStoreAlertDialog, so the close icon can find and dismiss it.
     */
    private QYWebviewCorePanel storePanel;
    /**
     * The popup shows only when popupUrl is non-empty and promptInterval is non-zero; see
     * showStorePopup.
     */
    private String popupUrl;
    private AdExtraHolder adConfig;
    private QYWebviewCorePanel webviewPanel;
    private long promptInterval;
    /**
     * Key that identifies this page's download to the proxy. It is built by updateDownloadButton
     * and reused for register and unregister calls and for pause, resume, install and lookup. It
     * is null before the first update and after onDestroy.
     */
    private AdAppDownloadExBean downloadExBean;
    /**
     * Latest status snapshot, set by initDownloadButton and onDownloadProgress;
     * handleCloudGameBack reads it to decide whether to show tips.
     */
    private AdAppDownloadBean downloadBean;

    public QYWebDependent(QYWebviewCorePanel webview) {
        this.webviewPanel = webview;
    }


    /**
     * Builds a new downloadExBean for the URL and sets the button's URL and starting state. An
     * existing entry is kept when the button already has a URL and either a download config is set
     * or the URL is the same. Example: the entry is for a.apk and the call passes b.apk. Without a
     * config, the entry is rebuilt for b.apk; with a config, a.apk stays. Callers that read
     * downloadExBean after this call rely on it being non-null whenever the button exists.
     */
    private void updateDownloadButton(final String downloadUrl) {
        if (webviewPanel == null || webviewPanel.getBottomLayout() == null || webviewPanel.getBottomLayout().downloadButton == null) {
            return;
        }

        if (downloadExBean != null && downloadExBean.getDownloadUrl() != null &&
                webviewPanel.getBottomLayout().downloadButton.getUrl() != null &&
                (hasDownloadConfig() || downloadExBean.getDownloadUrl().equals(downloadUrl))) {
            return;
        }
        downloadExBean = new AdAppDownloadExBean();
        downloadExBean.setDownloadUrl(downloadUrl);
        // A missing configured package name is stored as an empty string, not as null.
        downloadExBean.setPackageName(StringUtils.isEmpty(webviewPanel.getWebViewConfiguration().packageName) ? "" : webviewPanel.getWebViewConfiguration().packageName);
        webviewPanel.getBottomLayout().downloadButton.setUrl(downloadUrl);
        //判断是否已经安装
        if (PackageInstallChecker.isPackageInstalled(webviewPanel.mHostActivity, webviewPanel.getWebViewConfiguration().packageName)) {
            webviewPanel.getBottomLayout().downloadButton.setState(6, true);
        } else {
            AdAppDownloadBean bean = AdAppDownloadProxy.getDownloadData(downloadExBean);
            if (bean != null) {
                webviewPanel.getBottomLayout().downloadButton.setState(bean.getStatus(), true);
            }
        }
    }

    /**
     * True only when a configuration exists and its downloadConfig is non-empty. While it is true,
     * URL changes neither rebuild the entry nor move the callbacks to a new URL.
     */
    private boolean hasDownloadConfig() {
        return webviewPanel != null && webviewPanel.getWebViewConfiguration() != null && StringUtils.isNotEmpty(webviewPanel.getWebViewConfiguration().downloadConfig);
    }

    /**
     * 将是否允许使用流量的状态同步给宿主进程
     */
    private void sendAllowMobileState() {
        // Sends a plugin message with a fixed id and package string; its bundle carries the
        // current allow-mobile flag. The mobile-network dialog calls this after each answer so the
        // host process gets the same choice.
        PluginExBean bean = new PluginExBean(40972);
        bean.setPackageName("android.app.fw");
        bean.getBundle().putBoolean("allow_mobile", QyContext.isAllowMobile());
        ModuleManager.getInstance().getPluginModule().sendDataToHostProcessModule(bean);
    }

    /**
     * Attaches the status listener and the click listener for the current downloadExBean.
     * downloadExBean and the bottom layout's button must be non-null, because both are
     * dereferenced without checks. If a listener is already registered, it is moved only when the
     * URL differs from oldExBean's and there is no download config, and the method then returns.
     * Example: oldExBean holds a, downLoadUrl is b. The listener is unregistered from the a entry,
     * registered on the current entry, and a new click listener bound to b is set.
     */
    private void registerDownloadCallback(final AdAppDownloadExBean oldExBean, final String downLoadUrl) {

        if (AdAppDownloadProxy.isMainProcess()) {
            if (downloadCallback != null && clickListener != null) {
                //初始化到点击之间参数有更新时，重新注册回调
                if (!hasDownloadConfig() && oldExBean != null && downLoadUrl != null && !downLoadUrl.equals(oldExBean.getDownloadUrl())) {
                    AdAppDownloadProxy.unregisterCallback(oldExBean, downloadCallback);
                    AdAppDownloadProxy.registerCallback2(downloadExBean, downloadCallback);
                    clickListener = new DownloadClickListener(webviewPanel, downLoadUrl);
                    webviewPanel.getBottomLayout().downloadButton.setOnClickListener(clickListener);
                }

                return;
            }

            // Progress can arrive after onDestroy, when webviewPanel is null. Such updates are
            // dropped. Others are posted to the button so that onDownloadProgress runs on the
            // view's thread.
            downloadCallback = new Callback<AdAppDownloadBean>() {
                @Override
                public void onSuccess(final AdAppDownloadBean downloadBean) {
                    Logger.info("QYWebDependent", "download url" + downLoadUrl + ", current progress----->" + downloadBean.getProgress());
                    if (webviewPanel == null || webviewPanel.getBottomLayout() == null) {
                        return;
                    }
                    webviewPanel.getBottomLayout().downloadButton.post(new Runnable() {
                        @Override
                        public void run() {
                            Logger.info("QYWebDependent", "current progess----->" + downloadBean.getProgress());
                            onDownloadProgress(downloadBean);
                        }
                    });

                }
            };
            Logger.debug("QYWebDependent", "registerCallback: callback: " + downloadCallback.hashCode() + ": downloadurl: " + downloadExBean.getDownloadUrl());
            AdAppDownloadProxy.registerCallback2(downloadExBean, downloadCallback);

        } else {

            if (downloadStub != null && clickListener != null) {
                //初始化到点击之间参数有更新时，重新注册回调
                if (!hasDownloadConfig() && oldExBean != null && downLoadUrl != null && !downLoadUrl.equals(oldExBean.getDownloadUrl())) {
                    AdAppDownloadProxy.unregisterCallbackNew(oldExBean, downloadStub);
                    AdAppDownloadProxy.registerCallbackNew2(downloadExBean, downloadStub);
                    clickListener = new DownloadClickListener(webviewPanel, downLoadUrl);
                    webviewPanel.getBottomLayout().downloadButton.setOnClickListener(clickListener);
                }

                return;
            }

            // Same handling as the in-process callback, but as a Stub registered through the New
            // proxy methods, used when this is not the main process.
            downloadStub = new AdAppDownloadCallback.Stub() {
                @Override
                public void callback(final AdAppDownloadBean downloadBean) {
                    Logger.info("QYWebDependent", "download url" + downLoadUrl + ", current progress----->" + downloadBean.getProgress());
                    if (webviewPanel == null || webviewPanel.getBottomLayout() == null) {
                        return;
                    }
                    webviewPanel.getBottomLayout().downloadButton.post(new Runnable() {
                        @Override
                        public void run() {
                            Logger.info("QYWebDependent", "current progess----->" + downloadBean.getProgress());
                            onDownloadProgress(downloadBean);
                        }
                    });
                }
            };

            Logger.debug("QYWebDependent", "registerCallback: callback: " + downloadStub.hashCode() + ": downloadurl: " + downloadExBean.getDownloadUrl());
            AdAppDownloadProxy.registerCallbackNew2(downloadExBean, downloadStub);
        }

        //设置点击，中转处理
        clickListener = new DownloadClickListener(webviewPanel, downLoadUrl);
        webviewPanel.getBottomLayout().downloadButton.setOnClickListener(clickListener);
    }

    public AdExtraHolder getAdConfig() {
        return adConfig;
    }

    public void setAdConfig(AdExtraHolder adConfig) {
        this.adConfig = adConfig;
    }

    /**
     * 为广告物料加入缓存标志
     */
    public String addAdCacheStateToUrl2(String url, boolean needZip) {
        if (!url.contains("static.videohost.example/ext/adpage")) {
            return url;
        }
        String key = "";
        if (!StringUtils.isEmpty(url) && url.contains(".html")) {
            // The + 5 keeps ".html" itself in the key, so any query string or fragment after it is
            // dropped.
            key = url.substring(0, url.indexOf(".html") + 5);// .html 后单独处理，不一定是.html结尾
        }
        int htmlState = AdCacheConstants.STATE_DEFAULT;
        if (!needZip) {
            if (AdCacheConstants.cachedPages.contains(key)) {
                htmlState = AdCacheConstants.STATE_CACHED;
            }
            if (AdCacheConstants.readyPages.contains(key)) {
                htmlState = AdCacheConstants.STATE_READY;
            } else if (AdCacheConstants.pendingPages.contains(key)) {
                htmlState = AdCacheConstants.STATE_PENDING;
            }
            if (htmlState == AdCacheConstants.STATE_PENDING) {
                htmlState = AdCacheConstants.STATE_PENDING_REPORTED;
            }
            url += "#preStatus=" + htmlState;
        } else {
            url += "&precache";
        }
        Logger.debug("QYWebDependent", "addAdCacheStateToUrl(): url=" + url);
        return url;
    }

    /**
     * Shows a bottom-anchored dialog that loads popupUrl in its own webview. It does so only when
     * the button is in state -2 (the state in which flushDownloadState starts a download),
     * popupUrl and promptInterval are set, and WebViewTimeUtils reports that promptInterval has
     * passed since the last saved animation time. The new panel gets a fresh configuration that
     * copies only the host's ad extras info.
     */
    private void showStorePopup(final QYWebviewCorePanel webviewCorePanel) {
        if (webviewCorePanel.getBottomLayout().downloadButton.getState() != -2) {
            return;
        }

        if (StringUtils.isEmpty(popupUrl) || promptInterval == 0) {
            return;
        }

        if (!WebViewTimeUtils.isAnimationIntervalExpired(webviewCorePanel.mHostActivity, promptInterval)) {
            return;
        }

        View view = LayoutInflater.from(webviewCorePanel.mHostActivity).inflate(R.layout.popwindow_alert, null);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(new ContextThemeWrapper(webviewCorePanel.mHostActivity, R.style.PopWindowAlertDialog));
        builder.setView(view);
        FrameLayout webviewContainer = view.findViewById(R.id.webviewContainer);

        try {
            // If the panel cannot be created, the popup is skipped and no time is saved, so the
            // next click tries again.
            storePanel = new QYWebviewCorePanel(webviewCorePanel);
            storePanel.getWebview().setBackgroundResource(R.drawable.store_popup_bg);
        } catch (Throwable e) {
            ExceptionUtils.printStackTrace(e);
            return;
        }

        CommonWebViewConfiguration.Builder builder2 = new CommonWebViewConfiguration.Builder();
        builder2.setAdExtrasInfo(webviewCorePanel.getWebViewConfiguration().adExtrasInfo);
        CommonWebViewConfiguration webViewConfiguration = builder2.build();
        storePanel.setWebViewConfiguration(webViewConfiguration);
        Logger.info("QYWebDependent", "mInnerAnimationcorePanel.mAdExtrasInfo ", storePanel.getWebViewConfiguration().adExtrasInfo);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        webviewContainer.addView(storePanel, layoutParams);

        ImageView closeImageView = view.findViewById(R.id.image_close_view);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info("QYWebDependent", "innercorePanel close  ");

                // storePanel receives its dialog only at the end of this method, so the close icon
                // does nothing until then.
                if (storePanel.getStoreAlertDialog() == null) {
                    return;
                }
                storePanel.getStoreAlertDialog().dismiss();
            }
        });

        storePanel.loadUrl(popupUrl);

        android.app.AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Saving the time after show() starts a new promptInterval window that the check above
        // compares against.
        WebViewTimeUtils.saveAnimationTime(webviewCorePanel.mHostActivity);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        storePanel.setStoreAlertDialog(dialog);
    }

    public QYWebDownloadBussinessUtil getDownloadBusinessUtil() {
        return downloadBusinessUtil;
    }

    /**
     * Checks the installation again when the page resumes, so an app installed while the user was
     * away switches the button to state 6. It never moves the button out of state 6, and it needs
     * a non-empty configured package name.
     */
    public void onResume(QYWebviewCorePanel webviewCorePanel) {
        if (webviewCorePanel == null) {
            return;
        }
        if (webviewCorePanel.getWebview() == null) {
            return;
        }

        if (webviewPanel != null && webviewPanel.mHostActivity != null && !StringUtils.isEmpty(webviewPanel.getWebViewConfiguration().packageName) &&
                webviewPanel.getBottomLayout() != null && webviewPanel.getBottomLayout().downloadButton != null) {
            if (PackageInstallChecker.isPackageInstalled(webviewPanel.mHostActivity, webviewPanel.getWebViewConfiguration().packageName)) {
                webviewPanel.getBottomLayout().downloadButton.setState(6, true);
            }
        }
        Logger.info("QYWebDependent", "onResume");
    }

    /**
     * Entry point when the page supplies a download URL; it does nothing while the host activity
     * is finishing. It stores the URL and builds the entry, then sets the bottom bar's visibility
     * and asks the proxy for a record. With no record, no listener is registered here; the first
     * click registers it instead. With a record, it registers a listener and shows the record's
     * status right away.
     */
    public void initDownloadButton(String downloadUrl) {
        if (webviewPanel == null || webviewPanel.mHostActivity == null ||
                webviewPanel.mHostActivity.isFinishing() || webviewPanel.getBottomLayout() == null ||
                webviewPanel.getBottomLayout().downloadButton == null) {
            return;
        }

        this.downloadUrl = downloadUrl;
        updateDownloadButton(downloadUrl);

        if (shouldShowBottom(webviewPanel.getWebViewConfiguration())) {
            webviewPanel.getBottomLayout().setVisibility(View.VISIBLE);
            webviewPanel.getBottomLayout().secondaryView.setVisibility(View.VISIBLE);
        } else {
            webviewPanel.getBottomLayout().setVisibility(View.GONE);
        }

        downloadBean = AdAppDownloadProxy.getDownloadData(downloadExBean);

        if (downloadBean == null) {
            return;
        }

        Logger.info("QYWebDependent", "进入时显示底部系统级别按钮，初始状态：" + downloadBean.getStatus());

        // A null oldExBean skips the move-on-URL-change branch, so this is a first-time
        // registration.
        registerDownloadCallback(null, this.downloadUrl);
        onDownloadProgress(downloadBean);
    }

    public void setPopupUrl(String popupUrl) {
        this.popupUrl = popupUrl;
    }

    /**
     * An empty previous URL counts as unchanged. Examples: ("", "b") is false, ("a", "b") is true,
     * ("a", "a") is false.
     */
    private boolean isUrlChanged(String previousUrl, String currentUrl) {
        if (StringUtils.isEmpty(previousUrl)) {
            return false;
        }
        return !previousUrl.equals(currentUrl);
    }

    /**
     * Handles a download click that comes from the page. The store popup is tried first. When
     * isDownloadPromptDue is false, the button's state decides the action: state 2 installs, state
     * 6 opens the app, and any other state goes to showDownloadDialog. The direct paths apply only
     * when the bottom bar is shown and the URL is unchanged since downloadPreUrl. When the prompt
     * is due, a combined confirm-and-install-hint dialog opens and the prompt time is saved.
     */
    public void handleDownloadClick(String clickUrl, final String downloadUrl, final String downloadPreUrl) {

        if (webviewPanel == null) {
            Logger.debug("QYWebDependent", "webviewCorePanel == null");
            return;
        }
        this.downloadUrl = downloadUrl;
        showStorePopup(webviewPanel);

        // Taken before updateDownloadButton can replace downloadExBean, so a later registration
        // can unregister the previous entry.
        final AdAppDownloadExBean oldExBean = downloadExBean;

        if (!isDownloadPromptDue(webviewPanel.mHostActivity)) {
            updateDownloadButton(this.downloadUrl);
            if ((webviewPanel.getBottomLayout().downloadButton.getState() == 2) && shouldShowBottom(webviewPanel.getWebViewConfiguration()) && !isUrlChanged(downloadPreUrl, downloadUrl)) {
                if (WebContainerConfig.getInstance().getCachedItem(clickUrl) != null) {
                    PageRecord pageRecord = WebContainerConfig.getInstance().getCachedItem(clickUrl);
                    // Adds a step to the page's trace. Example: a trace of "open" becomes
                    // "open,install".
                    pageRecord.actionTrace = pageRecord.actionTrace + "," + "install";
                }
                AdAppDownloadProxy.installApp2(downloadExBean);
            } else if (webviewPanel.getBottomLayout().downloadButton.getState() == 6 && shouldShowBottom(webviewPanel.getWebViewConfiguration()) && !isUrlChanged(downloadPreUrl, downloadUrl)) {
                if (WebContainerConfig.getInstance().getCachedItem(clickUrl) != null) {
                    PageRecord pageRecord = WebContainerConfig.getInstance().getCachedItem(clickUrl);
                    pageRecord.actionTrace = pageRecord.actionTrace + "," + "complete";
                }
                if (webviewPanel.mHostActivity != null) {
                    PackageManager packageManager = webviewPanel.mHostActivity.getPackageManager();
                    Intent intent = null;
                    // If no package name is configured, the package recorded by the proxy for this
                    // entry is used; it may still be null.
                    String packageName = webviewPanel.getWebViewConfiguration().packageName;
                    if (StringUtils.isEmpty(packageName)) {
                        AdAppDownloadBean recorded = AdAppDownloadProxy.getDownloadData(downloadExBean);
                        packageName = recorded != null ? recorded.getPackageName() : null;
                    }

                    // A deeplink is preferred when the ad has one and a package name is known.
                    // setPackage limits the intent to that app. If starting it throws, the error
                    // is only logged and there is no fallback to the launch intent.
                    if (adConfig != null && adConfig.getAdExtra() != null && !TextUtils.isEmpty(packageName)
                            && !TextUtils.isEmpty(adConfig.getAdExtra().getDeeplink())) {
                        try {
                            Uri uri = Uri.parse(adConfig.getAdExtra().getDeeplink());
                            Intent intentDetail = new Intent(Intent.ACTION_VIEW, uri);
                            intentDetail.setPackage(packageName);
                            intentDetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            webviewPanel.mHostActivity.startActivity(intentDetail);
                        } catch (Exception e) {
                            Logger.debug("QYWebDependent", e.toString());
                        }
                    } else {
                        if (!StringUtils.isEmpty(packageName)) {
                            // getLaunchIntentForPackage returns null for a package without a
                            // launcher activity; in that case nothing opens.
                            intent = packageManager.getLaunchIntentForPackage(packageName);
                        }

                        if (intent != null) {
                            webviewPanel.mHostActivity.startActivity(intent);
                        }
                    }
                } else {
                    showDownloadDialog(oldExBean, clickUrl, downloadPreUrl, this.downloadUrl);
                }
            } else {
                showDownloadDialog(oldExBean, clickUrl, downloadPreUrl, this.downloadUrl);
            }
        } else {
            String appName = getAppDisplayName(clickUrl, webviewPanel.getWebViewConfiguration().appName);
            if (StringUtils.isEmpty(appName)) {
                appName = "本应用";
            }
            if (webviewPanel.mHostActivity == null || webviewPanel.mHostActivity.isFinishing()) {
                return;
            }
            // Shown only when the prompt interval has passed, it combines the download
            // confirmation with the install hint. Saving the time right after show() starts a new
            // interval.
            AlertDialog2 dialog = (AlertDialog2) new AlertDialog2.Builder(webviewPanel.mHostActivity).setTitle("下载安装提示").setMessage("确定要下载" + appName + "吗？" + "\n" + "可忽略后续风险提示，放心安装。").
                    setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Refreshes the entry and the registration, then shows the bar. It
                            // then shows a toast if the app is already installed, or starts the
                            // download and records it on the current page.
                            if (webviewPanel == null) {
                                dialog.dismiss();
                                return;
                            }
                            if (webviewPanel.getBottomLayout() != null && webviewPanel.getBottomLayout().downloadButton != null) {
                                updateDownloadButton(QYWebDependent.this.downloadUrl);
                                registerDownloadCallback(oldExBean, QYWebDependent.this.downloadUrl);
                            }
                            if (webviewPanel.getBottomLayout() != null && webviewPanel.getBottomLayout().downloadButton != null) {
                                if (shouldShowBottom(webviewPanel.getWebViewConfiguration())) {
                                    webviewPanel.getBottomLayout().setVisibility(View.VISIBLE);
                                    webviewPanel.getBottomLayout().secondaryView.setVisibility(View.VISIBLE);
                                }
                            }
                            if (webviewPanel.getBottomLayout() != null && webviewPanel.getBottomLayout().downloadButton.getState() == 6 && shouldShowBottom(webviewPanel.getWebViewConfiguration()) && !isUrlChanged(downloadPreUrl, downloadUrl)) {
                                ToastUtils.defaultToast(QyContext.getAppContext(), "应用已安装，可直接打开");
                            } else {
                                // The download uses the configured downloadInfo and a Game built
                                // from the configuration and the latest stored URL.
                                AdAppDownloadProxy.startDownload(webviewPanel.getWebViewConfiguration().downloadInfo, buildGame(webviewPanel, QYWebDependent.this.downloadUrl), "webview", webviewPanel.mHostActivity);
                                String urlTemp = webviewPanel.getCurrentPagerUrl();
                                PageRecord pageRecord = WebContainerConfig.getInstance().getCachedItem(urlTemp);
                                if (pageRecord != null) {
                                    pageRecord.downloadUrl = QYWebDependent.this.downloadUrl;
                                    pageRecord.actionTrace = pageRecord.actionTrace + "," + "download";
                                }
                            }
                            dialog.dismiss();
                        }
                    }).
                    setNegativeButton(org.velreren.webview.R.string.cancel_dialog, new DialogInterface.OnClickListener() {
                        // Cancelling starts nothing, but the entry and listener are still
                        // refreshed so the button keeps showing the download's real state.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if (webviewPanel == null) {
                                dialog.dismiss();
                                return;
                            }
                            if (shouldShowBottom(webviewPanel.getWebViewConfiguration())) {
                                webviewPanel.getBottomLayout().setVisibility(View.VISIBLE);
                                webviewPanel.getBottomLayout().secondaryView.setVisibility(View.VISIBLE);
                            }

                            updateDownloadButton(QYWebDependent.this.downloadUrl);
                            registerDownloadCallback(oldExBean, QYWebDependent.this.downloadUrl);
                            dialog.dismiss();
                        }
                    }).
                    create();
            dialog.show();
            WebViewTimeUtils.saveCurrentTime(webviewPanel.mHostActivity);
        }
    }

    /**
     * Performs the action for the button's current state. -2 starts a download, 1 pauses, 0 and 3
     * resume, -1 only adds "error" to the page's errorTrace, 2 installs, and 6 opens the app. Any
     * other state does nothing. Each action is added to the PageRecord of the current page URL
     * when one exists. downloadExBean must be set, otherwise the method does nothing.
     */
    private void flushDownloadState() {
        //flush botton
        if (webviewPanel != null && webviewPanel.getBottomLayout() != null && webviewPanel.getBottomLayout().downloadButton != null && downloadExBean != null) {
            Logger.info("QYWebDependent", "try flush botton，flush current status" + webviewPanel.getBottomLayout().downloadButton.getState());
            String urlTemp = webviewPanel.getCurrentPagerUrl();
            PageRecord pageRecord = WebContainerConfig.getInstance().getCachedItem(urlTemp);
            switch (webviewPanel.getBottomLayout().downloadButton.getState()) {
                case -2:
                    // The Game takes its URL from downloadExBean, while the page record stores the
                    // downloadUrl field.
                    AdAppDownloadProxy.startDownload(webviewPanel.getWebViewConfiguration().downloadInfo, buildGame(webviewPanel, downloadExBean.getDownloadUrl()), "webview", webviewPanel.mHostActivity);
                    Logger.info("QYWebDependent", "init，start download。。。。");

                    if (pageRecord != null) {
                        pageRecord.downloadUrl = downloadUrl;
                        pageRecord.actionTrace = pageRecord.actionTrace + "," + "download";
                    }
                    break;
                case 1:
                    Logger.info("QYWebDependent", "stop download。。。。");
                    AdAppDownloadProxy.pauseDownload(downloadExBean);

                    if (pageRecord != null) {
                        pageRecord.actionTrace = pageRecord.actionTrace + "," + "stop";
                    }
                    break;
                case 0:
                case 3:
                    AdAppDownloadProxy.resumeDownload(downloadExBean, "webview", webviewPanel.mHostActivity);

                    if (pageRecord != null) {
                        pageRecord.actionTrace = pageRecord.actionTrace + "," + "resume";
                    }
                    break;
                case -1:
                    if (pageRecord != null) {
                        pageRecord.errorTrace = pageRecord.errorTrace + "," + "error";
                    }
                    break;
                case 2:
                    AdAppDownloadProxy.installApp2(downloadExBean);
                    if (pageRecord != null) {
                        pageRecord.actionTrace = pageRecord.actionTrace + "," + "install";
                    }
                    break;
                case 6:
                    if (pageRecord != null) {
                        pageRecord.actionTrace = pageRecord.actionTrace + "," + "complete";
                    }
                    // Same open logic as in handleDownloadClick: the deeplink is preferred, and
                    // the package's launch intent is the fallback.
                    if (webviewPanel.mHostActivity != null) {
                        PackageManager packageManager = webviewPanel.mHostActivity.getPackageManager();
                        Intent intent = null;
                        String packageName = webviewPanel.getWebViewConfiguration().packageName;
                        if (StringUtils.isEmpty(packageName)) {
                            AdAppDownloadBean recorded = AdAppDownloadProxy.getDownloadData(downloadExBean);
                            packageName = recorded != null ? recorded.getPackageName() : null;
                        }

                        if (adConfig != null && adConfig.getAdExtra() != null && !TextUtils.isEmpty(packageName)
                                && !TextUtils.isEmpty(adConfig.getAdExtra().getDeeplink())) {
                            try {
                                Uri uri = Uri.parse(adConfig.getAdExtra().getDeeplink());
                                Intent intentDetail = new Intent(Intent.ACTION_VIEW, uri);
                                intentDetail.setPackage(packageName);
                                intentDetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                webviewPanel.mHostActivity.startActivity(intentDetail);
                            } catch (Exception e) {
                                Logger.debug("QYWebDependent", e.toString());
                            }
                        } else {
                            if (!StringUtils.isEmpty(packageName)) {
                                intent = packageManager.getLaunchIntentForPackage(packageName);
                            }

                            if (intent != null) {
                                webviewPanel.mHostActivity.startActivity(intent);
                            }
                        }
                    }
                    break;


            }
        }
    }

    /**
     * Makes sure the listener is registered, then decides how to start. If canDownloadApk is
     * false, it stops. If no dialog is needed, it starts directly. Otherwise it asks with a
     * confirm dialog. When adConfig or its extra is missing, the defaults are that the apk can be
     * downloaded and a dialog is needed.
     */
    private void showDownloadDialog(final AdAppDownloadExBean exBean, final String clickUrl, final String downloadPreUrl, final String downloadUrl) {
        if (webviewPanel == null || webviewPanel.mHostActivity == null || webviewPanel.mHostActivity.isFinishing()) {
            Logger.debug("QYWebDependent", "webviewCorePanel == null || webviewCorePanel.mHostActivity == null|| webviewCorePanel.mHostActivity.isFinishing()");
            return;
        }
        checkCallbackAndListener(exBean, downloadUrl);


        String appName = getAppDisplayName(clickUrl, webviewPanel.getWebViewConfiguration().appName);
        if (StringUtils.isEmpty(appName)) {
            appName = "本应用";
        }

        boolean canDownloadApk = adConfig == null || adConfig.getAdExtra() == null || adConfig.getAdExtra().isCanDownloadApk();
        if (!canDownloadApk) return;

        if (webviewPanel.mHostActivity == null || webviewPanel.mHostActivity.isFinishing()) {
            return;
        }

        // A dialog is skipped when the ad's needDialog is not 1 or the configuration's
        // downloadDialogMode is 1. Example: needDialog 0 starts at once whatever the mode.
        boolean myNeddDailog = adConfig == null || adConfig.getAdExtra() == null || adConfig.getAdExtra().getNeedDialog() == 1;
        if (!myNeddDailog || webviewPanel.getWebViewConfiguration().downloadDialogMode == 1) {
            resumeDownload(exBean, downloadPreUrl, downloadUrl);
            return;
        }

        String defaultMessage = "确定要下载" + appName + "吗？";
        // The ad's own dialog title replaces the default message when it is non-empty.
        String message = adConfig != null && adConfig.getAdExtra() != null && StringUtils.isNotEmpty(adConfig.getAdExtra().getDownloadDialogTitle())
                ? adConfig.getAdExtra().getDownloadDialogTitle() : defaultMessage;
        ((AbstractAlertDialog.Builder) new AlertDialog2.Builder(webviewPanel.mHostActivity).setTitle("下载提示").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (webviewPanel == null) {
                    dialog.dismiss();
                    return;
                }
                resumeDownload(exBean, downloadPreUrl, downloadUrl);
                dialog.dismiss();
            }
        }).setNegativeButton(org.velreren.webview.R.string.cancel_dialog, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismisses first; it still refreshes and registers so the button shows the state
                // even though nothing is started.
                dialog.dismiss();
                if (webviewPanel == null) {
                    return;
                }
                if (shouldShowBottom(webviewPanel.getWebViewConfiguration())) {
                    webviewPanel.getBottomLayout().setVisibility(View.VISIBLE);
                    webviewPanel.getBottomLayout().secondaryView.setVisibility(View.VISIBLE);
                }
                updateDownloadButton(downloadUrl);
                registerDownloadCallback(exBean, downloadUrl);
            }
        })).show();
    }

    /**
     * 初始化下载意图实体工具
     *
     * @param utill 下载意图实体工具
     */
    public void setDownloadBusinessUtil(QYWebDownloadBussinessUtil utill) {
        this.downloadBusinessUtil = utill;
    }

    /**
     * 初始化几个回调
     */
    private void checkCallbackAndListener(final AdAppDownloadExBean oldExBean, final String downLoadUrl) {
        if (downloadCallback == null || clickListener == null || downloadExBean == null) {
            Logger.debug("QYWebDependent", "checkCallbackAndLintener()first intrance,init");
            registerDownloadCallback(oldExBean, downLoadUrl);
            return;
        }
        if (!hasDownloadConfig() && oldExBean != null && downLoadUrl != null && !downLoadUrl.equals(oldExBean.getDownloadUrl())) {
            Logger.debug("QYWebDependent", "checkCallbackAndLintener()first intrance,init");
            registerDownloadCallback(oldExBean, downLoadUrl);
        }
    }

    /**
     * Applies one status update to the button, in this order. It sets the state, posts the
     * mobile-network dialog if the download was paused for leaving Wi-Fi, and sets progress for
     * status 1 or 0. An installed package then overrides the state to 6, and the apk name is
     * filled in once. Finally, if the status and the button are both -2, the entry has a URL and
     * autoDownload is on, flushDownloadState starts the download.
     */
    private void onDownloadProgress(final AdAppDownloadBean downloadBean) {

        if (webviewPanel == null || webviewPanel.getBottomLayout() == null || webviewPanel.getBottomLayout().downloadButton == null || webviewPanel.getBottomLayout().downloadButton.getUrl() == null || downloadBean == null) {
            return;
        }
        this.downloadBean = downloadBean;
        Logger.info("QYWebDependentTrace", downloadBean.getStatus() + "progress:" + downloadBean.getProgress());
        int status = downloadBean.getStatus();
        Logger.info("QYWebDependent", "current status" + downloadBean.getStatus() + " ,current progress:" + downloadBean.getProgress());
        webviewPanel.getBottomLayout().downloadButton.setState(status, true);
        // String.valueOf turns a null pause reason into "null", which never matches. The dialog is
        // posted 10 ms later on the main looper.
        if (String.valueOf(downloadBean.getPauseReason()).equals("network_no_wifi_stop")) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {
                    showMobileNetworkDialog(downloadBean.getDownloadUrl(), false, "webview", webviewPanel.mHostActivity);
                }
            }, 10);
        }
        if (status == 1 || status == 0) {
            webviewPanel.getBottomLayout().downloadButton.setProgress(downloadBean.getProgress());
        }
        if (PackageInstallChecker.isPackageInstalled(webviewPanel.mHostActivity, webviewPanel.getWebViewConfiguration().packageName)) {
            webviewPanel.getBottomLayout().downloadButton.setState(6, true);
        }
        if (StringUtils.isEmpty(webviewPanel.getBottomLayout().downloadButton.getApkName()) && !StringUtils.isEmpty(downloadBean.getPackageName())) {
            webviewPanel.getBottomLayout().downloadButton.setApkName(downloadBean.getPackageName());
        }

        // The check on the button's state lets the installed override above cancel the
        // auto-download.
        if (status == -2 && webviewPanel.getBottomLayout().downloadButton.getState() == -2 && downloadExBean != null && !StringUtils.isEmpty(downloadExBean.getDownloadUrl()) && webviewPanel.getWebViewConfiguration().autoDownload) {
            flushDownloadState();
        }
    }

    /**
     * Missing configuration fields become empty strings; the URL is copied as given. A null panel
     * gives a Game with only the URL set.
     */
    private Game buildGame(QYWebviewCorePanel corePanel, String appDownloadUrl) {
        Game game = new Game();
        game.appDownloadUrl = appDownloadUrl;
        if (corePanel != null) {
            game.tunnelData = StringUtils.isEmpty(corePanel.getWebViewConfiguration().tunnelData) ? "" : corePanel.getWebViewConfiguration().tunnelData;
            game.appName = StringUtils.isEmpty(corePanel.getWebViewConfiguration().appName) ? "" : corePanel.getWebViewConfiguration().appName;
            game.appImgaeUrl = StringUtils.isEmpty(corePanel.getWebViewConfiguration().appIconUrl) ? "" : corePanel.getWebViewConfiguration().appIconUrl;
            game.appPackageName = StringUtils.isEmpty(corePanel.getWebViewConfiguration().packageName) ? "" : corePanel.getWebViewConfiguration().packageName;
            Logger.info("QYWebDependent", "new download tast，url = " + game.appDownloadUrl + "tunnelData = " + game.tunnelData + ",icon" + game.appImgaeUrl);
        }
        return game;
    }

    /**
     * Unregisters whichever listener exists. This must happen before downloadExBean is cleared,
     * because the proxy needs the entry the listener was registered with. It then clears the
     * shared fields and dismisses the panel's tips. It destroys the business util, removes the
     * webview's download listener and nulls webviewPanel. It also resets the global stats callback
     * and ready flag that shouldShowBottom reads.
     */
    public void onDestroy(QYWebviewCorePanel corePanel, QYWebviewCore webviewCore) {

        if (downloadCallback != null && downloadExBean != null) {
            AdAppDownloadProxy.unregisterCallback(downloadExBean, downloadCallback);
        }
        if (downloadStub != null && downloadExBean != null) {
            Logger.debug("QYWebDependent", "destroy: callback : " + downloadStub.hashCode() + ": url: " + downloadExBean.getDownloadUrl());
            AdAppDownloadProxy.unregisterCallbackNew(downloadExBean, downloadStub);
        }
        if (downloadCallback != null) {
            downloadCallback = null;
        }
        if (downloadStub != null) {
            downloadStub = null;
        }
        if (downloadExBean != null) {
            downloadExBean = null;
        }
        if (corePanel == null) {
            return;
        }
        corePanel.dismissTips();

        if (corePanel.webDependent.getDownloadBusinessUtil() != null) {
            corePanel.webDependent.getDownloadBusinessUtil().destroy();
        }
        if (clickListener != null) {
            clickListener = null;
        }
        try {
            if (webviewCore != null) {
                webviewCore.setDownloadListener(null);
            }
        } catch (Throwable e) {
            ExceptionUtils.printStackTrace(e);
            Logger.info("QYWebDependent", "onDestroy e = ", e.toString());
        }

        // With webviewPanel null, listener updates that are still queued return early instead of
        // touching the released panel.
        if (webviewPanel != null) {
            webviewPanel = null;
        }

        //恢复默认
        WebContainerConfig.getInstance().setStatsCallback(null);
        WebContainerConfig.getInstance().setReady(false);
        Logger.info("QYWebDependent", "onDestroy ");
    }

    /**
     * Dismisses whatever dialog was attached to the given panel with setStoreAlertDialog; it does
     * nothing if none was attached.
     */
    public void dismissStorePopup(QYWebviewCorePanel webviewCorePanel) {
        if (webviewCorePanel == null) {
            return;
        }
        Logger.info("QYWebDependent", "innercorePanel dismiss  ");
        if (webviewCorePanel.getStoreAlertDialog() == null) {
            return;
        }
        webviewCorePanel.getStoreAlertDialog().dismiss();
    }

    /**
     * Decides whether the install hint is due. The value read from getChannelId is parsed as a
     * long and narrowed to int. An empty value, "0" or a non-numeric value means not due.
     * Otherwise the hint is due unless WebViewTimeUtils.isWithinDays reports the saved time as
     * still within that limit. Example: "3" passes 3 to isWithinDays.
     */
    private boolean isDownloadPromptDue(Activity activity) {
        final String paramValue = WebContainerConfig.getInstance().getChannelId(activity);//获取下载提示时间间隔
        int isShowDownloadWindowTimesLimit = 0;
        if (StringUtils.isEmpty(paramValue) || paramValue.equals("0")) {
            Logger.info("QYWebDependent", "未获取到有效的下载时间间隔");
            return false;
        } else {
            try {
                isShowDownloadWindowTimesLimit = (int) (Long.parseLong(paramValue));
            } catch (NumberFormatException e) {
                return false;
            }

            if (WebViewTimeUtils.isWithinDays(activity, isShowDownloadWindowTimesLimit)) {
                Logger.info("QYWebDependent", "获取到的时间间隔" + isShowDownloadWindowTimesLimit + ", 从上次提醒至现在，小于这个间隔");
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Handles a download paused for leaving Wi-Fi. Off mobile data, or with mobile data already
     * allowed, the download resumes. Otherwise a dialog asks the user, and the answer is saved and
     * sent to the host process. Sizes use integer megabytes. Example: 5,767,168 of 52,428,800
     * bytes gives "(5M/50M)". Showing the dialog sends pingback "21"; each button sends "20".
     */
    private void showMobileNetworkDialog(final String appDownloadUrl, boolean isIgnoredSize, final String rpage, final Activity currentActivity) {
        if (appDownloadUrl == null) {
            return;
        }

        if (NetworkTypeUtils.isMobileNetwork(currentActivity)) {
            if (QyContext.isAllowMobile()) {
                Logger.verbose("QYWebDependent", "mobileHint: isMobileNetwork");
                AdAppDownloadProxy.resumeDownload(downloadExBean, "webview", currentActivity);
            } else {
                String msg = currentActivity.getString(R.string.app_download_mobile_dialog_message);
                if (!isIgnoredSize) {
                    AdAppDownloadBean downloadInfo = AdAppDownloadProxy.getDownloadData(downloadExBean);
                    if (downloadInfo != null) {
                        int completedSize = (int) (downloadInfo.getCompleteSize() / 1024L / 1024L);
                        int totalSize = (int) (downloadInfo.getTotalSize() / 1024L / 1024L);
                        msg += "(" + completedSize + "M" + "/" + totalSize + "M" + ")";
                    }
                }

                // The check uses the panel's host activity, while the dialog is built on the
                // activity passed in.
                if(webviewPanel.mHostActivity == null || webviewPanel.mHostActivity.isFinishing()){
                    return;
                }

                final AbstractAlertDialog.Builder alertDialogBuilder = new AlertDialog2.Builder(currentActivity).
                        setTitle(R.string.app_download_mobile_dialog_title).
                        setMessage(msg).
                        setPositiveButton(R.string.app_download_mobile_dialog_continue, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sendClickPingback("20", rpage, "ad_outwifi_yes", currentActivity);
                                QyContext.setAllowMobile(true);
                                sendAllowMobileState();
                                AdAppDownloadProxy.resumeDownload(downloadExBean, "webview", currentActivity);
                            }
                        }).
                        setNegativeButton(R.string.app_download_mobile_dialog_concel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sendClickPingback("20", rpage, "ad_outwifi_no", currentActivity);
                                QyContext.setAllowMobile(false);
                                sendAllowMobileState();
                            }
                        });
                alertDialogBuilder.create().show();
                sendClickPingback("21", rpage, "ad_outwifi_reminder", currentActivity);
            }
        } else {
            AdAppDownloadProxy.resumeDownload(downloadExBean, "webview", currentActivity);
        }

    }

    /**
     * Fills a click statistics object with the type, page and block and hands it to
     * MessageDelivery.
     */
    private void sendClickPingback(String t, String rpage, String block, Activity currentActivity) {
        ClickPingbackNewStatistics clickPingbackStatistics = new ClickPingbackNewStatistics();
        clickPingbackStatistics.t = t;
        clickPingbackStatistics.rpage = rpage;
        clickPingbackStatistics.block = block;
        MessageDelivery.getInstance().deliver(currentActivity, clickPingbackStatistics);
    }

    /**
     * Returns "" when the URL is empty. Otherwise it uses the configured name, or the name cached
     * under the URL in KeyValueCache.store, or "" if neither exists. Names of 20 or more
     * characters are cut to 18 plus "...". Example: a 25-character name becomes 21 characters; a
     * 19-character name is returned whole.
     */
    private String getAppDisplayName(String currentUrl, String appName) {
        // 无法获取有效的url，无法确定应用，直接返回空白
        if (StringUtils.isEmpty(currentUrl)) {
            return "";
        }
        if (!StringUtils.isEmpty(appName)) {
            if (appName.length() < 20) {
                return appName;
            } else {
                return appName.substring(0, 18) + "...";
            }
        } else {
            if (!KeyValueCache.store.containsKey(currentUrl) || StringUtils.isEmpty(KeyValueCache.store.get(currentUrl))) {
                return ""; //无法获取有效的url，无法确定应用，直接返回空白
            }
            if (KeyValueCache.store.get(currentUrl).length() < 20) {
                return KeyValueCache.store.get(currentUrl);
            } else {
                return KeyValueCache.store.get(currentUrl).substring(0, 18) + "...";
            }
        }
    }

    /**
     * The bar is always hidden while WebContainerConfig is ready; otherwise the configuration's
     * showBottomBar decides. onDestroy resets the ready flag.
     */
    private boolean shouldShowBottom(CommonWebViewConfiguration configurationInfo) {
        if (WebContainerConfig.getInstance().isReady()) {
            return false;
        }
        return configurationInfo.showBottomBar;
    }

    /**
     * 开始下载，已安装时提示可直接打开
     */
    private void resumeDownload(AdAppDownloadExBean exBean, String downloadPreUrl, String downloadUrl) {
        updateDownloadButton(downloadUrl);
        registerDownloadCallback(exBean, downloadUrl);
        if (webviewPanel.getBottomLayout() != null && webviewPanel.getBottomLayout().downloadButton != null) {
            if (shouldShowBottom(webviewPanel.getWebViewConfiguration())) {
                webviewPanel.getBottomLayout().setVisibility(View.VISIBLE);
                webviewPanel.getBottomLayout().secondaryView.setVisibility(View.VISIBLE);
            }
        }
        if (webviewPanel.getBottomLayout() != null && webviewPanel.getBottomLayout().downloadButton.getState() == 6 && shouldShowBottom(webviewPanel.getWebViewConfiguration()) && !isUrlChanged(downloadPreUrl, downloadUrl)) {
            ToastUtils.defaultToast(QyContext.getAppContext(), "应用已安装，可直接打开");
        } else {
            AdAppDownloadProxy.startDownload(webviewPanel.getWebViewConfiguration().downloadInfo, buildGame(webviewPanel, downloadUrl), "webview", webviewPanel.mHostActivity);
            String urlTemp = webviewPanel.getCurrentPagerUrl();
            PageRecord pageRecord = WebContainerConfig.getInstance().getCachedItem(urlTemp);
            if (pageRecord != null) {
                pageRecord.downloadUrl = this.downloadUrl;
                pageRecord.actionTrace = pageRecord.actionTrace + "," + "download";
            }
        }
    }

    /**
     * showStorePopup uses this as its minimum gap; zero turns the popup off.
     */
    public void setPromptInterval(long promptInterval) {
        this.promptInterval = promptInterval;
    }

    /**
     * With the back flag 1, tips show only if the package is not installed and the last status was
     * neither 2 nor 6; otherwise the bar's text view is hidden. Any other flag always shows the
     * tips.
     */
    public void handleCloudGameBack(long cloudGameWebViewTime, String cloudGameDesc, long cloudGameWebViewBack) {
        if (webviewPanel == null) {
            return;
        }

        if (cloudGameWebViewBack == 1) {
            Logger.info("QYWebDependent", "(mWebviewCorePanel.getCloudGameWebViewBack() == 1");
            if (!PackageInstallChecker.isPackageInstalled(webviewPanel.mHostActivity, webviewPanel.getWebViewConfiguration().packageName)
                    && !(downloadBean != null &&
                    (downloadBean.getStatus() == 2 ||
                            downloadBean.getStatus() == 6))) {
                webviewPanel.showTipsPopwindow(cloudGameWebViewTime, cloudGameDesc);
            }else {
                QYWebCustomBottom bottomLayout = webviewPanel.bottomLayout;
                if (bottomLayout != null && bottomLayout.webTextView != null){
                    bottomLayout.webTextView.setVisibility(View.GONE);
                    Logger.info("QYWebDependent", "  " + "mWebviewCorePanel.bottomLayout.webTextView.setVisibility(View.GONE);");
                }
            }
        } else {
            Logger.info("QYWebDependent", "(mWebviewCorePanel.getCloudGameWebViewBack() != 1");
            webviewPanel.showTipsPopwindow(cloudGameWebViewTime, cloudGameDesc);
        }
    }

    /**
     * Used only to post a delayed Runnable. The no-argument Handler constructor binds it to the
     * calling thread's Looper, and handleMessage adds nothing to Handler's default.
     */
    private static class WeakHandler extends Handler {
        public WeakHandler(Activity activity) {
            WeakReference<Activity> mActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * Click listener that keeps the panel and URL it was created with. registerDownloadCallback
     * replaces it whenever the URL moves.
     */
    private class DownloadClickListener implements View.OnClickListener {

        QYWebviewCorePanel panel;
        String url;

        DownloadClickListener(QYWebviewCorePanel panel, String url) {
            this.panel = panel;
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            if (panel == null) {
                return;
            }
            // Source types 11 and 0 also notify the global click helper before any other handling.
            if (panel.getWebViewConfiguration().sourceType == 11 || panel.getWebViewConfiguration().sourceType == 0) {
                WebClickBtnCallbackHelper.getInstance().fireClick();
            }

            showStorePopup(panel);

            // In state -2, and when isDownloadPromptDue is true, it registers the listener and
            // shows an install hint that closes itself after 3000 ms. The time is saved again
            // outside the activity check, so the prompt window resets even when the hint could not
            // be shown.
            if (panel.getBottomLayout().downloadButton.getState() == -2 && isDownloadPromptDue(panel.mHostActivity)) {
                checkCallbackAndListener(null, url);

                if (webviewPanel.mHostActivity != null && !webviewPanel.mHostActivity.isFinishing()) {
                    final AlertDialog1 dialog = (AlertDialog1) new AlertDialog1.Builder(panel.mHostActivity).setTitle("安装提示").setMessage("可忽略后续风险提示，放心安装").setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
                    dialog.show();
                    WebViewTimeUtils.saveCurrentTime(panel.mHostActivity);
                    WeakHandler handler = new WeakHandler(panel.mHostActivity);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }, 3000);
                }
                WebViewTimeUtils.saveCurrentTime(panel.mHostActivity);
            }

            // The listener is registered before the state action, so the status of a download
            // started by flushDownloadState reaches the button.
            if (downloadCallback == null || clickListener == null || downloadExBean == null) {
                QYWebDependent.this.registerDownloadCallback(null, url);
            }
            flushDownloadState();

            // Sends tunnelData to the page-record helper only when tunnelReportFlag is 1 and
            // tunnelData is non-empty.
            if (panel.getWebViewConfiguration() != null && panel.getWebViewConfiguration().tunnelReportFlag == 1 && !StringUtils.isEmpty(panel.getWebViewConfiguration().tunnelData)) {
                String key = panel.getWebViewConfiguration().tunnelData;
                PageRecordHelper helper = WebContainerConfig.getInstance().getCookieHelper();
                if (helper != null) {
                    helper.reportTunnelData(key);
                }
            }
        }
    }

}
