/*
 * Static entry points that hand exceptions and problem markers to the reporting pipeline. All
 * overloads except the builder one chain module, tag, level, a sampling setting and an optional
 * detail onto SimpleExceptionReporter.prepare() and call report() within the same call. They
 * differ in two ways: sampling is given either as one ratio or as a proportion of a total, and the
 * Throwable is either passed in or made fresh to capture the caller's stack. The builder overload
 * instead posts a job that creates the exception through a lazily made factory held in a static
 * field.
 */
package org.velreren.basecore.exception.utils;

import org.velreren.basecore.exception.IQYExceptionMessageBuilder;
import org.velreren.basecore.exception.QYExceptionFactory;
import org.velreren.basecore.exception.SimpleExceptionReporter;
import org.velreren.basecore.exception.biz.QYExceptionBizMessageDetail;
import org.velreren.basecore.jobquequ.JobManagerUtils;

/**
 * 异常收集工具类
 */
@SuppressWarnings("unused")
public class QYExceptionReportUtils {
    /**
     * Only the builder overload reads or writes this field. The first queued job creates it, and
     * later builder reports reuse it.
     */
    private static QYExceptionFactory sFactory;

    /**
     * Throwing here means even reflective instantiation fails, so the class is used only through
     * its static methods.
     */
    private QYExceptionReportUtils() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * 上报异常
     *
     * @param module    所属模块
     * @param throwable 异常实体
     */
    public static void report(String module, Throwable throwable) {
        // A null throwable makes this call a no-op. Otherwise the report gets the tag "try/catch",
        // level 4, a fixed proportion of 10 with total 100, and the throwable's flag set to true.
        if (throwable != null) {
            SimpleExceptionReporter.prepare()
                    .setModule(module)
                    .setTag("try/catch")
                    .setLevel(4)
                    .setProportion(10, 100)
                    .setThrowable(throwable, true)
                    .report();
        }
    }

    public static void report(int level, String module, String tag, String detail, Throwable throwable) {
        // Same null guard and fixed 10-of-100 proportion as above, but the caller chooses the
        // level, the tag and a text detail.
        if (throwable != null) {
            SimpleExceptionReporter.prepare()
                    .setModule(module)
                    .setTag(tag)
                    .setLevel(level)
                    .setProportion(10, 100)
                    .setDetail(detail)
                    .setThrowable(throwable, true)
                    .report();
        }
    }


    //==============================设置上报比例===================//
    public static void report(int ratio, int level, String module, String tag, String detail, Throwable throwable, boolean printStackLater) {
        // Samples by a single ratio instead of a proportion pair, and passes the throwable and its
        // printStackLater flag on as given.
        SimpleExceptionReporter.prepare()
                .setModule(module)
                .setTag(tag)
                .setLevel(level)
                .setRatio(ratio)
                .setDetail(detail)
                .setThrowable(throwable, printStackLater)
                .report();
    }

    public static void report(int ratio, int level, String module, String tag, Throwable throwable, boolean printStackLater,
                              QYExceptionBizMessageDetail qyExceptionBizMessageDetail) {
        // Same as the ratio overload above, except that the detail is a structured
        // QYExceptionBizMessageDetail instead of text.
        SimpleExceptionReporter.prepare()
                .setModule(module)
                .setTag(tag)
                .setLevel(level)
                .setRatio(ratio)
                .setDetail(qyExceptionBizMessageDetail)
                .setThrowable(throwable, printStackLater)
                .report();
    }


    //==============================设置上报概率（proportion/proportionTotal）===================//
    public static void report(String module, String tag, int level, int proportion, int proportionTotal) {
        // No throwable is supplied, so a new Exception is built here. Its stack trace is captured
        // on construction and records the path that led to this call. It is passed with the flag
        // false.
        SimpleExceptionReporter.prepare()
                .setModule(module)
                .setTag(tag)
                .setLevel(level)
                .setProportion(proportion, proportionTotal)
                .setThrowable(new Exception(), false)
                .report();
    }

    public static void report(String module, String tag, String detail, int level, int proportion, int proportionTotal) {
        SimpleExceptionReporter.prepare()
                .setModule(module)
                .setTag(tag)
                .setLevel(level)
                .setProportion(proportion, proportionTotal)
                .setDetail(detail)
                .setThrowable(new Exception(), false)
                .report();
    }

    public static void report(String module, String tag, int level, Throwable throwable, boolean printStackLater, int proportion, int proportionTotal) {
        SimpleExceptionReporter.prepare()
                .setModule(module)
                .setTag(tag)
                .setLevel(level)
                .setProportion(proportion, proportionTotal)
                .setThrowable(throwable, printStackLater)
                .report();
    }

    public static void report(String module, String tag, String detail, int level, Throwable throwable, boolean printStackLater, int proportion, int proportionTotal) {
        SimpleExceptionReporter.prepare()
                .setModule(module)
                .setTag(tag)
                .setLevel(level)
                .setProportion(proportion, proportionTotal)
                .setThrowable(throwable, printStackLater)
                .setDetail(detail)
                .report();
    }

    public static void report(String module, String tag, QYExceptionBizMessageDetail qyExceptionBizMessageDetail, int level, Throwable throwable, boolean printStackLater, int proportion, int proportionTotal) {
        SimpleExceptionReporter.prepare()
                .setModule(module)
                .setTag(tag)
                .setLevel(level)
                .setProportion(proportion, proportionTotal)
                .setThrowable(throwable, printStackLater)
                .setDetail(qyExceptionBizMessageDetail)
                .report();
    }


    /**
     * 使用异步队列上报
     */
    public static void report(final IQYExceptionMessageBuilder builder) {
        // Nothing is posted when the builder is null or reports itself as not reportable.
        // Otherwise building and reporting happen inside a Runnable posted to JobManagerUtils, not
        // in this call.
        if (null != builder && builder.reportable()) {
            JobManagerUtils.postRunnable(new Runnable() {
                @Override
                public void run() {
                    // The first job to get here creates the shared factory, and later jobs reuse
                    // it.
                    if (sFactory == null) {
                        sFactory = new QYExceptionFactory();
                    }
                    sFactory.createException(builder).report();
                }
            }, "QYExceptionReportUtils");
        }
    }
}
