package com.iqiyi.webview.biz.ad;

import android.view.View;
import android.webkit.WebView;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.webview.QYWebviewCore;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.api.listener.Task2;
import com.iqiyi.webview.api.listener.TaskFilter;
import com.iqiyi.webview.log.Logger;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.app.PackageVersions;

/**
 * Ad-specific view/interaction setup: true-view click passthrough and download override injection.
 */
public class AdViewConfigurer {

    /**
     * For true-view ad creatives, registers a click listener that forwards clicks to the deeplink
     * when the target package is installed.
     *
     * @param panel    the WebView core panel
     * @param cfg      the webview configuration
     * @param adLookup resolved ad extra data
     */
    public static void setupTrueViewClick(final QYWebviewCorePanel panel, final CommonWebViewConfiguration cfg, final AdExtraEntity adLookup) {
        // Only adType 14 (true-view) creatives get this behaviour.
        if (cfg.adType != 14) {
            return;
        }

        // Requires clickForDeeplink 1, a deeplink and a package name; the package must also be
        // installed.
        if (adLookup.getClickForDeeplink() != 1
                || StringUtils.isEmpty(adLookup.getDeeplink())
                || StringUtils.isEmpty(cfg.packageName)) {
            return;
        }

        if (!PackageVersions.isInstalled(panel.mHostActivity, cfg.packageName)) {
            return;
        }

        Logger.debug("TrueViewAd", "setViewClickEventListener for true view ad.");
        // Every view click event is consumed (returns true) and sends the page to the deeplink via
        // JavaScript, with the deeplink placed inside single quotes.
        panel.setViewClickEventListener(new TaskFilter() {
            @Override
            public boolean accept(Task2 taskData) {
                QYWebviewCore wv = panel.getWebview();
                if (wv != null) {
                    wv.runJavascript("window.location.href='" + jsEscape(adLookup.getDeeplink()) + "'");
                }
                return true;
            }
        });
        WebView webView = panel.getWebview();
        if (webView == null) {
            return;
        }
        // Long presses are consumed with no haptic feedback, so the WebView's own long-press
        // handling never runs.
        webView.setHapticFeedbackEnabled(false);
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    /**
     * Applies a download URL to the panel when the ad metadata requests it.
     *
     * @param panel    the WebView core panel
     * @param cfg      the webview configuration
     * @param adLookup resolved ad extra data
     */
    public static void setupDownloadOverride(final QYWebviewCorePanel panel, final CommonWebViewConfiguration cfg, final AdExtraEntity adLookup) {
        // The override is applied only when downloadUrlFrom is 1 and a download URL exists;
        // otherwise the panel is unchanged.
        if (adLookup.getDownloadUrlFrom() == 1 && StringUtils.isNotEmpty(cfg.downloadUrl)) {
            panel.setDownloadOverrideUrl(cfg.downloadUrl);
        }
    }

    private static String jsEscape(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                String h = Integer.toHexString(c);
                sb.append("\\u0000", 0, 6 - h.length()).append(h);
            }
        }
        return sb.toString();
    }
}
