/*
 * Static helpers for a WebView container panel: URL policy (JS bridge removal, trusted-domain
 * checks, handing video pages to a native player), assembling and showing a share popup, and
 * reporting page-load performance. Most policy checks delegate to the provider held by the
 * WebContainerConfig singleton and answer false, or return the URL unchanged, when no provider is
 * set. Share data is gathered asynchronously, from an injected script result or a favicon lookup,
 * before the popup's onShow is called. Timing pingbacks read page and timing records from the same
 * singleton, send each through the job queue, and may trigger a capped log upload when a page
 * loaded slowly.
 */
package com.iqiyi.webcontainer.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

import app.webcontainer.ui.WebContainerConfig;
import app.webcontainer.ui.record.PageRecord;
import com.iqiyi.webcontainer.cons.ContainerConstants;
import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.log.Logger;
import com.iqiyi.webview.baseline.switcher.SwitchHelper;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.qyapm.agent.android.deliver.ApmDeliverManager;
import com.velreren.xlog.QyXlog;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecore.constant.ApplicationContext;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.commonwebview.WebViewShareItem;
import org.velreren.basecore.widget.commonwebview.webviewutils.GetFaviconUtil;
import org.velreren.basecore.widget.commonwebview.webviewutils.QYWebViewUtils;
import org.velreren.context.QyContext;

public class QYWebviewBusinessUtil {

    private static String logTag = "QYWebviewBusinessUtil";
    /**
     * Counts scheduled log uploads; it is only incremented in uploadXlogWithRetry, so at most
     * three uploads are ever scheduled while the class stays loaded.
     */
    private static int uploadRetryCount = 0;

    public QYWebviewBusinessUtil() {
    }

    /**
     * Delegates the same-origin decision to the configured provider; with no provider it answers
     * false.
     */
    public static boolean shouldOverrideUrl(String url, String js) {
        return (WebContainerConfig.getInstance().provider != null) && WebContainerConfig.getInstance().provider.isSameOrigin(url, js);
    }

    /**
     * 判断页面是否要过滤为播放页面Scheme
     *
     * @return true: 过滤为播放页面; false: 不过滤
     */
    private static boolean canFilterToNativePlayer(QYWebviewCorePanel webview) {
        // True only when the panel's own filter flag is set and the provider reports offline mode
        // (see isNativePlayerEnabled).
        return webview.isFilterToNativePlayer() && isNativePlayerEnabled();
    }

    private static void removeJsInterface(QYWebviewCorePanel mQYWebviewCorePanel, String toRemove) {
        // Both the panel and its inner WebView are null-checked, so removal is silently skipped
        // before the WebView exists.
        if (mQYWebviewCorePanel != null && mQYWebviewCorePanel.getWebview() != null) {
            mQYWebviewCorePanel.getWebview().removeJavascriptInterface(toRemove);
        }
    }

    public static void showSharePopWindow(final QYWebviewCorePanel mWebview, final String block) {
        if (mWebview == null) {
            return;
        }

        // An existing share item is shown as is. When the popup itself is missing there is nothing
        // to show, so the method only logs and returns.
        if (mWebview.getWebViewShareItem() != null || mWebview.getSharePopWindow() == null) {
            if (mWebview.getSharePopWindow() != null) {
                mWebview.getSharePopWindow().onShow(mWebview.getWebViewShareItem(), block);
            } else {
                Logger.verbose(logTag, "mSharePopWindow is null");
            }
            return;
        }

        // From here on no share item exists yet, so a fresh one is built from the page title and
        // current URL.
        final WebViewShareItem mWebViewShareItem = new WebViewShareItem();
        mWebViewShareItem.setTitle(getPageTitle(mWebview));
        mWebViewShareItem.setLink(mWebview.getURL());
        if (mWebview.getWebview() != null) {
            // Injects the favicon helper script into the page before share data is collected.
            mWebview.getWebview().loadUrl(GetFaviconUtil.getIconJS());
        }

        // Business parameters from the configuration travel to the share popup inside a Bundle
        // under a fixed key.
        if (mWebview.getWebViewConfiguration() != null && StringUtils.isNotEmpty(mWebview.getWebViewConfiguration().shareRegBizParams)) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_SHARE_REG_BIZ_PARAMS", mWebview.getWebViewConfiguration().shareRegBizParams);
            mWebViewShareItem.setShareBundle(bundle);
        }

