/*
 * Defines the card v3 data exception. Its nested Classifier matches any data builder, and
 * CardV3DataExceptionFactory registers it last in its business list so it acts as the fallback.
 */
package org.velreren.basecard.v3.exception;

import androidx.annotation.NonNull;

import org.velreren.basecard.common.exception.BaseCardExceptionClassifier;
import org.velreren.basecard.common.exception.CardDataException;
import org.velreren.basecore.exception.IQYThrowable;

public class CardV3DataException extends CardDataException {

    public CardV3DataException() {
        super();
    }

    public CardV3DataException(String message) {
        super(message);
    }

    public CardV3DataException(Throwable throwable) {
        super(throwable);
    }

    public CardV3DataException(String message, Throwable throwable) {
        super(message, throwable);
    }

    /**
     * Typed on CardV3DataExceptionBuilder, so it is only offered builders of that kind.
     */
    public static class Classifier extends BaseCardExceptionClassifier<CardV3DataExceptionBuilder> {

        /**
         * 兜底拦截
         * @param exceptionInfo {@link CardV3DataExceptionBuilder}
         * @return 永远true
         */
        @Override
        public boolean match(@NonNull CardV3DataExceptionBuilder exceptionInfo) {
            return true;
        }

        @Override
        public IQYThrowable newException(@NonNull Throwable cause, String bizMessage) {
            // Wraps only the cause. The business message is attached through setBizMessage, and
            // that call's result is returned.
            return new CardV3DataException(cause).setBizMessage(bizMessage);
        }
    }
}
