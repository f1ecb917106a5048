package com.iqiyi.webview;

public interface JSObjectFilter extends JSCallBack {
    /**
     * Returns whether jsObject passes; the caller also says whether it is at the last depth.
     */
    boolean accept(JSObject jsObject, boolean isLastDepth);

    /**
     * A filter is a JSCallBack too: the data it is handed goes to accept.
     */
    @Override
    default void invoke(JSObject data, boolean last) {
        accept(data, last);
    }
}
