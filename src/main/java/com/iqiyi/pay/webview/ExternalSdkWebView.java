/*
 * Registers a QYWebContainer subclass under the externalsdk_container router path, adding no
 * behavior.
 */
package com.iqiyi.pay.webview;

import com.iqiyi.webcontainer.interactive.QYWebContainer;

import org.velreren.video.router.annotation.RouterMap;

@RouterMap("iqiyi://router/externalsdk_container")
public class ExternalSdkWebView extends QYWebContainer {
}
