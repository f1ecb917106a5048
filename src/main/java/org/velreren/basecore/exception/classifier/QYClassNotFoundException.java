/*
 * Pairs an exception type with a classifier for reports whose throwable is a
 * ClassNotFoundException. match uses an instanceof test, so a null throwable never matches.
 * newException keeps the original throwable as the cause and attaches msg as the business message.
 */
package org.velreren.basecore.exception.classifier;

import androidx.annotation.NonNull;

import org.velreren.basecore.exception.BaseExceptionClassifier;
import org.velreren.basecore.exception.IQYExceptionMessageBuilder;
import org.velreren.basecore.exception.IQYThrowable;
import org.velreren.basecore.exception.QYRuntimeException;

/**
 * Thrown when we meet a ClassNotFoundException error.
 */
public class QYClassNotFoundException extends QYRuntimeException {

    public QYClassNotFoundException(Throwable cause) {
        super(cause);
    }

    public QYClassNotFoundException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public static class Classifier extends BaseExceptionClassifier<IQYExceptionMessageBuilder> {

        @Override
        public boolean match(@NonNull IQYExceptionMessageBuilder builder) {
            return builder.getThrowable() instanceof ClassNotFoundException;
        }

        @Override
        public IQYThrowable newException(@NonNull Throwable throwable, String msg) {
            QYClassNotFoundException exception = new QYClassNotFoundException(throwable);
            exception.setBizMessage(msg);
            return exception;
        }
    }
}
