/*
 * Unchecked counterpart of QYException with the same biz message handling and asynchronous report.
 * It differs in getThrowable, which for a plain instance of this class hands back the wrapped
 * cause so the report shows the original error type.
 */
package org.velreren.basecore.exception;

import android.text.TextUtils;

/**
 * 运行时异常基类
 */
public class QYRuntimeException extends RuntimeException implements IQYThrowable {

    private static final String BASENAME = QYRuntimeException.class.getSimpleName();
    /**
     * Simple name "Exception", used to keep a plain Exception cause wrapped.
     */
    private static final String DEFAULTNAME = Exception.class.getSimpleName();

    protected String mBizMessage;
    protected Throwable mSysThrowable;

    public QYRuntimeException() {
        super(QYExceptionConstants.DEFAULT_BIZ_ERROR);
    }

    public QYRuntimeException(String message) {
        super(message);
    }

    public QYRuntimeException(Throwable cause) {
        super(cause);
        this.mSysThrowable = cause;
    }

    public QYRuntimeException(String message, Throwable cause) {
        super(message, cause);
        this.mSysThrowable = cause;
    }

    @Override
    public String getBizMessage() {
        return mBizMessage;
    }

    /**
     * Example: new QYRuntimeException(new NullPointerException()) returns the
     * NullPointerException. A subclass instance, a missing cause, or a cause of class Exception
     * returns this instead.
     */
    @Override
    public final Throwable getThrowable() {
        //本类实例且原始异常不是普通Exception时，返回原始异常
        if (returnOriginalThrowable()) {
            return mSysThrowable;
        }
        return this;
    }

    private boolean returnOriginalThrowable() {
        // The comparison uses simple names, so any class whose simple name is QYRuntimeException
        // or Exception counts as a match regardless of package.
        return TextUtils.equals(getClass().getSimpleName(), BASENAME)
                && mSysThrowable != null
                && !TextUtils.equals(mSysThrowable.getClass().getSimpleName(), DEFAULTNAME);
    }

    @Override
    public IQYThrowable setBizMessage(String message) {
        mBizMessage = message;
        return this;
    }

    @Override
    public void report() {
        QYExceptionReporterProxy.reportAsync(this);
    }
}
