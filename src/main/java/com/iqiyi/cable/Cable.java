/*
 * Entry point for obtaining cross-process module instances. getCableInstance returns a cached
 * local implementation when the target process is the current one. Otherwise, or if that instance
 * cannot be created, it returns a dynamic proxy whose CableInvokeHandler is built from the process
 * and class name; getModule always returns such a proxy. Local instances and proxies are both
 * cached for the life of the process, and initialize, or init from CableProvider.onCreate, must
 * run before getContext is used.
 */
package com.iqiyi.cable;

import android.content.Context;

import androidx.annotation.NonNull;

import com.iqiyi.cable.util.CableLog;
import com.iqiyi.cable.util.CheckUtils;
import com.iqiyi.cable.util.ProcessUtils;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Cable {

    /**
     * Keyed by implementation class name joined directly to process name, e.g. "a.Impl" + ":push"
     * gives "a.Impl:push".
     */
    private static final Map<String, Object> proxyCache = new ConcurrentHashMap();
    /**
     * Keyed by implementation class name only, since entries are created only for the current
     * process.
     */
    private static final Map<String, Object> instanceCache = new ConcurrentHashMap();

    private static Context appContext;

    @NonNull
    public static <Interface> Interface getCableInstance(
            Class<Interface> interfaceClass, Class<? extends Interface> implementClass,
            String processName) {

        // The interface and implementation pair is validated through CheckUtils before anything is
        // created.
        CheckUtils.checkInterfaceImpl(interfaceClass, implementClass);
        if (ProcessUtils.isCurrentProcess(getContext(), processName)) {
            // A null here means instantiation failed, and the call falls back to a proxy even in
            // the target process.
            Interface instance = newLocalInstance(implementClass);
            if (instance != null) {
                return instance;
            }
        }
        return createProxy(interfaceClass, implementClass.getName(), processName);
    }

    private static <Interface> Interface createProxy(Class<Interface> interfaceClass,
                                                     String implementClassName, String processName) {
        String cacheKey = implementClassName + processName;
        // A cached proxy is reused for the same class and process pair.
        if (proxyCache.containsKey(cacheKey)) {
            Object instance = proxyCache.get(cacheKey);
            if (instance != null) {
                return (Interface) instance;
            }
        }
        // 拿到一个代理对象
        Object proxyInstance = Proxy.newProxyInstance(interfaceClass.getClassLoader(),
                new Class[]{interfaceClass}, new CableInvokeHandler(processName, implementClassName));

        proxyCache.put(cacheKey, proxyInstance);

        return (Interface) proxyInstance;
    }

    private static <Interface> Interface newLocalInstance(Class<? extends Interface> classType) {
        String implementClassName = classType.getName();
        if (instanceCache.containsKey(implementClassName)) {
            Object instance = instanceCache.get(implementClassName);
            if (instance != null) {
                return (Interface) instance;
            }
        }
        try {
            // Uses the public no-arg constructor; any exception is logged and reported as null so
            // getCableInstance can fall back to a proxy.
            Interface instance = classType.newInstance();
            instanceCache.put(implementClassName, instance);
            return instance;
        } catch (Exception e) {
            CableLog.error("Cable", "newInstance err %s", e);
            return null;
        }
    }

    public static boolean isDebug2() {
        return CableInitializer.getInitializer().isDebug();
    }


    /**
     * Unlike getCableInstance, this takes only a class name and never creates a local instance;
     * for the current process it just logs a warning.
     */
    public static <Interface> Interface getModule(Class<Interface> interfaceClass, String implementClassName, String processName) {
        if (ProcessUtils.isCurrentProcess(getContext(), processName)) {
            CableLog.warn("Cable", "getModule isCurrentProcess");
        }
        return createProxy(interfaceClass, implementClassName, processName);
    }

    public static Context getContext() {
        // Checked through CheckUtils.checkNotNull with the message "Cable not init" whenever
        // neither init nor initialize has stored a context.
        CheckUtils.checkNotNull(appContext, "Cable not init");
        return appContext;
    }


    /**
     * Used by CableProvider.onCreate, which has no initializer to pass, so CableInitializer.init
     * receives null.
     */
    static void init(Context context) {
        initialize(context, null);
    }

    /**
     * Stores the given context as it is, and a later call replaces it.
     */
    public static void initialize(Context context, CableInitializer initializer) {
        appContext = context;
        CableInitializer.init(initializer);
    }
}
