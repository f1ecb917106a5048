/*
 * Checked exception that reports itself: it holds a biz message string, returns itself as the
 * throwable, and report() posts itself to QYExceptionReporterProxy for asynchronous reporting.
 */
package org.velreren.basecore.exception;

/**
 * 业务异常基类
 */
public class QYException extends Exception implements IQYThrowable {

    protected String mBizMessage;
    /**
     * Set only by the constructors that take a cause; null otherwise.
     */
    protected Throwable mSysThrowable;

    public QYException() {
        super(QYExceptionConstants.DEFAULT_BIZ_ERROR);
    }

    public QYException(String message) {
        super(message);
    }

    public QYException(Throwable cause) {
        super(cause);
        this.mSysThrowable = cause;
    }

    public QYException(String message, Throwable cause) {
        super(message, cause);
        this.mSysThrowable = cause;
    }

    @Override
    public String getBizMessage() {
        return mBizMessage;
    }

    @Override
    public final Throwable getThrowable() {
        // Final and always this, unlike QYRuntimeException, which can return its cause.
        return this;
    }

    @Override
    public IQYThrowable setBizMessage(String message) {
        this.mBizMessage = message;
        return this;
    }

    @Override
    public void report() {
        QYExceptionReporterProxy.reportAsync(this);
    }
}
