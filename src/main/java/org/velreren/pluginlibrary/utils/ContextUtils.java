package org.velreren.pluginlibrary.utils;

import android.content.Context;
import android.content.ContextWrapper;

import android.app.Activity;
import android.content.ComponentName;

import org.velreren.pluginlibrary.component.InstrActivityProxy1;
import org.velreren.pluginlibrary.runtime.PluginManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Context helpers of the plugin framework: the host's own context behind a plugin's context, and
 * the host's resource tool.
 */
public class ContextUtils {
    private static final Map<String, ResourcesToolForPlugin> sHostTools = new HashMap<>();

    private ContextUtils() {
    }

    /**
     * The host's context: a context that a plugin wraps around the host's one is unwrapped to the
     * host package's context; a host context is returned as it is.
     */
    public static Context getOriginalContext(Context context) {
        Context current = context;
        while (current instanceof ContextWrapper) {
            Context base = ((ContextWrapper) current).getBaseContext();
            if (base == null || base == current
                    || !isPluginWrapper(current, base)) {
                break;
            }
            current = base;
        }
        return current;
    }

    /**
     * A plugin's wrapper names another package than the context it wraps.
     */
    private static boolean isPluginWrapper(Context wrapper, Context base) {
        String wrapperPkg = wrapper.getPackageName();
        String basePkg = base.getPackageName();
        return wrapperPkg != null && basePkg != null && !wrapperPkg.equals(basePkg);
    }

    /**
     * The resource tool of the host package, one a package.
     */
    public static ResourcesToolForPlugin getHostResourceTool(Context context) {
        Context original = getOriginalContext(context);
        if (original == null) {
            return null;
        }
        Context app = original.getApplicationContext();
        Context host = app != null ? app : original;
        String pkg = host.getPackageName();
        synchronized (sHostTools) {
            ResourcesToolForPlugin tool = sHostTools.get(pkg);
            if (tool == null) {
                tool = new ResourcesToolForPlugin(host);
                sHostTools.put(pkg, tool);
            }
            return tool;
        }
    }

    /** The plugin screen on top in this process (the class it was launched as), or null. */
    public static String getTopActivity() {
        List<Activity> running = PluginManager.getRunningActivities();
        if (running.isEmpty()) {
            return null;
        }
        Activity top = running.get(running.size() - 1);
        ComponentName target = top instanceof InstrActivityProxy1
                ? ((InstrActivityProxy1) top).getTargetComponent() : null;
        return target != null ? target.getClassName() : top.getClass().getName();
    }

    /** The plugin packages loaded in this process. */
    public static List<String> getRunningPluginPackage() {
        return PluginManager.getLoadedPackages();
    }
}
