/*
 * Decides how a panel's WebView treats each navigation and forwards page events to listeners.
 * shouldOverrideUrlLoading applies its checks in a fixed order: record the footprint, then special
 * URL, forbidden scheme, redirect, ad-click interception, URL filter, Referer reload, scheme
 * launch and the http-to-https upgrade. The first check that matches consumes the navigation.
 * External launches go through a scheme whitelist that initData builds in the constructor and
 * hands to SchemeWhiteList, and they end in jumpToAPP, which fires launch events and may tear down
 * the WebView. Page callbacks go to the optional clientInterface first and then to the panel. A
 * load error can trigger one delayed reload.
 */
package com.iqiyi.webcontainer.interactive;

import app.webcontainer.ui.UrlFilter;
import app.webcontainer.ui.WebContainerConfig;
import app.webcontainer.ui.record.PageRecord;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.Browser;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iqiyi.webcontainer.conf.WebContainerEvents;
import com.iqiyi.webcontainer.cons.SchemeWhiteList;
import com.iqiyi.webcontainer.utils.QYWebviewBusinessUtil;
import com.iqiyi.webcontainer.utils.UrlHelper;
import com.iqiyi.webcontainer.webview.QYWebviewCore;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webcontainer.view.CorePanelHolder;
import com.iqiyi.webview.log.Logger;
import com.iqiyi.webview.biz.ad.AdClickHandler;
import com.iqiyi.webview.baseline.switcher.SwitchHelper;
import com.iqiyi.webview.event.WebViewEventDispatcher;
import org.velreren.basecore.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.velreren.basecore.widget.commonwebview.webviewutils.QYWebViewUtils;
import org.velreren.basecore.widget.dialog.AlertDialog2;
import org.velreren.webview.R;

public class InteractiveWebViewClient extends WebViewClient {
    /**
     * Assigned once in the constructor, which uses it straight away to fetch the web core; it
     * supplies the host activity, the configuration and the event dispatcher.
     */
    private final QYWebviewCorePanel panel;
    public QYWebviewCore webCore;
    /**
     * Optional listener that stays null until setCustomWebViewClientInterface is called; every
     * callback checks it for null before use.
     */
    private CustomWebViewClientInterface clientInterface;
    /**
     * Schemes that may be launched as external intents. It is filled in initData and can grow
     * later through addAllowList.
     */
    private Set<String> allowedSchemes = new HashSet<>();
    /**
     * Schemes the WebView loads itself; filterUrl returns false for these so that normal loading
     * continues.
     */
    private final List<String> browserSchemes = new ArrayList<>();

    public InteractiveWebViewClient(QYWebviewCorePanel webView) {
        this.panel = webView;
        webCore = panel.getWebview();
        initData();
    }

