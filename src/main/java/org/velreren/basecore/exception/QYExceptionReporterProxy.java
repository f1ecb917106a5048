/*
 * Holds one static reporter installed through initReporter and passes a throwable and its biz
 * message to it. reportSync reports on the caller's thread, while reportAsync reports from a job
 * posted through JobManagerUtils. Nothing is reported while no reporter is set. Reporter
 * exceptions are swallowed unless DebugLog.isDebug() is true.
 */
package org.velreren.basecore.exception;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;

/**
 * 上报代理类，用于封装上报控制
 */
public final class QYExceptionReporterProxy {

    private QYExceptionReporterProxy() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Null until initReporter runs, and reports made before then are dropped.
     */
    private static IQYExceptionReporter sReporter;


    public static void initReporter(IQYExceptionReporter reporter) {
        sReporter = reporter;
    }

    /**
     * 同步上报，只允许内部调用
     * @param throwable IQYThrowable
     */
    static void reportSync(IQYThrowable throwable) {
        // A null throwable is ignored.
        if (sReporter != null && throwable != null) {
            try {
                sReporter.report(throwable.getThrowable(), throwable.getBizMessage());
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                }
            }
        }
    }

    /**
     * 异步上报
     * @param throwable IQYThrowable
     */
    static void reportAsync(final IQYThrowable throwable) {
        if (throwable != null) {
            JobManagerUtils.postRunnable(new Runnable() {
                @Override
                public void run() {
                    try {
                        // sReporter is read when the job runs, not when it is posted, so a
                        // reporter installed in between is still used.
                        if (sReporter != null) {
                            sReporter.report(throwable.getThrowable(), throwable.getBizMessage());
                        }
                    } catch (Exception e) {
                        if (DebugLog.isDebug()) {
                            throw e;
                        }
                    }
                }
            }, "QYExceptionReporterProxy");
        }
    }

}
