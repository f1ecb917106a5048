package com.iqiyi.webcontainer.wnd;

import android.webkit.WebView;

import com.iqiyi.webcontainer.interactive.ContainerPlugin;
import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.interactive.QYWebContainerConf;
import com.iqiyi.webcontainer.webview.JsActionExecutor;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webcontainer.webview.WebViewConf;

/**
 * A container plugin that registers its legacy bridge actions once the container is built.
 */
public class BaseWebWndClass extends ContainerPlugin {

    @Override
    public void initContainer(QYWebContainer container, QYWebContainerConf conf, WebViewConf coreConfiguration) {
        super.initContainer(container, conf, coreConfiguration);
        JsActionExecutor executor = coreConfiguration instanceof JsActionExecutor
                ? (JsActionExecutor) coreConfiguration : new JsActionExecutor();
        buildComplete(container, conf, executor);
    }

    /** Registers the plugin's actions on the executor; nothing by default. */
    public void buildComplete(QYWebContainer container, QYWebContainerConf conf, JsActionExecutor executor) {
    }

    /** The container tells its plugin the url when the panel's page finishes: that is the page finishing. */
    @Override
    public void onPageUrlChanged(QYWebviewCorePanel panel, WebView view, String url) {
        onPageFinished(panel, view, url);
    }

    /** The panel's page has finished loading; nothing by default. */
    public void onPageFinished(QYWebviewCorePanel panel, WebView view, String url) {
    }
}
