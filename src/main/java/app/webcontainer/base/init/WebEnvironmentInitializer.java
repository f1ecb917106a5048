package app.webcontainer.base.init;

import app.webcontainer.core.init.WebContainerInitializer;

/**
 * The web environment of a web container activity, readied before it builds its page.
 */
public class WebEnvironmentInitializer {
    public static void initialize() {
        WebContainerInitializer.init();
    }
}
