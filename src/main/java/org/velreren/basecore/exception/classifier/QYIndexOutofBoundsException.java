/*
 * Pairs an exception type with a classifier for reports whose throwable is an
 * IndexOutOfBoundsException. match uses instanceof, so a null throwable never matches.
 * newException keeps the original throwable as the cause and attaches msg as the business message.
 */
package org.velreren.basecore.exception.classifier;

import androidx.annotation.NonNull;

import org.velreren.basecore.exception.BaseExceptionClassifier;
import org.velreren.basecore.exception.IQYExceptionMessageBuilder;
import org.velreren.basecore.exception.IQYThrowable;
import org.velreren.basecore.exception.QYRuntimeException;

/**
 * Thrown when we meet a IndexOutOfBoundsException error.
 */
public class QYIndexOutofBoundsException extends QYRuntimeException {

    public QYIndexOutofBoundsException(Throwable cause) {
        super(cause);
    }

    public QYIndexOutofBoundsException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public static class Classifier extends BaseExceptionClassifier<IQYExceptionMessageBuilder> {

        @Override
        public boolean match(@NonNull IQYExceptionMessageBuilder builder) {
            return builder.getThrowable() instanceof IndexOutOfBoundsException;
        }

        @Override
        public IQYThrowable newException(@NonNull Throwable throwable, String msg) {
            QYIndexOutofBoundsException exception = new QYIndexOutofBoundsException(throwable);
            exception.setBizMessage(msg);
            return exception;
        }
    }
}
