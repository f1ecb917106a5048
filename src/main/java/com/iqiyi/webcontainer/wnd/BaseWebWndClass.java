package com.iqiyi.webcontainer.wnd;

import com.iqiyi.webcontainer.interactive.ContainerPlugin;
import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.interactive.QYWebContainerConf;
import com.iqiyi.webcontainer.webview.JsActionExecutor;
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
}
