/*
 * Collects the fields of one exception report through chained setters and sends the report off the
 * calling thread. prepare() captures a stack trace that report() uses when no throwable was set.
 * The setters forward to a QYExceptionMessageBuilder, and report() posts a job only if the
 * builder's reportable() returns true. In that job a shared QYExceptionFactory turns the builder
 * into an exception and reports it.
 */
package org.velreren.basecore.exception;

import androidx.annotation.NonNull;

import org.velreren.basecore.exception.biz.QYExceptionBizMessage;
import org.velreren.basecore.exception.biz.QYExceptionBizMessageDetail;
import org.velreren.basecore.jobquequ.JobManagerUtils;

/**
 * We provid a simple class to help you report exception instantly and off-thread using JobManager.
 * <p>
 * Furthermore, tag and biz-message fileds need be the same everytime your reporting for same exception situation.
 *
 */
public final class SimpleExceptionReporter {

    /**
     * A temp stackTrace.
     * <p>
     * Why? if you don't setThrowable(), we will reuse this stackTrace as default throwable
     */
    private Throwable mTemp;

    private IQYExceptionMessageBuilder builder;

    private SimpleExceptionReporter() {}

    private SimpleExceptionReporter(Throwable stackTrace) {
        this.mTemp = stackTrace;
        this.builder = new QYExceptionMessageBuilder();
    }

    public SimpleExceptionReporter setModule(String module) {
        if (null != builder) {
            builder.setModule(module);
        }

        return this;
    }

    public SimpleExceptionReporter setTag(String tag) {
        if (null != builder) {
            builder.setTag(tag);
        }

        return this;
    }

    public SimpleExceptionReporter setLevel(int level) {
        if (null != builder) {
            builder.setLevel(level);
        }

        return this;
    }

    public SimpleExceptionReporter setDetail(String detail) {
        if (null != builder) {
            builder.setDesc(detail);
        }

        return this;
    }

    /**
     * Each call wraps the detail in a new QYExceptionBizMessage that carries only this detail,
     * then sets it as the builder's message, replacing any message set before.
     */
    public SimpleExceptionReporter setDetail(QYExceptionBizMessageDetail detail) {
        if (null != builder) {
            QYExceptionBizMessage message = new QYExceptionBizMessage();
            message.setDetail(detail);
            builder.setMessage(message);
        }

        return this;
    }

    public SimpleExceptionReporter setThrowable(Throwable throwable, boolean isWrapper) {
        if (null != builder) {
            builder.setThrowable(throwable, isWrapper);
        }

        return this;
    }

    public SimpleExceptionReporter setProportion(int numerator, int denominator) {
        if (null != builder) {
            builder.setProportion(numerator, denominator);
        }

        return this;
    }

    /**
     * Shorthand for a proportion over 100, so setRatio(5) does the same as setProportion(5, 100).
     */
    public SimpleExceptionReporter setRatio(int percentile) {
        builder.setProportion(percentile, 100);

        return this;
    }

    public static SimpleExceptionReporter prepare() {
        // The Exception is created here, so its stack trace points at prepare() and at the code
        // that called it.
        return new SimpleExceptionReporter(new Exception());
    }

    public void report() {

        if (null != builder && builder.reportable()) {

            // With no throwable set, the trace captured in prepare() is used and marked as not a
            // wrapper; otherwise that trace is not needed and its reference is dropped.
            if (null == builder.getThrowable()) {
                builder.setThrowable(mTemp, false);
            } else {
                // Free this memory!!
                mTemp = null;
            }

            report(builder);
        }
    }

    private static QYExceptionFactory sFactory;

    private static void report(final @NonNull IQYExceptionMessageBuilder builder) {

        // The job keeps this same builder object, so it reads the builder's state at the time it
        // runs, not when it was posted.
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                // The factory is made on first use inside a job and then shared by every later
                // report.
                if (null == sFactory) {
                    sFactory = new QYExceptionFactory<>();
                }
                sFactory.createException(builder).report();
            }
        }, "SimpleExceptionReporter");
    }
}
