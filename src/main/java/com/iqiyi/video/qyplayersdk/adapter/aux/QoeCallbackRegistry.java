/*
 * Keeps one process-wide DeviceProperties in a static field and forwards register and unregister
 * calls to it. Calls made before setRegistry, or after it is set to null, are dropped. Each call
 * reads the field once into a local, so the null check and the call use the same instance.
 */
package com.iqiyi.video.qyplayersdk.adapter.aux;

public class QoeCallbackRegistry {

    private static DeviceProperties registry;

    public static void setRegistry(DeviceProperties registry) {
        QoeCallbackRegistry.registry = registry;
    }

    public static void register(RootHandler handler) {
        DeviceProperties r = registry;
        if (r != null) {
            r.register(handler);
        }
    }

    public static void unregister(RootHandler handler) {
        DeviceProperties r = registry;
        if (r != null) {
            r.unregister(handler);
        }
    }

}
