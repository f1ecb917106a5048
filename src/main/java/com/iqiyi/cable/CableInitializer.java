/*
 * Holds the process-wide Cable configuration. init stores either the given initializer or a plain
 * default instance, and getInitializer asserts that init ran first. Subclasses override the
 * instance methods to change logging, thread pool, large threshold, process-creation strategy,
 * default return values, one-way sending and the callback thread. The module fetcher and callback
 * swap are separate static slots, set on their own and read by the bridge when it resolves
 * instances and callback arguments.
 */
package com.iqiyi.cable;

import com.iqiyi.cable.util.Assertions;
import com.iqiyi.cable.util.LogUtils;
import com.iqiyi.cable.util.ThreadUtils;

import java.lang.reflect.Array;

public class CableInitializer {

    /**
     * Equals 819,200, the value largeThreshold returns unless overridden.
     */
    public static final int LARGE_THRESHOLD_DEFAULT = 800 * 1024;

    public static final int CREATE_PROCESS_STRATEGY_ALL = 0;
    public static final int CREATE_PROCESS_STRATEGY_MAIN = 1;
    public static final int CREATE_PROCESS_STRATEGY_SUB = 2;
    public static final int CREATE_PROCESS_STRATEGY_NONE = 3;

    public interface ILog {
        void w(String tag, String msg);

        void e(String tag, String msg);

        void d(String tag, String msg);
    }

    public interface IThreadPool {

    }

    private static CableInitializer sInitializer;

    /**
     * Only a non-null argument to init sets this, and a later init(null) does not clear it.
     */
    public static boolean sIsCustomInitializer = false;

    /**
     * 初始化配置
     * 不设定则Cable是使用默认的CableInitializer
     */
    public static void init(CableInitializer initializer) {
        if (initializer == null) {
            sInitializer = getDefault();
        } else {
            sInitializer = initializer;
            sIsCustomInitializer = true;
        }
    }

    private static CableInitializer getDefault() {
        return new CableInitializer();
    }

    public static CableInitializer getInitializer() {
        // Calling before init fails this assertion.
        Assertions.assertNotNull(sInitializer, "Cable not init");
        return sInitializer;
    }

    /**
     * Module fetcher.
     */
    public interface IModuleFetcher {
        Object getModule(String className);
    }

    private static IModuleFetcher sModuleFetcher;

    public static void setModuleFetcher(IModuleFetcher fetcher) {
        sModuleFetcher = fetcher;
    }

    public static IModuleFetcher getModuleFetcher() {
        return sModuleFetcher;
    }
    /**
     * swap callback.
     */
    public interface ICallbackSwap {
        /**
         * The bridge calls this to turn the ICallback it builds into the object the target method
         * declares as its last parameter.
         */
        Object swapBack(ICallback impl);

        ICallback swap(Object bridge);
    }

    private static ICallbackSwap sCallbackSwap;
    public static ICallbackSwap getCallbackSwap() {
        return sCallbackSwap;
    }
    public static void setCallbackSwap(ICallbackSwap swap) {
        sCallbackSwap = swap;
    }

    public boolean isDebug() {
        return false;
    }

    public ILog initLog() {
        return new LogUtils.Default();
    }

    public IThreadPool initThreadPool() {
        return new ThreadUtils.Default();
    }

    public int largeThreshold() {
        return LARGE_THRESHOLD_DEFAULT;
    }

    /**
     * 发送请求时创建进程的策略
     */
    public int createProcessStrategy() {
        return CREATE_PROCESS_STRATEGY_ALL;
    }

    /**
     * 默认返回值
     */
    public Object getDefaultValue(Class<?> clazz) {
        // Picks a zero value by type. void gives null, and boolean gives false. Any other
        // primitive is read from a one-element array of that type, so int gives 0 and char gives
        // the zero character. void must be tested first because an array of void cannot be
        // created.
        if (clazz.isPrimitive()) {
            if (clazz == void.class)
                return null;
            if (clazz == boolean.class)
                return false;
            return Array.get(Array.newInstance(clazz, 1), 0);
        }
        if (clazz == String.class) {
            // Strings default to empty rather than null.
            return "";
        }
        if (clazz.isArray()) {
            // An array type gives a zero-length array of its component type, so int[] gives new
            // int[0].
            return Array.newInstance(clazz.getComponentType(), 0);
        }
        return null;
    }

    /**
     * 是否发送Oneway请求
     */
    public boolean onewayFlag() {
        return false;
    }

    public boolean callbackRunOnUIThread() {
        return true;
    }
}
