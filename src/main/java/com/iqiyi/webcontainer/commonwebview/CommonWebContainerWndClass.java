/*
 * ContainerPlugin subclass whose only override, initContainer, passes its three arguments straight
 * to the superclass, so it behaves like the base plugin.
 */
package com.iqiyi.webcontainer.commonwebview;

import com.iqiyi.webcontainer.interactive.ContainerPlugin;
import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.interactive.QYWebContainerConf;
import com.iqiyi.webcontainer.webview.WebViewConf;

public class CommonWebContainerWndClass extends ContainerPlugin
{


    @Override
    public void initContainer(QYWebContainer qyWebContainer, QYWebContainerConf qyWebContainerConf, WebViewConf webViewConf)
    {
        super.initContainer(qyWebContainer, qyWebContainerConf, webViewConf);
    }
}
