/*
 * Immutable pair of a WebView error code and description, passed to
 * WebViewCallback.onReceivedError alongside the failing WebRequest.
 */
package com.iqiyi.webview.client;

public class WebErrorInfo {
    private final int errorCode;
    private final String description;

    public WebErrorInfo(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    public String getDescription() { return description; }

    public int getErrorCode() { return errorCode; }
}
