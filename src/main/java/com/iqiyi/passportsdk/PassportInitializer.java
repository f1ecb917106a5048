/*
 * Sets up the LazyInit on demand. ensureLoaded creates com.iqiyi.passportsdk.PassportInit by
 * reflection the first time the holder is empty and stores it. It then calls initOnce, which calls
 * init on the stored object unless the initialized flag is set.
 */
package com.iqiyi.passportsdk;

import org.velreren.basecore.utils.ExceptionUtils;

public final class PassportInitializer {
    public static volatile boolean initialized = false;

    public static synchronized void initOnce() {
        if (!initialized) {
            // This is synchronized, so two threads cannot run init at the same time. The flag is
            // checked inside the lock.
            LazyInitHolder.lazyInit.init();
        }
    }

    /**
     * 对init的双重检查。
     */
    public static void ensureLoaded() {
        // The class is found by name, so it must have a public no-argument constructor.
        if (LazyInitHolder.lazyInit == null) {
            LazyInit l = null;
            try {
                l = (LazyInit) Class.forName("com.iqiyi.passportsdk.PassportInit").newInstance();
            } catch (IllegalAccessException e) {
                ExceptionUtils.printStackTrace(e);
            } catch (InstantiationException e) {
                ExceptionUtils.printStackTrace(e);
            } catch (ClassNotFoundException e) {
                ExceptionUtils.printStackTrace(e);
            }
            // Each reflection failure is logged and leaves l null. That turns every failure into
            // one RuntimeException that names the current thread.
            if (l == null) {
                throw new RuntimeException("can't find com.iqiyi.passportsdk.PassportInit [Thread is] " + Thread.currentThread());
            }
            LazyInitHolder.lazyInit = l;
        }

        initOnce();
    }
}
