/*
 * Pairs an exception type with a classifier that groups several illegal-state, argument, format,
 * thread-state and access failures under one type. match tests the builder's throwable against
 * each type with instanceof. newException keeps the original throwable as the cause and attaches
 * msg as the business message.
 */
package org.velreren.basecore.exception.classifier;

import androidx.annotation.NonNull;

import java.util.IllegalFormatException;

import org.velreren.basecore.exception.BaseExceptionClassifier;
import org.velreren.basecore.exception.IQYExceptionMessageBuilder;
import org.velreren.basecore.exception.IQYThrowable;
import org.velreren.basecore.exception.QYRuntimeException;

/**
 * Thrown when we meet an illegal state, argument, format, thread state or access error.
 */
public class QYIllegalStateException extends QYRuntimeException {

    public QYIllegalStateException(Throwable cause) {
        super(cause);
    }

    public QYIllegalStateException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public static class Classifier extends BaseExceptionClassifier<IQYExceptionMessageBuilder> {

        @Override
        public boolean match(@NonNull IQYExceptionMessageBuilder builder) {
            Throwable e = builder.getThrowable();
            return e instanceof IllegalStateException
                    || e instanceof IllegalArgumentException
                    || e instanceof IllegalFormatException
                    || e instanceof IllegalThreadStateException
                    || e instanceof IllegalAccessException;
        }

        @Override
        public IQYThrowable newException(@NonNull Throwable throwable, String msg) {
            QYIllegalStateException exception = new QYIllegalStateException(throwable);
            exception.setBizMessage(msg);
            return exception;
        }
    }
}
