/*
 * Pairs an exception type with a classifier for reports whose throwable is a ClassCastException.
 * match tests the builder's throwable with instanceof, so subclasses match and a null throwable
 * never does. newException then keeps the original throwable as the cause and attaches msg.
 */
package org.velreren.basecore.exception.classifier;

import androidx.annotation.NonNull;

import org.velreren.basecore.exception.BaseExceptionClassifier;
import org.velreren.basecore.exception.IQYExceptionMessageBuilder;
import org.velreren.basecore.exception.IQYThrowable;
import org.velreren.basecore.exception.QYRuntimeException;

/**
 * Thrown when we meet a ClassCastException error.
 */
public class QYClassCastException extends QYRuntimeException {

    public QYClassCastException(Throwable cause) {
        super(cause);
    }

    public QYClassCastException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public static class Classifier extends BaseExceptionClassifier<IQYExceptionMessageBuilder> {

        @Override
        public boolean match(@NonNull IQYExceptionMessageBuilder builder) {
            return builder.getThrowable() instanceof ClassCastException;
        }

        @Override
        public IQYThrowable newException(@NonNull Throwable throwable, String msg) {
            QYClassCastException exception = new QYClassCastException(throwable);
            exception.setBizMessage(msg);
            return exception;
        }
    }
}
