/*
 * Configures the bottom bar of an ad webview panel from a CommonWebViewConfiguration. With neither
 * a download URL nor a route URL it only hides the separator. Otherwise it shows the bar, shows
 * the cover view only for a download URL and the play button only for a route URL, and applies any
 * colours that are set. The play button's click handler routes the host activity to the route URL,
 * then records the configuration's page id through the PageRecordHelper from WebContainerConfig.
 */
package com.iqiyi.webview.biz.ad;

import android.app.Activity;
import android.view.View;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.biz.ad.view.QYWebCustomBottom;
import com.iqiyi.webview.log.Logger;
import org.velreren.basecore.utils.StringUtils;

import org.velreren.video.router.router.ActivityRouter;

import app.webcontainer.ui.WebContainerConfig;
import app.webcontainer.delegate.PageRecordHelper;

/**
 * Sets up the interactive bottom bar shown on ad webview pages that have a download URL
 * or a route URL.
 */
public class AdBottomBarHelper {

    /**
     * Initialises the bottom bar to reflect the given webview configuration.
     */
    public static void setupBottomBar(final QYWebviewCorePanel panel, final CommonWebViewConfiguration configuration) {
        final QYWebCustomBottom bottom = panel.getBottomLayout();
        // A panel without a bottom layout is left untouched.
        if (bottom == null) {
            return;
        }

        // When both URLs are empty only the separator is hidden; the bar's own visibility is not
        // changed here.
        if (StringUtils.isEmpty(configuration.downloadUrl) && StringUtils.isEmpty(configuration.routeUrl)) {
            bottom.bottomSeparator.setVisibility(View.GONE);
            return;
        }
        bottom.setVisibility(View.VISIBLE);

        if (!StringUtils.isEmpty(configuration.downloadUrl)) {
            bottom.coverView.setVisibility(View.VISIBLE);
        } else {
            bottom.coverView.setVisibility(View.GONE);
        }

        // A value of -1 means unset, so the cover colour and the text colour each change only when
        // given another value.
        if (configuration.coverColor != -1) {
            bottom.coverView.setBackgroundCoverColor(configuration.coverColor);
        }
        if (configuration.textColor != -1) {
            bottom.titleView.setTextColor(configuration.textColor);
            bottom.subtitleView.setTextColor(configuration.textColor);
        }

        // An empty buttonText falls back to the built-in default label.
        if (!StringUtils.isEmpty(configuration.routeUrl)) {
            bottom.playButton.setVisibility(View.VISIBLE);
            bottom.playButton.setmCurrentText(StringUtils.isEmpty(configuration.buttonText) ? "在线试玩" : configuration.buttonText);
        } else {
            bottom.playButton.setVisibility(View.GONE);
        }

        // Route-url button
        if (configuration != null && !StringUtils.isEmpty(configuration.routeUrl)
                && bottom != null && bottom.playButton != null) {
            bottom.setVisibility(View.VISIBLE);
            bottom.playButton.setVisibility(View.VISIBLE);
            bottom.playButton.setmCurrentText(StringUtils.isEmpty(configuration.buttonText) ? "在线试玩" : configuration.buttonText);
            bottom.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity is read at click time, so a click after the panel has lost its
                    // host does nothing.
                    Activity activity = panel.mHostActivity;
                    if (activity == null) {
                        return;
                    }
                    Logger.info("BottomUI", configuration.buttonText, configuration.routeUrl);
                    ActivityRouter.getInstance().start(activity, configuration.routeUrl);
                    // A null or empty page id becomes "" so recordPageId gets a non-null string;
                    // recording is skipped when no helper is configured.
                    String pageId = configuration == null ? "" : configuration.pageId;
                    if (StringUtils.isEmpty(pageId)) {
                        pageId = "";
                    }
                    PageRecordHelper pageRecordHelper = WebContainerConfig.getInstance().getCookieHelper();
                    if (pageRecordHelper != null) {
                        pageRecordHelper.recordPageId(pageId);
                    }
                }
            });
        }
    }
}
