package org.velreren.basecore.utils;

import android.content.Context;

import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * The host's resource ids by name (the same lookup as {@link ResourcesToolForPlugin}, over the
 * application's own package), for code that holds no R class of its own.
 */
public class ResourcesTool {
    private static ResourcesToolForPlugin sTool;

    public static synchronized void init(Context context) {
        if (context != null) {
            sTool = new ResourcesToolForPlugin(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
    }

    private static synchronized ResourcesToolForPlugin tool() {
        if (sTool == null) {
            init(QyContext.getAppContext());
        }
        return sTool;
    }

    public static int getResourceIdForID(String name) {
        ResourcesToolForPlugin tool = tool();
        return tool != null ? tool.getResourceIdForID(name) : 0;
    }

    public static int getResourceIdForString(String name) {
        ResourcesToolForPlugin tool = tool();
        return tool != null ? tool.getResourceIdForString(name) : 0;
    }

    public static int getResourceIdForDrawable(String name) {
        ResourcesToolForPlugin tool = tool();
        return tool != null ? tool.getResourceIdForDrawable(name) : 0;
    }

    public static int getResourceIdForColor(String name) {
        ResourcesToolForPlugin tool = tool();
        return tool != null ? tool.getResourceIdForColor(name) : 0;
    }

    public static int getResourceIdForLayout(String name) {
        ResourcesToolForPlugin tool = tool();
        return tool != null ? tool.getResourceIdForLayout(name) : 0;
    }

    public static int getResourceIdForStyle(String name) {
        ResourcesToolForPlugin tool = tool();
        return tool != null ? tool.getResourceIdForStyle(name) : 0;
    }

    public static int getResourceForAnim(String name) {
        ResourcesToolForPlugin tool = tool();
        return tool != null ? tool.getResourceForAnim(name) : 0;
    }

    public static int getResourceForAttr(String name) {
        ResourcesToolForPlugin tool = tool();
        return tool != null ? tool.getResourceForAttr(name) : 0;
    }

    public static int getResourceForDimen(String name) {
        ResourcesToolForPlugin tool = tool();
        return tool != null ? tool.getResourceForDimen(name) : 0;
    }
}
