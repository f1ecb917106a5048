/*
 * Factory contract whose createJsBridge call supplies an AbsCommonJsBridge instance.
 */
package com.iqiyi.webview.baseline;

import org.velreren.basecore.widget.commonwebview.AbsCommonJsBridge;

public interface JsBridgeProvider {
    AbsCommonJsBridge createJsBridge();
}
