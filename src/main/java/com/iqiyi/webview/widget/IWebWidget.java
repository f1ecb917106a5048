package com.iqiyi.webview.widget;

import com.iqiyi.webview.Bridge;

/**
 * A view of the web container that works through the page's bridge.
 */
public interface IWebWidget {
    void init(Bridge bridge);
}