    /**
     * Returns true when it has consumed the navigation. The player-app check and the custom
     * listener get the first chance. After that, every scheme outside browserSchemes is either
     * blocked (not whitelisted) or launched as an intent.
     */
    private boolean filterUrl(String url, WebView view, Uri uri) {
        QYWebviewBusinessUtil.processPageUrl(panel, url);
        if (QYWebviewBusinessUtil.openInPlayerApp(panel, url)) {
            return true;
        }
        if (clientInterface != null) {
            if (clientInterface.handleUrlLoading(panel, view, url)) {
                return true;
            } else {
                Logger.info("CustomWebViewClient", "shouldOverrideUrlLoading execute the default method: ", url);
            }
        }

        final Intent intent;
        if (!browserSchemes.contains(uri.getScheme())) {
            if (!isAllowedScheme(uri)) {
                Logger.error("CustomWebViewClient", "scheme not in white list: ", uri.getScheme());
                // Returning true with no launch silently drops a scheme that is not on the
                // whitelist.
                return true;
            }
            WebContainerEvents.record("registereScheme", uri.toString());
            intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, panel.mHostActivity.getPackageName());

            String pkName = panel.mHostActivity.getPackageName();
            // For two specific host packages and URLs containing a particular in-app scheme
            // prefix, the intent is pinned to the host package so it opens inside the app. Every
            // other launch gets FLAG_ACTIVITY_NEW_TASK instead.
            if ((pkName.equals("com.velreren.video") || pkName.equals("tv.pps.mobile")) && uri.toString().contains("iqiyi://mobile")) {
                intent.setPackage(panel.mHostActivity.getPackageName());
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            // A confirmation dialog appears only for a scheme the panel already remembers, and
            // only when the current click is not marked valid. jumpToAPP adds schemes to that list
            // and clears the valid flag, so repeating a launch without a valid click prompts.
            if (!StringUtils.isEmpty(uri.getScheme()) && panel.getSchemeList().contains(uri.getScheme()) && !panel.getIsValidClick()) {
                new AlertDialog2.Builder(panel.mHostActivity).
                        setTitle(panel.mHostActivity.getResources().getString(R.string.jump_dialog_title)).
                        setPositiveButton(panel.mHostActivity.getResources().
                                getString(R.string.jump_dialog_open), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                // This looks up the record by the navigated url. jumpToAPP then
                                // looks it up again by the current page URL.
                                PageRecord item = WebContainerConfig.getInstance().getCachedItem(url);
                                if (item != null) {
                                    item.launchedScheme = StringUtils.isEmpty(uri.getScheme()) ? "" : uri.getScheme();
                                }
                                jumpToAPP(uri, intent);
                                dialog.dismiss();
                            }
                        }).
                        setNegativeButton(R.string.cancel_dialog, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }).
                        show();
            } else {
                jumpToAPP(uri, intent);
            }
            // The method returns true at once, even while the dialog is still open, so the WebView
            // never loads the URL and the launch happens only if the user confirms.
            return true;
        }
        return false;
    }

    private boolean isScheme(String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }

        if (url.startsWith("http") || url.startsWith("https")) {
            return false;
        }

        return true;
    }

    /**
     * The order matters: the built-in schemes go in first, then the remote list, and the set is
     * published to SchemeWhiteList before browserSchemes is filled. Schemes added later with
     * addAllowList join the same set object.
     */
    private void initData() {
        allowedSchemes.add("http");
        allowedSchemes.add("https");
        allowedSchemes.add("about");
        allowedSchemes.add("javascript");
        allowedSchemes.add("iqiyi");
        allowedSchemes.add("wtai");
        allowedSchemes.add("tel");
        allowedSchemes.add("iqiyi-phone");
        allowedSchemes.add("video");
        allowedSchemes.add("qiyimobile");
        allowedSchemes.add("qiyinb");
        allowedSchemes.add("pps_upload");
        allowedSchemes.add("pps_scanfile_pad");
        allowedSchemes.add("ppsplay");
        allowedSchemes.add("qiyiplug");
        allowedSchemes.add("rtsp");
        allowedSchemes.add("mms");
        allowedSchemes.add("content");
        allowedSchemes.add("file");
        allowedSchemes.add("ftp");
        allowedSchemes.add("tencent206978");
        allowedSchemes.add("intent");

        allowedSchemes.add("ctrip");
        allowedSchemes.add("weixin");

        allowedSchemes.add("iqiyipps");
        String[] strings = getAppWhiteList();
        if (strings.length > 0) {
            allowedSchemes.addAll(Arrays.asList(strings));
        }
        //此处将启动外部应用的白名单传递进去
        SchemeWhiteList.setWhiteList(allowedSchemes);

        browserSchemes.add("http");
        browserSchemes.add("https");
        browserSchemes.add("about");
        browserSchemes.add("javascript");
    }

    /**
     * Splits the switch value on commas without trimming, so "a, b" yields "a" and " b". An empty
     * value yields no entries.
     */
    private String[] getAppWhiteList() {
        String wakelist = SwitchHelper.getWakeWhileList();
        return StringUtils.isEmpty(wakelist) ? new String[0] : wakelist.split(",");
    }

    /**
     * Accepts a scheme that matches exactly or in lower case. For example, "TEL" passes through
     * "tel". A missing or empty scheme is always rejected.
     */
    private boolean isAllowedScheme(Uri uri) {
        String scheme = uri.getScheme();
        if (StringUtils.isEmpty(scheme)) {
            return false;
        }
        return allowedSchemes.contains(scheme) || allowedSchemes.contains(scheme.toLowerCase(Locale.ROOT));
    }

    /**
     * This is the launch path for hosts outside the filter list in shouldOverrideUrlLoading. It
     * checks the whitelist and always uses a new task, with no package pinning and no dialog.
     */
    private void thirdAppJump(Uri uri) {
        if (!isAllowedScheme(uri)) {
            Logger.error("CustomWebViewClient", "scheme not in white list: ", uri.getScheme());
            return;
        }
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.putExtra(Browser.EXTRA_APPLICATION_ID, panel.mHostActivity.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        jumpToAPP(uri, intent);
    }

    /**
     * True only for one exact close-ad URL, which shouldOverrideUrlLoading then hands to the
     * default WebViewClient handling.
     */
    private boolean specialUrlLoad(String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        if (StringUtils.equals((CharSequence) url, (CharSequence) "iqiyi://adclose")) {
            return true;
        } else {
            return false;
        }
    }

    public void addAllowList(String white) {
        allowedSchemes.add(white);
    }

    /**
     * The resolved event is always dispatched as true before the intent is checked. The result
     * event starts as false and becomes true only after startActivity and the follow-up work
     * finish without SecurityException or ActivityNotFoundException. If no activity resolves the
     * intent, false is dispatched.
     */
    private void jumpToAPP(Uri uri, Intent intent) {
        WebViewEventDispatcher.LaunchAppResolvedEvent launchEvent = new WebViewEventDispatcher.LaunchAppResolvedEvent();
        launchEvent.setResolved(true);
        panel.getWebViewEventDispatcher().dispatchLaunchAppResolvedEvent(launchEvent);

        WebViewEventDispatcher.LaunchAppResultEvent launchAppResultEvent = new WebViewEventDispatcher.LaunchAppResultEvent();
        launchAppResultEvent.setSuccess(false);
        if (intent.resolveActivity(panel.mHostActivity.getPackageManager()) != null) {
            try {
                panel.mHostActivity.startActivity(intent);
                final String url = panel.getCurrentPagerUrl();
                PageRecord item = WebContainerConfig.getInstance().getCachedItem(url);
                if (item != null) {
                    item.launchedScheme = StringUtils.isEmpty(uri.getScheme()) ? "" : uri.getScheme();
                }
                WebContainerEvents.record("valid registereScheme", uri.toString());
                // When the configuration asks for it, the WebView is torn down after a successful
                // launch. The download listener is detached and the view hidden before history,
                // cache and child views are cleared, then the view is destroyed and the shared
                // panel holder is cleared.
                if (panel.getWebViewConfiguration().destroyAfterLaunchApp && panel.getWebview() != null) {
                    panel.getWebview().setDownloadListener(null);
                    panel.getWebview().setVisibility(View.GONE);
                    panel.getWebview().clearHistory();
                    panel.getWebview().clearCache(false);
                    panel.getWebview().removeAllViews();
                    panel.removeAllViews();
                    panel.getWebview().destroy();
                    CorePanelHolder.getInstance().clearPanel();
                }
                // For one host package and URLs without the in-app prefix, the scheme is
                // remembered and the valid-click flag is reset. This arms the confirmation dialog
                // in filterUrl for the next launch of the same scheme.
                if (!StringUtils.isEmpty(uri.getScheme()) && panel.mHostActivity.getPackageName().equals("com.velreren.video") && !uri.toString().contains("iqiyi://mobile")) {
                    panel.addScheme(uri.getScheme());
                    panel.setIsValidClick(false);
                    Logger.error("CustomWebViewClient", " webviewCorePanel.getSchemeList() add scheme" + uri.getScheme());
                }
                launchAppResultEvent.setSuccess(true);
            } catch (SecurityException | ActivityNotFoundException e) {
                WebContainerEvents.record("invalid registereScheme", uri.toString());
                Logger.error("CustomWebViewClient", "invalid registereScheme or destroy webview error");
            }
        }
        panel.getWebViewEventDispatcher().dispatchLaunchAppResultEvent(launchAppResultEvent);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        // The custom listener is notified before the panel callback.
        if (clientInterface != null) {
            clientInterface.loadResource(view, url);
        }
        if (panel != null && panel.mCallback != null) {
            panel.mCallback.loadResource(view, url);
        }
    }

    /**
     * onPageFinished事件，页面被载入后的执行
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        // The listener sees the finish before panel.onPageEnd updates the panel.
        Logger.verbose("CustomWebViewClient", "onFinish, url=", url);
        if (clientInterface != null) {
            clientInterface.pageFinished(panel, view, url);
        }
        if (panel != null) {
            panel.onPageEnd(view, url);
        }
    }

    /**
     * onPageStarted事件，页面被载入前的执行
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (panel != null) {
            // The error layout and any share item from the previous page are cleared before
            // listeners hear about the new page.
            panel.setEmptyLayout(false);
            panel.clearWebViewShareItem();
        }
        if (clientInterface != null) {
            clientInterface.pageStarted(panel, view, url, favicon);
        }
        if (panel != null) {
            panel.onPageStart(view, url, favicon);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, final String description, String failingUrl) {
        final PageRecord record;
        Logger.error("CustomWebViewClient", "onReceivedError : error code", " = ", errorCode, ", arg2 = ", description);
        if (panel != null) {
            // Forces the progress bar to 100 so it stops showing a load. The record is looked up
            // by the panel's current page URL, not by failingUrl.
            panel.getProgressBar().setProgress(100);
            final String url = panel.getCurrentPagerUrl();
            record = WebContainerConfig.getInstance().getCachedItem(url);
            if (panel.mHostActivity != null && !panel.mHostActivity.isFinishing()
                    && QYWebViewUtils.getWebFailRetry(panel.mHostActivity)) {
                // The first error schedules panel.reload() 2000 ms later on a new Handler, and the
                // retried flag is set only inside that runnable. The runnable checks again that
                // the activity is not finishing, because it may close during the delay.
                if (!panel.getHasRetry()) {
                    Logger.error("CustomWebViewClient", "onReceivedError : first time try to reload");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (panel != null && panel.mHostActivity != null && !panel.mHostActivity.isFinishing()) {
                                panel.reload();
                                panel.setHasReTry(true);
                                if (record != null) {
                                    record.retried = "1";
                                    // The retry time is stored as local wall-clock text in
                                    // "yyyy-MM-dd HH:mm:ss" form.
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                                    record.retryTime = format.format(System.currentTimeMillis());
                                }
                                if (!StringUtils.isEmpty(description) && record != null) {
                                    record.errorInfos.add("retry|");
                                }
                            }
                        }
                    }, 2000);
                }else {
                    // An error caused by a download click clears both download flags and returns
                    // early. That skips the empty layout, the error record and both listener
                    // callbacks.
                    if (panel.getJustDownloadClick()||panel.getAutoDownloadClick()) {
                        panel.setJustDownloadClick(false);
                        panel.setAutoDownloadClick(false);
                        return;
                    }
                    panel.setEmptyLayout(true);
                    if (!StringUtils.isEmpty(description) && record != null) {
                        record.errorInfos.add("retry failed|");
                        record.retryFailed = "1";
                    }
                }
            } else {
                if (panel.getJustDownloadClick()||panel.getAutoDownloadClick()) {
                    panel.setJustDownloadClick(false);
                    panel.setAutoDownloadClick(false);
                    return;
                }
                panel.setEmptyLayout(true);
            }
            // The description is added here at once. The "retry|" marker is added later by the
            // delayed runnable, so on the retry path the list reads the description first and then
            // "retry|".
            if (!StringUtils.isEmpty(description) && record != null) {
                record.errorInfos.add(description);
            }
        }
        if (clientInterface != null) {
            clientInterface.receivedError(view, errorCode, description, failingUrl);
        }
        if (panel != null && panel.mCallback != null) {
            panel.mCallback.receivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * Passing null removes the listener; every callback checks for null.
     */
    public void setCustomWebViewClientInterface(CustomWebViewClientInterface clientInterface) {
        this.clientInterface = clientInterface;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        Logger.info("CustomWebViewClient", "shouldOverrideUrlLoading: ", url);

        // 记录跳转的url作为浏览足迹，最多10条
        final String currentUrl = panel != null ? panel.getURL() : "";
        PageRecord record = WebContainerConfig.getInstance().getCachedItem(currentUrl);
        if (record != null) {
            String pingbackBlock = record.pingbackBlock;
            if (StringUtils.isEmpty(pingbackBlock) || pingbackBlock.split(",").length < 10) {
                final String urlPath = QYWebviewBusinessUtil.stripUrlQuery(url);
                record.pingbackBlock = (StringUtils.isNotEmpty(pingbackBlock) ? pingbackBlock + "," : pingbackBlock) + urlPath;
            }
        }
        WebContainerEvents.recordUrl(url);

        // The special close URL skips every later check.
        if (specialUrlLoad(url)) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        // When the configuration forbids schemes (value 1), every non-http URL is swallowed
        // without any launch.
        if (panel != null && panel.getWebViewConfiguration().forbidScheme == 1 && isScheme(url)) {
            return true;
        }

        if (panel != null && QYWebviewBusinessUtil.isRedirectUrl(panel, url)) {
            QYWebviewBusinessUtil.handleRedirect(panel);
            return true;
        }

        final Uri uri = Uri.parse(url);
        // AdClickHandler may take over an ad click. It receives a runnable that reruns filterUrl,
        // whose result is ignored there.
        if (isScheme(url) && AdClickHandler.shouldInterceptAdClick(panel, url, uri, allowedSchemes, new Runnable() {
            @Override
            public void run() {
                filterUrl(url, view, uri);
            }
        })) {
            return true;
        }

        // Hosts in this fixed package list, or an empty package name when the panel or activity is
        // missing, use filterUrl. Every other host uses thirdAppJump.
        String packageName = panel != null && panel.mHostActivity != null ? panel.mHostActivity.getPackageName() : "";
        boolean filter = packageName.equals("com.velreren.video") || packageName.equals("tv.pps.mobile") || packageName.equals("com.velreren.video.lite") || packageName.equals("com.iqiyi.paopao") || packageName.equals("");
        UrlFilter urlFilter = WebContainerConfig.getInstance().getUrlFilter();
        // The global UrlFilter, when present, can block a scheme before any launch path runs.
        if (isScheme(url) && urlFilter != null && !urlFilter.isAllowed(uri.getScheme())) {
            return true;
        }

        // Reloads the same URL with a Referer header taken from its redirect_domain query
        // parameter. An empty parameter falls through to the later checks.
        if (url.contains("redirect_domain")) {
            Uri data = Uri.parse(url);
            String referer = data.getQueryParameter("redirect_domain");
            if (!StringUtils.isEmpty(referer)) {
                Map<String, String> header = new HashMap<>();
                header.put("Referer", referer);
                view.loadUrl(url, header);
                Logger.info("CustomWebViewClient", "redirect_domain add request head");
                return true;
            }
        }
        // filterUrl returns false for browser schemes, so http links continue on to the https
        // upgrade.
        if (filter && filterUrl(url, view, uri)) {
            return true;
        }
        // Every non-http URL is consumed here, even when thirdAppJump rejects it as not
        // whitelisted.
        if (!filter && isScheme(url)) {
            thirdAppJump(uri);
            return true;
        }

        // 将http转为https
        if (panel != null && panel.needReplaceHttpSchemeUrl(url)) {
            view.loadUrl(UrlHelper.toHttps(url));
            return true;
        }

        return super.shouldOverrideUrlLoading(view, url);
    }
}
