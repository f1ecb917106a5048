package com.iqiyi.webcontainer.interactive;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The container plugin classes, by the rpage (or name) that the containers look them up with.
 */
public class WndClassRegistry {
    private static final WndClassRegistry INSTANCE = new WndClassRegistry();
    private final Map<String, Class<? extends ContainerPlugin>> mClasses = new ConcurrentHashMap<>();

    public static WndClassRegistry getInstance() {
        return INSTANCE;
    }

    public void register(String name, Class<? extends ContainerPlugin> wndClass) {
        if (name != null && wndClass != null) {
            mClasses.put(name, wndClass);
        }
    }

    public void unregister(String name) {
        if (name != null) {
            mClasses.remove(name);
        }
    }

    /** null when nothing is registered under name. */
    public Class<? extends ContainerPlugin> getWndClass(String name) {
        return name == null ? null : mClasses.get(name);
    }
}
