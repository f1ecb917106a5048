package com.iqiyi.webview.baseline;

import org.velreren.basecore.widget.commonwebview.AbsCommonJsBridge;

/**
 * What the app hands the baseline web view: the common JS bridge that its pages call.
 */
public interface BaseLineBridge {
    AbsCommonJsBridge getCommonBridge();
}
