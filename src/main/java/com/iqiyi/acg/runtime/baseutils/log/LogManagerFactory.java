package com.iqiyi.acg.runtime.baseutils.log;

/**
 * The app's loggers by kind: 0 the main log, 1 the network log, 2 the video log, and any other
 * kind the track log.
 */
public final class LogManagerFactory {
    private LogManagerFactory() {
    }

    public static LogService create(int type) {
        switch (type) {
            case 0:
                return AcgLog.getInstance();
            case 1:
                return AcgNetLog.getInstance();
            case 2:
                return AcgVideoLog.getInstance();
            default:
                return LogManagerImpl.getInstance();
        }
    }
}
