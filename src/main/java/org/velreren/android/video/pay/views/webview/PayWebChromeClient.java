/*
 * Forwards page progress and title updates to PayWebViewActivity.refreshCloseTv, so the close
 * button tracks whether the page history allows going back.
 */
package org.velreren.android.video.pay.views.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class PayWebChromeClient extends WebChromeClient {
    private PayWebViewActivity activity = null;

    public PayWebChromeClient(PayWebViewActivity a) {
        activity = a;
    }

    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        activity.refreshCloseTv();
    }

    public void onReceivedTitle(WebView view, String tl) {
        super.onReceivedTitle(view, tl);
        activity.refreshCloseTv();
    }
}
