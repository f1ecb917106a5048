package org.velreren.basecore.constant;

import android.app.Application;

/**
 * The application, as the app's start hands it in, for code that has no context of its own.
 */
public class ApplicationContext {

    public static Application app;

    /**
     * Whether this code runs in the plugin host: the app itself is the host; a plugin built on the
     * same base library runs with false.
     */
    public static boolean mIsHostPorcess = true;
}
