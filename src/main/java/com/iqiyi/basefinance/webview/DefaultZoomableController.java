package com.iqiyi.basefinance.webview;

import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The finance web page's chrome client: with the default title off, the bar shows the loaded
 * page's own title; each title refreshes the close button.
 */
public class DefaultZoomableController extends WebChromeClient {

    private final PayWebViewActivity activity;
    private final boolean useDefaultTitle;

    public DefaultZoomableController(PayWebViewActivity activity, boolean useDefaultTitle) {
        this.activity = activity;
        this.useDefaultTitle = useDefaultTitle;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (!useDefaultTitle && !TextUtils.isEmpty(title)) {
            activity.updateTitle(title);
        }
        activity.updateCloseButtonVisibility();
    }
}
