package com.iqiyi.webcontainer.interactive;

import android.webkit.JavascriptInterface;

/**
 * Tells the page (as the "CheckSupportUploadContainer" JavaScript object) whether the container
 * could open a file chooser for its upload field: 1 when it could, 0 when not.
 */
public class UploadSupportBridge {
    private final InteractiveWebChromeClient client;
    private volatile int supportUpload = 1;

    public UploadSupportBridge(InteractiveWebChromeClient client) {
        this.client = client;
    }

    public void setIsSupportUpload(int support) {
        supportUpload = support;
    }

    public boolean isSupport() {
        return supportUpload == 1;
    }

    @JavascriptInterface
    public int isSupportUpload() {
        return supportUpload;
    }
}
