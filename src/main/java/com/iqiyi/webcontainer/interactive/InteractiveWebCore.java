/*
 * Subclasses WebViewConf without adding anything.
 */
package com.iqiyi.webcontainer.interactive;

import com.iqiyi.webcontainer.webview.WebViewConf;

public class InteractiveWebCore extends WebViewConf {

}
