package com.iqiyi.webview;

public interface JSObjectFilter {
    /**
     * Returns whether jsObject passes; the caller also says whether it is at the last depth.
     */
    boolean accept(JSObject jsObject, boolean isLastDepth);
}
