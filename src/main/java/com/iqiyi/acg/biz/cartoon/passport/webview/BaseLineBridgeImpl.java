/*
 * Hands the baseline webview component a JS bridge whose handlers do nothing.
 */
package com.iqiyi.acg.biz.cartoon.passport.webview;

import com.iqiyi.webview.baseline.BaseLineBridge;

import org.velreren.basecore.widget.commonwebview.AbsCommonJsBridge;

/**
 * baseline webview组件，接入
 */
public class BaseLineBridgeImpl implements BaseLineBridge {

    /**
     * Builds a fresh EmptyJsBridge on every call.
     */
    @Override
    public AbsCommonJsBridge getCommonBridge() {
        return new EmptyJsBridge();
    }
}
