/*
 * Decides, for ad pages only, whether the WebView should stop a navigation, and for user clicks
 * routes the jump through showJumpDialog. The checks run in a fixed order: framework download
 * links are blocked first, then the forbid-deeplink flags from the ad extra data, then a Samsung
 * switch that always asks, then forbidAutoJump for navigations that were not valid clicks. When it
 * intercepts, loading happens only if showJumpDialog later runs proceedAsRunnable. That happens
 * directly for listed schemes or within a per-scheme cooldown, or otherwise after the user
 * confirms a dialog. Confirming stamps the scheme's time via WebViewTimeUtils and writes the
 * scheme into the cached PageRecord for the current page.
 */
package com.iqiyi.webview.biz.ad;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.iqiyi.webcontainer.utils.WebViewTimeUtils;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.baseline.switcher.SwitchHelper;
import com.iqiyi.webview.log.Logger;
import org.velreren.basecore.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.widget.dialog.AbstractAlertDialog;
import org.velreren.basecore.widget.dialog.AlertDialog2;
import org.velreren.webview.R;

import app.webcontainer.ui.WebContainerConfig;
import app.webcontainer.ui.record.PageRecord;

/**
 * Handles the ad click decision logic: should the click be intercepted, and if so, should we
 * auto-jump to the target URL or show a confirmation dialog first.
 */
public class AdClickHandler {

    /**
     * Returns true when the WebView should abort the URL navigation; false when loading should
     * continue normally (e.g. non-AD page).
     *
     * @param panel            the WebView core panel
     * @param targetUrl        the URL string to load
     * @param uri              parsed URI of targetUrl
     * @param jumpUrlSchemes   set of schemes that jump directly without a dialog
     * @param proceedAsRunnable call this to proceed with URL loading
     */
    public static boolean shouldInterceptAdClick(
            QYWebviewCorePanel panel,
            String targetUrl,
            Uri uri,
            Set<String> jumpUrlSchemes,
            Runnable proceedAsRunnable) {

        // A non-ad page or a missing configuration returns false, so normal loading continues.
        if (panel.getWebViewConfiguration() == null || panel.getWebViewConfiguration().adPageType != 1) {
            return false;
        }

        // This runs before every other check, so such a link is blocked even on a valid click and
        // whatever the forbid flags say.
        if (isFwDownloadLink(uri)) {
            Logger.info("AdWebViewClient", "fw download link detected in ad, will block");
            return true;
        }

        // adSettings stays null when there is no dependent or ad config; the forbid checks below
        // then never block.
        AdExtraEntity adSettings = null;
        if (panel.webDependent != null && panel.webDependent.getAdConfig() != null) {
            adSettings = panel.webDependent.getAdConfig().getAdExtra();
        }

        String urlScheme = uri.getScheme();

        // On a valid click, forbidClickDeeplink 1 blocks everything except tel: URLs, so "tel:123"
        // goes on to the later checks. Otherwise forbidDeeplink 1 blocks every URL.
        if (panel.getIsValidClick()) {
            if (adSettings != null && adSettings.getForbidClickDeeplink() == 1 && !targetUrl.startsWith("tel:")) {
                return true;
            }
        } else {
            if (adSettings != null && adSettings.getForbidDeeplink() == 1) {
                return true;
            }
        }

        // With the Samsung switch on, navigation is always intercepted; the dialog path runs only
        // if the activity is alive, so a finishing activity just drops the URL.
        if (Build.MANUFACTURER.toLowerCase().contains("samsung") && SwitchHelper.isSamsungClickOpen()) {
            if (panel.mHostActivity != null && !panel.mHostActivity.isFinishing()) {
                showJumpDialog(panel, targetUrl, urlScheme, jumpUrlSchemes, proceedAsRunnable);
            }
            return true;
        }

        // forbidAutoJump blocks only navigations that were not a valid click.
        if (panel.getWebViewConfiguration().forbidAutoJump == 1 && !panel.getIsValidClick()) {
            Logger.info("AdWebViewClient", "AD Page，click cancel，forbid auto jump", targetUrl);
            return true;
        }

        // A valid click always returns true; any failure while building or showing the dialog is
        // logged and the URL is not loaded.
        if (panel.getIsValidClick()) {
            Logger.info("AdWebViewClient", "AD Page，click for jump，ready to jump", targetUrl);
            try {
                if (panel.mHostActivity != null && !panel.mHostActivity.isFinishing()) {
                    showJumpDialog(panel, targetUrl, urlScheme, jumpUrlSchemes, proceedAsRunnable);
                }
            } catch (Exception e) {
                Logger.verbose("AdWebViewClient", "dialog show failed");
            }
            return true;
        }

        // A non-valid click with forbidAutoJump off reaches here, and the WebView loads the URL
        // itself.
        return false;
    }

