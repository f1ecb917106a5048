/*
 * Defines the runtime exception for card v3 events. Its nested Classifier picks a data builder
 * only by tag prefix and wraps the cause with the business message.
 */
package org.velreren.basecard.v3.exception;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import org.velreren.basecard.common.exception.BaseCardExceptionClassifier;
import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecore.exception.IQYThrowable;

public class CardV3EventException extends CardRuntimeException {

    public CardV3EventException(Throwable throwable) {
        super(throwable);
    }

    public CardV3EventException(String message, Throwable throwable) {
        super(message, throwable);
    }


    public static class Classifier extends BaseCardExceptionClassifier<CardV3DataExceptionBuilder> {

        @Override
        public boolean match(@NonNull CardV3DataExceptionBuilder exceptionInfo) {
            String tag = exceptionInfo.getTag();
            // Empty or null tags never match. For example, "card_event_exception_home" matches,
            // while "card_event" does not.
            return !TextUtils.isEmpty(tag) && tag.startsWith("card_event_exception");
        }

        @Override
        public IQYThrowable newException(@NonNull Throwable cause, String bizMessage) {
            // Passes only the cause to the constructor. The business message is attached
            // afterwards with setBizMessage.
            return new CardV3EventException(cause).setBizMessage(bizMessage);
        }
    }
}
