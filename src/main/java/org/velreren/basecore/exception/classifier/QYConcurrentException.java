/*
 * Pairs an exception type with a classifier for reports whose throwable is a
 * ConcurrentModificationException. match uses instanceof, so subclasses match and a null throwable
 * does not. newException keeps the original throwable as the cause and attaches msg as the
 * business message.
 */
package org.velreren.basecore.exception.classifier;

import androidx.annotation.NonNull;

import java.util.ConcurrentModificationException;

import org.velreren.basecore.exception.BaseExceptionClassifier;
import org.velreren.basecore.exception.IQYExceptionMessageBuilder;
import org.velreren.basecore.exception.IQYThrowable;
import org.velreren.basecore.exception.QYRuntimeException;

/**
 * Thrown when we meet a ConcurrentModificationException error.
 */
public class QYConcurrentException extends QYRuntimeException {

    public QYConcurrentException(Throwable cause) {
        super(cause);
    }

    public QYConcurrentException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public static class Classifier extends BaseExceptionClassifier<IQYExceptionMessageBuilder> {

        @Override
        public boolean match(@NonNull IQYExceptionMessageBuilder builder) {
            return builder.getThrowable() instanceof ConcurrentModificationException;
        }

        @Override
        public IQYThrowable newException(@NonNull Throwable throwable, String msg) {
            QYConcurrentException exception = new QYConcurrentException(throwable);
            exception.setBizMessage(msg);
            return exception;
        }
    }
}
