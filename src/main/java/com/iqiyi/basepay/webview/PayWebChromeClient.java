package com.iqiyi.basepay.webview;

import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The pay web page's chrome client: with the default title off, the bar shows the loaded page's
 * own title; with it on, the configured or default pay title stays.
 */
public class PayWebChromeClient extends WebChromeClient {

    private final PayWebViewActivity activity;
    private final boolean useDefaultTitle;

    public PayWebChromeClient(PayWebViewActivity activity, boolean useDefaultTitle) {
        this.activity = activity;
        this.useDefaultTitle = useDefaultTitle;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (!useDefaultTitle && !TextUtils.isEmpty(title)) {
            activity.setCurrentTitle(title);
        }
        activity.updateCloseButton();
    }
}
