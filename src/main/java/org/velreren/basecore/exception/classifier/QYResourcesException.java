/*
 * Pairs an exception type with a classifier for reports whose throwable is a
 * Resources.NotFoundException. match uses instanceof, so a null throwable never matches.
 * newException keeps the original throwable as the cause and attaches msg as the business message.
 */
package org.velreren.basecore.exception.classifier;

import android.content.res.Resources;
import androidx.annotation.NonNull;

import org.velreren.basecore.exception.BaseExceptionClassifier;
import org.velreren.basecore.exception.IQYExceptionMessageBuilder;
import org.velreren.basecore.exception.IQYThrowable;
import org.velreren.basecore.exception.QYRuntimeException;

/**
 * Thrown when we meet a Resources.NotFoundException error.
 */
public class QYResourcesException extends QYRuntimeException {

    public QYResourcesException(Throwable cause) {
        super(cause);
    }

    public QYResourcesException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public static class Classifier extends BaseExceptionClassifier<IQYExceptionMessageBuilder> {

        @Override
        public boolean match(@NonNull IQYExceptionMessageBuilder builder) {
            return builder.getThrowable() instanceof Resources.NotFoundException;
        }

        @Override
        public IQYThrowable newException(@NonNull Throwable throwable, String msg) {
            QYResourcesException exception = new QYResourcesException(throwable);
            exception.setBizMessage(msg);
            return exception;
        }
    }
}
