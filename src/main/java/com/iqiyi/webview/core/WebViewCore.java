/*
 * Creates the scrolling web view with a fixed set of WebSettings applied during construction. An
 * exception escaping initWebSettings is logged by the constructor, and settings after the failing
 * call are then left unapplied.
 */
package com.iqiyi.webview.core;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;

import com.iqiyi.webview.log.Logger;

import org.velreren.basecore.utils.ExceptionUtils;

public class WebViewCore extends ScrollWebView {

    /**
     * Both shorter constructors delegate to the three-argument one, so settings are applied once
     * per instance.
     */
    public WebViewCore (Context context) {
        this(context, null);
    }

    public WebViewCore (Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebViewCore (Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        try {
            initWebSettings();
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    private void initWebSettings() throws Exception {
        Logger.debug("WebViewCore", "init(): WebViewCore init WebSettings");
        WebSettings webSettings = getSettings();
        // A failure enabling JavaScript is only logged; the remaining settings are still applied.
        try {
            webSettings.setJavaScriptEnabled(true);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }

        // Zoom controls are enabled while zooming itself is turned off, and text zoom is fixed at
        // 100 percent.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(false);
        webSettings.setTextZoom(100);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSaveFormData(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            webSettings.setPluginState(WebSettings.PluginState.ON);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }

        webSettings.setSavePassword(false);

        // Compatibility mode lets a secure page load some insecure content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Below KitKat narrow columns are used; newer versions try text autosizing and fall back
        // to normal layout if that call throws.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        } else {
            try {
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            }
        }
    }
}
