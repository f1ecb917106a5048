package com.iqiyi.webcontainer.utils;

import android.content.Context;

import com.iqiyi.webcontainer.launcher.WebContainerLauncher;

import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;

/**
 * The wallet's way into the web container: it opens the page as WebContainerLauncher does.
 */
public class DefaultZoomableController {
    private static final DefaultZoomableController INSTANCE = new DefaultZoomableController();

    public static DefaultZoomableController getInstance() {
        return INSTANCE;
    }

    private DefaultZoomableController() {
    }

    public void startWebContainer(Context context, WebViewConfiguration configuration) {
        WebContainerLauncher.getInstance().launch(context, configuration);
    }
}
