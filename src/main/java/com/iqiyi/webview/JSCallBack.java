package com.iqiyi.webview;

/**
 * Hands data back to the page that asked for it; last says whether more will follow.
 */
public interface JSCallBack {
    void invoke(JSObject data, boolean last);
}
