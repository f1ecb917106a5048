/*
 * Card runtime exception type plus the classifier that maps builders to it. A builder matches when
 * its tag starts with card_event_exception, and the classifier then wraps the cause and sets the
 * message as the business message.
 */
package org.velreren.basecore.card.exception;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import org.velreren.basecard.common.exception.BaseCardExceptionClassifier;
import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecore.exception.IQYThrowable;

/**
 * 端内逻辑错误,当前顶层框架使用
 */
public class CardV2RuntimeException extends CardRuntimeException {
    public CardV2RuntimeException(Throwable cause) {
        super(cause);

    }

    public CardV2RuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    public static class Classifier extends BaseCardExceptionClassifier<CardV2ExceptionBuilder> {

        @Override
        public boolean match(@NonNull CardV2ExceptionBuilder builder) {
            String tag = builder.getTag();
            // Example: tag card_event_exception_click matches, while card_error, an empty tag or a
            // null tag does not.
            return !TextUtils.isEmpty(tag) && tag.startsWith("card_event_exception");
        }

        @Override
        public IQYThrowable newException(@NonNull Throwable cause, String msg) {
            return new CardV2RuntimeException(cause).setBizMessage(msg);
        }
    }
}
