/*
 * Pairs an exception type with a classifier for reports whose throwable is a NullPointerException.
 * match uses instanceof, so subclasses match and a null throwable does not. newException keeps the
 * original throwable as the cause and attaches msg as the business message.
 */
package org.velreren.basecore.exception.classifier;

import androidx.annotation.NonNull;

import org.velreren.basecore.exception.BaseExceptionClassifier;
import org.velreren.basecore.exception.IQYExceptionMessageBuilder;
import org.velreren.basecore.exception.IQYThrowable;
import org.velreren.basecore.exception.QYRuntimeException;

/**
 * Thrown when we meet a NullPointerException error.
 */
public class QYNullPointerException extends QYRuntimeException {

    public QYNullPointerException(Throwable cause) {
        super(cause);
    }

    public QYNullPointerException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public static class Classifier extends BaseExceptionClassifier<IQYExceptionMessageBuilder> {

        @Override
        public boolean match(@NonNull IQYExceptionMessageBuilder builder) {
            return builder.getThrowable() instanceof NullPointerException;
        }

        @Override
        public IQYThrowable newException(@NonNull Throwable throwable, String msg) {
            QYNullPointerException exception = new QYNullPointerException(throwable);
            exception.setBizMessage(msg);
            return exception;
        }
    }
}
