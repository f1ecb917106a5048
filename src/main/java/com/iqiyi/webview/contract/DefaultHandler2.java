/*
 * Handler2 implementation whose constructor accepts two nullable payloads but stores neither.
 */
package com.iqiyi.webview.contract;

import androidx.annotation.Nullable;

public class DefaultHandler2 implements Handler2 {
    public DefaultHandler2(@Nullable Payload source, @Nullable Payload target) {
    }
}
