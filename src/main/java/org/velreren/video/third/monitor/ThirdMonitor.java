/*
 * Supplies one shared ThirdMonitor through a nested holder class and keeps a public static isDebug
 * flag.
 */
package org.velreren.video.third.monitor;

public class ThirdMonitor {

    public static boolean isDebug;
    /**
     * 单例
     */
    public static ThirdMonitor get() {
        return SingletonHolder.instance;
    }

    /**
     * The JVM builds the instance once, when get first loads this holder class.
     */
    private static class SingletonHolder {
        private static ThirdMonitor instance = new ThirdMonitor();
    }

    /**
     * 构造函数私有
     */
    private ThirdMonitor() {

    }

    public void setLogHandler(ILogHandler logHandler) {
    }
}
