/*
 * Intent extra keys; WEB_CONFIGURATION carries the PayWebConfiguration that PayWebViewActivity
 * reads.
 */
package org.velreren.android.video.pay.views.webview;

public class PayWebContants {

    public final static String WEB_CONFIGURATION = "webviewConfig";

    public final static String TITLE_STR = "titleStr";
    public final static String URL_STR = "urlStr";
}
