/*
 * Pairs an exception type with a classifier for reports whose throwable is an Android
 * InflateException. match uses instanceof, so subclasses match and a null throwable does not.
 * newException keeps the original throwable as the cause and attaches msg as the business message.
 */
package org.velreren.basecore.exception.classifier;

import androidx.annotation.NonNull;
import android.view.InflateException;

import org.velreren.basecore.exception.BaseExceptionClassifier;
import org.velreren.basecore.exception.IQYExceptionMessageBuilder;
import org.velreren.basecore.exception.IQYThrowable;
import org.velreren.basecore.exception.QYRuntimeException;

/**
 * Thrown when we meet a InflateException error.
 */
public class QYInflateException extends QYRuntimeException {

    public QYInflateException(Throwable cause) {
        super(cause);
    }

    public QYInflateException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public static class Classifier extends BaseExceptionClassifier<IQYExceptionMessageBuilder> {

        @Override
        public boolean match(@NonNull IQYExceptionMessageBuilder builder) {
            return builder.getThrowable() instanceof InflateException;
        }

        @Override
        public IQYThrowable newException(@NonNull Throwable throwable, String msg) {
            QYInflateException exception = new QYInflateException(throwable);
            exception.setBizMessage(msg);
            return exception;
        }
    }
}