        // evaluateJavascript exists only from KitKat on; older devices fall back to the favicon
        // lookup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                mWebview.getWebview().evaluateJavascript("getImagesStyle()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        // The callback arrives later, so the popup may have gone away in the
                        // meantime and is checked again.
                        if (mWebview.getSharePopWindow() == null || mWebViewShareItem == null) {
                            Logger.verbose(logTag, "getImagesStyle onReceiveValue  mSharePopWindow is null");
                            return;
                        }

                        if (!StringUtils.isEmpty(value)) {
                            // evaluateJavascript hands back a JSON-encoded value, so a string
                            // result arrives quoted. Stripping both quote kinds turns "\"a.png\""
                            // into a.png before it becomes the image URL.
                            value = value.replace("\"", "");
                            value = value.replace("'", "");
                            if (!StringUtils.isEmpty(value)) {
                                mWebViewShareItem.setImgUrl(value);
                            }
                        }
                        Logger.verbose(logTag, "value = ", value);
                        mWebview.getSharePopWindow().onShow(mWebViewShareItem, block);
                    }
                });
            } catch (Throwable e) {
                // If evaluating the script throws, the share falls back to the favicon lookup
                // path.
                fetchFaviconAndShare(mWebview, block);
                ExceptionUtils.printStackTrace(e);
            }
        } else {
            fetchFaviconAndShare(mWebview, block);
        }
    }

    /**
     * Returns "about:blank" for an empty URL or null panel; otherwise the URL is returned
     * unchanged and only the panel's JS flags are adjusted.
     */
    public static String prepareLoadUrl(QYWebviewCorePanel webview, String url) {
        if (StringUtils.isEmpty(url) || webview == null) {
            return "about:blank";
        }

        // Trusted domains, provider-allowed schemes and bundled local web pages under one fixed
        // asset path switch JS injection on. Other URLs keep whatever flag the panel already had.
        if (isTrustedDomainUrl(url)
                || isSpecialWebUrl(url)
                || url.startsWith("file:///android_asset/rn_web/")) {
            webview.setIsShouldAddJs(true);
        }

        // Runs after the enabling step so a provider-blocked URL turns JS off even when it also
        // matched a trusted domain.
        if (isNoJsUrl(url)) {
            webview.setIsShouldAddJs(false);
        }

        // Without JS injection the native player filter is also switched off, and three named
        // JavaScript interfaces are removed from the WebView. Removal errors are only printed so
        // loading continues.
        if (!webview.isIsShouldAddJs()) {
            webview.setFilterToNativePlayer(false);
            try {
                removeJsInterface(webview, "searchBoxJavaBridge_");
                removeJsInterface(webview, "accessibility");
                removeJsInterface(webview, "accessibilityTraversal");
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
        }

        return url;
    }

    /**
     * Same as prepareLoadUrl but without the enabling step: it can only turn JS injection off,
     * never on.
     */
    public static String processPageUrl(QYWebviewCorePanel webview, String url) {
        if (StringUtils.isEmpty(url) || webview == null) {
            return "about:blank";
        }

        if (isNoJsUrl(url)) {
            webview.setIsShouldAddJs(false);
        }

        if (!webview.isIsShouldAddJs()) {
            webview.setFilterToNativePlayer(false);
            try {
                removeJsInterface(webview, "searchBoxJavaBridge_");
                removeJsInterface(webview, "accessibility");
                removeJsInterface(webview, "accessibilityTraversal");
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
        }

        return url;
    }

    /**
     * Provider decides which URLs get no JS injection; false when no provider is configured.
     */
    public static boolean isNoJsUrl(String url) {
        return WebContainerConfig.getInstance().provider != null && WebContainerConfig.getInstance().provider.isBlockedUrl(url);
    }

    public static boolean isSpecialWebUrl(String url) {
        return WebContainerConfig.getInstance().provider != null && WebContainerConfig.getInstance().provider.isAllowedScheme(url);
    }

    /**
     * True only for a parseable URL whose host contains one fixed site domain and whose path
     * starts with "/v_" or "/w_" in either case, unless the access query parameter equals "0".
     */
    public static boolean isVideoPlayUrl(String url) {
        if (!StringUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);

            if (uri != null) {
                boolean isIqiyi = uri.getHost() != null && uri.getHost().lastIndexOf("iqiyi.com") != -1;

                if (isIqiyi) {
                    // A link carrying all three share parameters (uid, shareId, shareType) is
                    // treated as a shared link and never as a playable page.
                    if (uri.getQueryParameterNames() != null) {
                        boolean containsShare = uri.getQueryParameterNames().contains("uid")
                                && uri.getQueryParameterNames().contains("shareId")
                                && uri.getQueryParameterNames().contains("shareType");

                        if (containsShare) {
                            return false;
                        }
                    }
                    boolean match = uri.getPath() != null && (uri.getPath().startsWith("/v_") || uri.getPath().startsWith("/w_")
                            || uri.getPath().startsWith("/V_") || uri.getPath().startsWith("/W_"));

                    if (match) {
                        String vp = uri.getQueryParameter("access");
                        return !"0".equals(vp);
                    }
                }
            }
        }

        return false;
    }

    /**
     * Only http and https URLs can pass. The host must end with one of the trusted suffixes; for
     * example "a.example.com" matches ".example.com" while the bare "example.com" does not,
     * because every suffix starts with a dot.
     */
    public static boolean isTrustedDomainUrl(String url) {
        if (!StringUtils.isEmpty(url)) {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                return false;
            } else {
                String host = "";

                try {
                    URI uri = new URI(url);
                    host = uri.getHost();
                } catch (URISyntaxException e) {
                    // A parse failure is only logged; host stays empty and the method returns
                    // false just below.
                    Logger.error(logTag, "url invalid", e);
                }
                if (StringUtils.isEmpty(host)) return false;

                List<String> domains = getTrustedDomains();
                for (String trustedDomain : domains) {
                    if (host.endsWith(trustedDomain)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    private static boolean isHttpUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        } else if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Compares a page's total load time with the switch-configured maximum; for example a maximum
     * of 3000 and a time of "4500" gives true. A maximum of zero or less disables the check, and
     * any exception counts as not slow.
     */
    private static boolean isSlowLoad(String time) {
        try {
            int maxTime = SwitchHelper.getMaxLoadTime();
            return maxTime > 0 ? SwitchHelper.parseIntOrDefault(time, 0) > maxTime : false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Unparseable or null text yields 0 (Long.parseLong throws NumberFormatException for null);
     * for example "1500" gives 1500 and "12.5" gives 0.
     */
    private static long parseTimeValue(String timeStr) {
        long result;
        try {
            result = Long.parseLong(timeStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            result = 0L;
        }

        return result;
    }

    /**
     * Empty input becomes "", and anything longer than 300 characters is cut to its first 300,
     * which keeps every reported text field bounded.
     */
    private static String truncateValue(String value) {
        if (StringUtils.isEmpty(value)) {
            value = "";
        } else if (value.length() > 300) {
            value = value.substring(0, 300);
        }
        return value;
    }

    /**
     * Sends pingbacks when debug mode is on, or when the record cached for this URL has an HTTP
     * error and the timing flag equals 1. Because && binds tighter than ||, debug mode alone is
     * enough.
     */
    public static void sendPageTimingPingbacks(String url) {
        PageRecord currentRecord = WebContainerConfig.getInstance().getCachedItem(url);
        ConcurrentHashMap<String, PageRecord> records = WebContainerConfig.getInstance().getPageRecords();
        if (WebContainerConfig.getInstance().isDebugMode()
                || currentRecord != null && !StringUtils.isEmpty(currentRecord.httpError)
                && QYWebViewUtils.getWebviewTimingFlag(QyContext.getAppContext()) == 1) {
            HashMap<String, PageRecord> timingRecords = WebContainerConfig.getInstance().getTimingRecords();
            if (records != null && records.size() > 0) {
                // at most 10 unreported records are sent per call
                int remaining = 10;
                boolean hasSlowLoad = false;
                // Each page record first copies five timing values from the timing record with an
                // equal, non-empty key. The inner loop scans every timing entry, so a later match
                // would overwrite an earlier one.
                for (Map.Entry<String, PageRecord> entry : records.entrySet()) {
                    String key = entry.getKey();
                    PageRecord record = entry.getValue();
                    if (timingRecords != null && timingRecords.size() > 0) {
                        for (Map.Entry<String, PageRecord> timingEntry : timingRecords.entrySet()) {
                            String timingKey = timingEntry.getKey();
                            PageRecord timingRecord = timingEntry.getValue();
                            if (!StringUtils.isEmpty(key) && !StringUtils.isEmpty(timingKey) && key.equals(timingKey)) {
                                record.whiteTime = timingRecord.whiteTime;
                                record.firstScreen = timingRecord.firstScreen;
                                record.interactiveTime = timingRecord.interactiveTime;
                                record.totalTime = timingRecord.totalTime;
                                record.fmpTiming = timingRecord.fmpTiming;
                            }
                        }
                    }
                    // Only unreported records are sent and counted. The record is marked reported
                    // right after posting, because sendPingback only queues the work, and this
                    // stops a later call from queuing it again.
                    if (!record.reported) {
                        remaining--;
                        sendPingback(record);
                        record.reported = true;
                        // Once any sent record is slow, later records are not checked; one slow
                        // page is enough to request a single log upload after the loop.
                        if (!hasSlowLoad) {
                            hasSlowLoad = isSlowLoad(record.totalTime);
                        }
                    }
                    // The budget counts only records sent in this call; with 12 unreported
                    // records, 10 go out now and the other 2 wait for a later call.
                    if (remaining <= 0) {
                        break;
                    }
                }
                if (hasSlowLoad) {
                    try {
                        uploadXlogWithRetry();
                    } catch (Exception e) {
                        ExceptionUtils.printStackTrace(e);
                    }
                }
            }
        }
    }

    private static boolean isNativePlayerEnabled() {
        // Despite its name this returns the provider's offline-mode flag, and false when no
        // provider is set.
        return (WebContainerConfig.getInstance().provider != null) && WebContainerConfig.getInstance().provider.isOfflineMode();
    }

    public static List<String> getTrustedDomains() {
        return trustedDomains;
    }

    /**
     * Five fixed domain suffixes used by isTrustedDomainUrl; wrapped unmodifiable, so callers of
     * getTrustedDomains cannot change the list.
     */
    private static final List<String> trustedDomains = Collections.unmodifiableList(Arrays.asList(
            ".iqiyi.com", ".pps.tv", ".iqibai.com", ".qiyi.domain", ".online.qiyi.qae"
    ));

    /**
     * Empty input or a lone comma gives "". Otherwise one leading and one trailing comma are
     * dropped before truncation, so ",a,b," becomes "a,b".
     */
    private static String trimLogValue(String value) {
        if (StringUtils.isEmpty(value)) {
            value = "";
        } else if (value.equals(",")) {
            value = "";
        } else {
            if (value.startsWith(",")) {
                value = value.substring(1, value.length());
            }

            if (value.endsWith(",")) {
                value = value.substring(0, value.length() - 1);
            }

            value = truncateValue(value);
        }

        return value;
    }

    /**
     * Unlike trimLogValue, only a trailing comma is removed, and overlong values keep 300
     * characters plus "...", giving at most 303.
     */
    private static String truncateWithEllipsis(String value) {
        if (StringUtils.isEmpty(value)) {
            value = "";
        } else if (value.equals(",")) {
            value = "";
        } else {
            if (value.endsWith(",")) {
                value = value.substring(0, value.length() - 1);
            }

            if (value.length() > 300) {
                value = value.substring(0, 300) + "...";
            }
        }

        return value;
    }

    /**
     * Joins elements with commas, then drops the trailing comma and truncates to 300 characters;
     * for example ["a","b"] builds "a,b," and returns "a,b".
     */
    private static String joinList(List<String> list) {
        StringBuilder strBuilder = new StringBuilder();

        for (String element : list) {
            strBuilder.append(element).append(",");
        }

        String apis = strBuilder.toString();
        if (apis.length() > 2) {
            apis = apis.substring(0, apis.length() - 1);
        }

        apis = truncateValue(apis);
        return apis;
    }

    /**
     * Provider-defined domain rule check; false without a provider.
     */
    public static boolean matchesUrlRule(String url, String js) {
        return (WebContainerConfig.getInstance().provider != null)
                && WebContainerConfig.getInstance().provider.matchesDomain(url, js);
    }

    /**
     * Works only for QYWebContainer hosts. The host's getting-share-data flag allows one favicon
     * request at a time and is cleared as soon as a response arrives.
     */
    private static void fetchFaviconAndShare(final QYWebviewCorePanel mWeb, final String block) {
        if (!(mWeb.mHostActivity instanceof QYWebContainer)) {
            return;
        }
        if (((QYWebContainer) mWeb.mHostActivity).isGettingShareData()) {
            Logger.verbose(logTag, "IsGettingShareData, ignore the request");
            return;
        }

        ((QYWebContainer) mWeb.mHostActivity).setIsGettingShareData(true);
        GetFaviconUtil.getInstance().getFaviconByUrl(mWeb.getCurrentUrl(), new GetFaviconUtil.ICallBack() {
            @Override
            public void onResponse(@Nullable String iconUrl) {
                ((QYWebContainer) mWeb.mHostActivity).setIsGettingShareData(false);
                // Reads the share item and popup already stored on the panel; if either is absent
                // the favicon result is dropped.
                if (mWeb.getWebViewShareItem() == null || mWeb.getSharePopWindow() == null) {
                    Logger.info(logTag, "getFaviconByUrl response activity is null");
                    return;
                }

                if (!StringUtils.isEmpty(iconUrl)) {
                    mWeb.getWebViewShareItem().setImgUrl(iconUrl);
                }
                Logger.verbose(logTag, "iconUrl = ", iconUrl);
                // onShow is posted with runOnUiThread so the popup is shown on the UI thread
                // whichever thread delivers the response.
                mWeb.mHostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWeb.getSharePopWindow().onShow(mWeb.getWebViewShareItem(), block);
                    }
                });
            }
        });
    }

    /**
     * Returns true when the URL has been handed off: either the provider handled it, or a player
     * deep link was started. The panel must not be null, since its host activity is read directly.
     */
    public static boolean openInPlayerApp(final QYWebviewCorePanel webview, String url) {
        if ((WebContainerConfig.getInstance().provider != null)
                && WebContainerConfig.getInstance().provider.handleExternalUrl(webview.mHostActivity, url)) {
            return true;
        }

        // All three must hold: the player filter is on, the host is trusted and the URL looks like
        // a video page.
        if (canFilterToNativePlayer(webview)
                && isTrustedDomainUrl(url)
                && isVideoPlayUrl(url)) {

            Intent intent = new Intent("android.intent.action.VIEW");
            // The host app's package name picks one of two deep-link forms. Both carry the encoded
            // page URL as a query parameter.
            if ("tv.pps.mobile".equals(webview.mHostActivity.getPackageName())) {
                intent.setData(Uri.parse("iqiyi://tv.pps.mobile/playernew?from_sub_type=25&to=3&h5_url=" + Uri.encode(url) + "&check_rc=1"));
            } else {
                intent.setData(Uri.parse("iqiyi://mobile/player?from_sub_type=25&to=3&h5_url=" + Uri.encode(url) + "&check_rc=1"));
            }
            if (webview.mHostActivity instanceof QYWebContainer) {
                if (!TextUtils.isEmpty(webview.getPlaysource())) {
                    intent.putExtra("playsource", webview.getPlaysource());
                }
            }
            // Restricting the intent to the app's own package keeps the deep link inside this app.
            // resolveActivity is checked first, so startActivity is only called when a handler
            // exists.
            intent.setPackage(webview.mHostActivity.getPackageName());
            if (intent.resolveActivity(webview.mHostActivity.getPackageManager()) != null) {
                webview.mHostActivity.startActivity(intent);
                return true;
            }
        }

        return false;
    }

    /**
     * Prefers the container's navigation bar title when a title view exists, else the WebView's
     * own title; null when neither source is available.
     */
    private static String getPageTitle(QYWebviewCorePanel webview) {
        if (webview != null && webview.mHostActivity != null) {
            if (webview.mHostActivity instanceof QYWebContainer
                    && ((QYWebContainer) webview.mHostActivity).getNavigationBar().getTitleTextView() != null) {
                return ((QYWebContainer) webview.mHostActivity).getNavigationBar().getTitleText();
            } else if (webview.getWebview() != null) {
                return webview.getWebview().getTitle();
            }
        }

        return null;
    }

    public static void handleRedirect(QYWebviewCorePanel mWebview) {
        // A page URL with a fragment first steps the panel back one history entry before the
        // container's back handling runs.
        if (mWebview.getCurrentPagerUrl() != null && mWebview.getCurrentPagerUrl().contains("#")) {
            Logger.verbose(logTag, "handleRedirect has #");

            mWebview.goBack();
        }

        if (mWebview.mHostActivity instanceof QYWebContainer) {
            ((QYWebContainer) mWebview.mHostActivity).onBackKeyClick(((QYWebContainer) mWebview.mHostActivity).isBackKey());
        }
        Logger.verbose(logTag, "handleRedirect go back");
    }

    /**
     * Flushes buffered logs first so the upload, posted one second later on the job queue,
     * includes the latest entries.
     */
    private static void uploadXlogWithRetry() {
        if (uploadRetryCount >= 3) {
            return;
        }

        uploadRetryCount++;
        QyXlog.flush();
        JobManagerUtils.postDelay(new Runnable() {
            @Override
            public void run() {
                com.velreren.xlog.upload.XlogUploader.getInstance().upload("WEBVIEW", 1, 10, new com.velreren.xlog.upload.XlogUploader.UploadCallback() {
                });
            }
        }, 1000L, "WebView Upload XLog");
    }

    /**
     * 去掉querystring
     */
    public static String stripUrlQuery(String originalUrl) {
        if (StringUtils.isEmpty(originalUrl)) {
            return "";
        }

        String port = originalUrl;

        try {
            URI uri = new URI(originalUrl);
            URI uriWithoutQuery = new URI(uri.getScheme(), uri.getAuthority(), uri.getPath(), null, null);

            Logger.debug(logTag, "getSingleUrl() : uriWithoutQuery=" + uriWithoutQuery);
            port = uriWithoutQuery.toString();
        } catch (URISyntaxException e) {
            Logger.error(logTag, "url invalid", e);
            Logger.debug(logTag, "getSingleUrl() : originalUrl=" + originalUrl);
            return originalUrl;
        }
        return port;
    }

    /**
     * Returns "" for a null URL or one without a host.
     */
    private static String getUrlHost(String url) {
        if (url == null) {
            return "";
        }
        Uri uri = Uri.parse(url);
        if (uri != null && !StringUtils.isEmpty(uri.getHost())) {
            return uri.getHost();
        }
        return "";
    }

    /**
     * 是否刷新时的302过程中url返回未变化的情况
     */
    public static boolean isRedirectUrl(QYWebviewCorePanel mWebview, String url) {
        // True when the new URL equals the panel's last URL and the WebView flags a possible
        // redirect. The url argument must not be null because equals is called on it.
        return mWebview.getWebview() != null && url.equals(mWebview.getLastPagerUrl()) && mWebview.getWebview().isMayBeRedirect();
    }

    /**
     * Splits the switch-provided comma-separated list; an empty switch value gives an empty array.
     */
    private static String[] getChannelList(Context context) {
        String channelBlackList = SwitchHelper.getChannelBlackList();
        if (StringUtils.isEmpty(channelBlackList)) {
            return new String[]{};
        } else {
            return channelBlackList.split(",");
        }
    }

    /**
     * Lets the provider rewrite the URL; without a provider the input comes back unchanged.
     */
    public static String convertUrl(String url) {
        return (WebContainerConfig.getInstance().provider != null) ? WebContainerConfig.getInstance().provider.getRedirectUrl(url)
                : url;
    }

    /**
     * True only when the app's channel key equals a non-empty entry of the list; for example list
     * "a,,b" with key "b" gives true. An empty list or an empty channel key gives false.
     */
    public static boolean isAppChannelAllowed(Context context) {
        String[] channelList = getChannelList(context);
        boolean contained = false;
        if (channelList.length == 0) {
            return false;
        }

        if (StringUtils.isEmpty(QyContext.getAppChannelKey())) {
            return false;
        }

        for (String channel : channelList) {
            if (!StringUtils.isEmpty(channel) && QyContext.getAppChannelKey().equals(channel)) {
                contained = true;
                break;
            }
        }

        return contained;
    }

    /**
     * Maps empty input and the exact value "||" to "", leaving any other entry as it is.
     */
    private static String cleanEntry(String entry) {
        if (StringUtils.isEmpty(entry)) {
            return "";
        } else if (entry.equals("||")) {
            return "";
        } else {
            return entry;
        }
    }

    /**
     * Runs on the job queue. Records whose source URL is not http or https are skipped, and the
     * end time is stamped on the record when the job runs rather than when it was queued.
     */
    private static void sendPingback(final PageRecord record) {
        String runnableName = "WebView Pingback";
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (!isHttpUrl(record.sourceUrl)) {
                    return;
                }

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                record.endTime = sdf.format(System.currentTimeMillis());
                HashMap<String, Object> hashMap = buildPingbackParams(record);
                if (null == hashMap) {
                    Logger.debug("QYWebDependent", "hashMap == null,不做投递");
                } else {
                    // Delivered to a fixed collection endpoint under two fixed labels.
                    ApmDeliverManager.getInstance().deliver(hashMap, "http://msg.qy.net/qos", "apmwebv", "11");
                }
            }
        }, runnableName);
    }

    /**
     * Returns null only for a null record. Text fields are truncated or trimmed to bounded length,
     * and timing strings become longs through parseTimeValue, so bad timings report 0.
     */
    private static HashMap<String, Object> buildPingbackParams(PageRecord record) {
        if (record == null) {
            return null;
        } else {
            HashMap<String, Object> hashMap = new HashMap<String, Object>();

            try {
                hashMap.put("model", DeviceUtil.getDeviceModel());
                // The brand string is URL-encoded as UTF-8; if encoding fails only the brand is
                // missing, since the model was put first.
                hashMap.put("brand", URLEncoder.encode(DeviceUtil.getManufacturerAndModel(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                Logger.debug(logTag, e);
            }

            hashMap.put("osv", DeviceUtil.getOsVersion());
            hashMap.put("eschm", record.scheme);
            hashMap.put("entra", cleanEntry(record.entry));
            hashMap.put("adtype", record.adType);
            hashMap.put("mproc", ApplicationContext.mIsHostPorcess ? "1" : "0");
            hashMap.put("sttime", record.startTime);
            hashMap.put("entime", record.endTime);
            hashMap.put("url", truncateValue(record.url));
            hashMap.put("durl", truncateValue(record.downloadUrl));
            hashMap.put("derr", truncateValue(record.downloadError));
            hashMap.put("dlog", trimLogValue(record.downloadLog));
            hashMap.put("url302", truncateWithEllipsis(record.url302));
            hashMap.put("api", joinList(record.api));
            hashMap.put("reqres", truncateValue(record.requestResponse));
            hashMap.put("resltm", truncateValue(record.resourceTime));
            hashMap.put("jstm", truncateValue(record.jsTime));
            hashMap.put("tltm", parseTimeValue(record.totalTime));
            hashMap.put("dnstm", parseTimeValue(record.dnsTime));
            hashMap.put("tcptm", parseTimeValue(record.tcpTime));
            hashMap.put("reqtm", parseTimeValue(record.requestTime));
            hashMap.put("restm", parseTimeValue(record.responseTime));
            hashMap.put("domtm", parseTimeValue(record.domTime));
            hashMap.put("whitm", parseTimeValue(record.whiteTime));
            hashMap.put("loadtm", parseTimeValue(record.loadTime));
            hashMap.put("ititm", parseTimeValue(record.interactiveTime));
            hashMap.put("wvitm", parseTimeValue(record.wvInitTime));
            hashMap.put("httperr", record.httpError);
            hashMap.put("htmlerr", joinList(record.htmlError));
            hashMap.put("long_res_t", parseTimeValue(record.longResTime));
            hashMap.put("host", getUrlHost(record.sourceUrl));
            hashMap.put("surl", record.sourceUrl);
            hashMap.put("reflag", record.redirectFlag);
            hashMap.put("refail", record.redirectFail);
            hashMap.put("retryt", record.retryTimes);
            hashMap.put("first_screen", record.firstScreen);
            hashMap.put("tscheme", record.tScheme);
            // Flag taken from the config's current loading state at build time, not from the
            // record.
            hashMap.put("ispwa", WebContainerConfig.getInstance().isLoading()?1:0);
            hashMap.put("hitcache",record.hitCache);
            // Marks whether the page's source URL is one of the pre-cached URLs held in
            // ContainerConstants.
            if (ContainerConstants.preCacheUrls.contains(record.sourceUrl))
            {
                hashMap.put("precache",1);
            }
            else
            {
                hashMap.put("precache",0);
            }
            hashMap.put("hitsmche",record.hitSmCache);
            hashMap.put("hitnum",record.hitNum);
            hashMap.put("fmp_timing",record.fmpTiming);
            Logger.debug("QYWebDependent", "send apmpingback hashmap=" + hashMap);
            return hashMap;
        }
    }
}
