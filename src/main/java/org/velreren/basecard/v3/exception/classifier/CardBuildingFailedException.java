/*
 * Defines the exception for a card that failed to build. A nested classifier selects it from a
 * CardV3DataExceptionBuilder by tag prefix and wraps the caught throwable in it; no filter rules
 * are supplied here.
 */
package org.velreren.basecard.v3.exception.classifier;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import org.velreren.basecard.common.exception.BaseCardExceptionClassifier;
import org.velreren.basecard.v3.exception.CardV3DataException;
import org.velreren.basecard.v3.exception.CardV3DataExceptionBuilder;
import org.velreren.basecore.exception.IQYThrowable;

public class CardBuildingFailedException extends CardV3DataException {
    private static final String MESSAGE = "Card buiding is failed:";

    public CardBuildingFailedException() {
        super(MESSAGE);
    }

    public CardBuildingFailedException(Throwable cause) {
        super(cause);
    }

    public CardBuildingFailedException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public static class Classifier extends BaseCardExceptionClassifier<CardV3DataExceptionBuilder> {

        @Override
        public boolean match(@NonNull CardV3DataExceptionBuilder input) {
            String tag = input.getTag();
            // A null or empty tag returns false. Any tag starting with "card_build_failed", for
            // example "card_build_failed_row", matches.
            return !TextUtils.isEmpty(tag) && tag.startsWith("card_build_failed");
        }

        @Override
        public IQYThrowable newException(@NonNull Throwable throwable, String message) {
            // The throwable is kept as the cause and the message is stored through setBizMessage,
            // so MESSAGE is not used when the classifier builds the exception.
            return new CardBuildingFailedException(throwable).setBizMessage(message);
        }
    }
}
