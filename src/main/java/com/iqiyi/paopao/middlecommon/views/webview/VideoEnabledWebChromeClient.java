package com.iqiyi.paopao.middlecommon.views.webview;

import android.webkit.WebChromeClient;

/**
 * The chrome client of a {@code VideoEnabledWebView}: the page's video shows and hides its own
 * view through it; the view hides it when the page tells it the video ended.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {
}
