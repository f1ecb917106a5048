package com.iqiyi.webcontainer.launcher;

import android.content.Context;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.utils.CommonWebViewHelper;
import com.iqiyi.webcontainer.utils.WebViewConfigConverter;

import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

/**
 * Opens web pages in the app's web container (QYWebContainer, iqiyi://router/qy_web_container),
 * the configuration travelling as its "_$$_navigation" extra; the customer service page through
 * its own screen.
 */
public class WebContainerLauncher {
    public static final String ROUTE = "iqiyi://router/qy_web_container";
    /** The extra QYWebContainer reads its configuration from. */
    static final String NAVIGATION_KEY = "_$$_navigation";

    private static final WebContainerLauncher INSTANCE = new WebContainerLauncher();

    public static WebContainerLauncher getInstance() {
        return INSTANCE;
    }

    private WebContainerLauncher() {
    }

    public void launch(Context context, WebViewConfiguration configuration) {
        launch(context, WebViewConfigConverter.toCommonConfiguration(configuration));
    }

    public void launch(Context context, CommonWebViewConfiguration configuration) {
        QYIntent intent = new QYIntent(ROUTE);
        intent.withParams(NAVIGATION_KEY, configuration);
        ActivityRouter.getInstance().start(context, intent);
    }

    /** The customer service page, its url under key (as CommonOnLineServiceActivity reads it). */
    public void launchWithKey(Context context, String key, String url) {
        CommonWebViewHelper.getInstance().openOnlineService(context, key, url);
    }
}