    /**
     * Decide whether to auto-jump with no dialog or show a confirmation dialog.
     */
    private static void showJumpDialog(
            final QYWebviewCorePanel panel,
            final String targetUrl,
            final String urlScheme,
            final Set<String> jumpUrlSchemes,
            final Runnable proceedAsRunnable) {

        // A listed scheme proceeds at once, with no page record update and no time saved.
        if (jumpUrlSchemes.contains(urlScheme)) {
            proceedAsRunnable.run();
            return;
        }

        // The cooldown applies only to non-empty schemes. Its length is the ad's dialogInterval,
        // or 0 when there are no ad settings.
        boolean dialogCooldownActive = false;
        if (!StringUtils.isEmpty(urlScheme)) {
            AdExtraEntity adSettings = null;
            if (panel.webDependent != null && panel.webDependent.getAdConfig() != null) {
                adSettings = panel.webDependent.getAdConfig().getAdExtra();
            }
            long cooldownMs = adSettings != null ? adSettings.getDialogInterval() : 0L;
            dialogCooldownActive = WebViewTimeUtils.isWithinTime(
                    panel.mHostActivity, "webview_sp_scheme_jump_file", urlScheme, cooldownMs);
        }

        String currentPagerUrl = panel != null ? panel.getCurrentPagerUrl() : "";

        // Within the cooldown the jump proceeds without a dialog and records the scheme. saveTime
        // is not called here, so the cooldown keeps counting from the last confirmed dialog.
        if (dialogCooldownActive) {
            proceedAsRunnable.run();
            PageRecord pageRecord = WebContainerConfig.getInstance().getCachedItem(currentPagerUrl);
            if (pageRecord != null) {
                pageRecord.jumpScheme = StringUtils.isEmpty(urlScheme) ? "" : urlScheme;
            }
            return;
        }

        if (panel == null) {
            return;
        }
        ((AbstractAlertDialog.Builder) new AlertDialog2.Builder(panel.mHostActivity)
                .setTitle(panel.mHostActivity.getResources().getString(R.string.jump_dialog_title))
                .setPositiveButton(
                        panel.mHostActivity.getResources().getString(R.string.jump_dialog_open),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // On confirm the URL loads first, then the scheme is recorded on
                                // the current page's cached PageRecord. For a non-empty scheme the
                                // time is saved, which starts the cooldown used by later jumps.
                                proceedAsRunnable.run();
                                String pageUrl = panel != null ? panel.getCurrentPagerUrl() : "";
                                PageRecord pageRecord = WebContainerConfig.getInstance().getCachedItem(pageUrl);
                                if (pageRecord != null) {
                                    pageRecord.jumpScheme = StringUtils.isEmpty(urlScheme) ? "" : urlScheme;
                                }
                                if (!StringUtils.isEmpty(urlScheme) && panel != null) {
                                    WebViewTimeUtils.saveTime(
                                            panel.mHostActivity, "webview_sp_scheme_jump_file", urlScheme);
                                }
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(R.string.cancel_dialog, new DialogInterface.OnClickListener() {
                    // Cancel only dismisses; the URL stays unloaded because the caller has already
                    // returned true.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }))
                .show();
    }

    /**
     * Returns true if the URI is a register_business link whose pluginParams name the
     * android.app.fw plugin.
     */
    private static boolean isFwDownloadLink(Uri uri) {
        // Only URIs with exactly two path segments whose first segment is "register_business" are
        // considered.
        List<String> pathSegments = uri.getPathSegments();
        boolean hasBusinessPath = pathSegments != null && pathSegments.size() == 2
                && TextUtils.equals("register_business", pathSegments.get(0));
        if (!hasBusinessPath) {
            return false;
        }
        try {
            // pluginParams is URL-decoded as UTF-8 and parsed as JSON, and its biz_plugin must
            // equal "android.app.fw". A missing key throws JSONException, which yields false.
            String pluginParams = uri.getQueryParameter("pluginParams");
            if (pluginParams == null) {
                return false;
            }
            String decoded = URLDecoder.decode(pluginParams, "UTF-8");
            return "android.app.fw".equals(new JSONObject(decoded).getString("biz_plugin"));
        } catch (JSONException | UnsupportedEncodingException | IllegalArgumentException e) {
            // Any decode or parse failure counts as not a framework link, so the remaining checks
            // still decide.
            Logger.error("AdWebViewClient", "failed to parse pluginParams: ", e);
            return false;
        }
    }
}
