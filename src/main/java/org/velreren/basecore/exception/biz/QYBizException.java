package org.velreren.basecore.exception.biz;

import com.iqiyi.pushsdk.log.DebugLog;

/**
 * Biz exception which keeps the original throwable and formats its message by {@link BizExceptionMessage}.
 *
 * @see ExceptionConstants
 * @see BizExceptionUtils
 * @see BizExceptionMessage
 */
public final class QYBizException implements IQYBizThrowable {
    /**
     * These are protected in a final class, so only this package reaches the fields directly.
     */
    protected Throwable mOriginalException;
    protected BizExceptionMessage mBizMessage;

    public QYBizException setThrowable(Throwable th) {
        this.mOriginalException = th;
        return this;
    }

    public QYBizException setMessage(BizExceptionMessage message) {
        this.mBizMessage = message;
        return this;
    }

    /**
     * Serialize exception message as biz exception detailed/extras information. serialize object by gson library.
     *
     * @return message like {key : value, ...}; empty if no message has been set.
     */
    @Override
    public String bizMessage() {
        // Starts as "" so callers get an empty string, not null, when no message is set or
        // serialization fails in a release build.
        String bizMsg = "";
        if (mBizMessage != null) {
            try {
                bizMsg = mBizMessage.serialize();
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                }
            }
        }

        return bizMsg;
    }

    /**
     * should the exception be ignored in exception report process if not.
     * keep consistent with following exception overriding.
     */
    @Override
    public boolean ignoreExternalFilter() {
        // Always false for this class.
        return false;
    }

    @Override
    public Throwable originalThrowable() {
        return mOriginalException;
    }
}
