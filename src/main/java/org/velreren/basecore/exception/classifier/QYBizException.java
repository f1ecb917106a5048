/*
 * Defines a business exception type on top of QYException, together with a classifier whose match
 * accepts every builder. Because match always returns true, this classifier fits any report,
 * whatever its throwable is, including none.
 */
package org.velreren.basecore.exception.classifier;

import androidx.annotation.NonNull;

import org.velreren.basecore.exception.BaseExceptionClassifier;
import org.velreren.basecore.exception.IQYExceptionMessageBuilder;
import org.velreren.basecore.exception.IQYThrowable;
import org.velreren.basecore.exception.QYException;

public class QYBizException extends QYException {

    public QYBizException() {

    }

    public QYBizException(String detailMessage) {
        super(detailMessage);
    }

    public QYBizException(Throwable cause) {
        super(cause);
    }

    public QYBizException(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
    }

    public static class Classifier extends BaseExceptionClassifier<IQYExceptionMessageBuilder> {

        @Override
        public boolean match(@NonNull IQYExceptionMessageBuilder builder) {
            return true;
        }

        @Override
        public IQYThrowable newException(@NonNull Throwable throwable, String msg) {
            return new QYBizException(throwable).setBizMessage(msg);
        }
    }
}
