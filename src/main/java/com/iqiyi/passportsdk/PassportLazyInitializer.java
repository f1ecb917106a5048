/*
 * Runs the SDK's deferred setup through the LazyInit stored in PassportInitializerHolder, and
 * loads PassportInit by reflection when none has been injected.
 */
package com.iqiyi.passportsdk;

/**
 * 延迟初始化 PassportSDK
 */
public final class PassportLazyInitializer {
    public static volatile boolean isInit;

    /**
     * 在使用之前，先初始化
     */
    public static void lazyInit() {
        if (PassportInitializerHolder.initializer == null) {
            // 未注入初始化器时，反射一下完成初始化
            LazyInit passportInit = null;
            try {
                // Any failure to load or construct the class is swallowed and turns into the
                // RuntimeException below, which names the calling thread.
                passportInit = (LazyInit) Class.forName("com.iqiyi.passportsdk.PassportInit").newInstance();
            } catch (Exception e) {

            }
            if (passportInit == null) {
                throw new RuntimeException("can't find com.iqiyi.passportsdk.PassportInit [Thread is] "
                        + Thread.currentThread());
            }
            PassportInitializerHolder.initializer = passportInit;
            init(false);
        } else {
            // An injected initializer goes through init(true), which runs checkBlock first; the
            // reflective path skips that step.
            init(true);
        }
    }

    /**
     * Synchronized on the class, so concurrent callers run the initializer one at a time, and it
     * returns at once when isInit is true.
     */
    public synchronized static void init(boolean checkBlock) {
        if (isInit) {
            return;
        }
        if (checkBlock) {
            checkBlock();
        }

        PassportInitializerHolder.initializer.init();
    }

    private static void checkBlock() {

    }
}
