package app.webcontainer.core.init;

import app.webcontainer.ui.WebContainerConfig;

import com.iqiyi.webcontainer.interactive.WndClassRegistry;
import com.iqiyi.webcontainer.view.ShareMenuController;

/**
 * Readies the web container once per process, before its first panel: the built-in container
 * plugin (the share and more menu, under the name the configurations give it) is registered and
 * the configuration is marked ready.
 */
public class WebContainerInitializer {
    public static final String DEFAULT_WND_CLASS = "QYWebWndClassImpleAll";
    private static volatile boolean sInitialized;

    public static synchronized void init() {
        if (sInitialized) {
            return;
        }
        sInitialized = true;
        if (WndClassRegistry.getInstance().getWndClass(DEFAULT_WND_CLASS) == null) {
            WndClassRegistry.getInstance().register(DEFAULT_WND_CLASS, ShareMenuController.class);
        }
        WebContainerConfig.getInstance().setReady(true);
    }

    public static boolean isInitialized() {
        return sInitialized;
    }
}
