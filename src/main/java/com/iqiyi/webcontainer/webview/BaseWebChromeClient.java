package com.iqiyi.webcontainer.webview;

import android.net.Uri;
import android.webkit.ValueCallback;

import com.iqiyi.webview.webcore.BridgeWebChromeClient;

/**
 * The bridge's chrome client with the file choosers that the older web views call on pages with
 * an upload field (Android 3.0 and 4.1 forms); by default a chooser is not shown and the page is
 * told so.
 */
public class BaseWebChromeClient extends BridgeWebChromeClient {

    public void openFileChooser(ValueCallback<Uri> uploadCallback, String acceptType) {
        if (uploadCallback != null) {
            uploadCallback.onReceiveValue(null);
        }
    }

    public void openFileChooser(ValueCallback<Uri> uploadCallback, String acceptType, String capture) {
        openFileChooser(uploadCallback, acceptType);
    }
}
