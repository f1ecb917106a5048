package com.iqiyi.webcontainer.webview;

import android.content.Context;

import com.iqiyi.webview.core.ScrollWebView;

public class QYWebviewCore extends ScrollWebView {
    public QYWebviewCore(Context context) {
        super(context);
    }
}
