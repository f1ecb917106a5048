/*
 * Defines the exception for page data whose card list is null or empty. A nested classifier
 * matches a CardV3DataExceptionBuilder by tag prefix and wraps the caught throwable in it; no
 * filter rules are supplied.
 */
package org.velreren.basecard.v3.exception.classifier;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import org.velreren.basecard.common.exception.BaseCardExceptionClassifier;
import org.velreren.basecard.v3.exception.CardV3DataException;
import org.velreren.basecard.v3.exception.CardV3DataExceptionBuilder;
import org.velreren.basecore.exception.IQYThrowable;

public class CardsNotFoundException extends CardV3DataException {
    private static final String MESSAGE = "The card list of the page data is null or empty:";


    public CardsNotFoundException() {
        super(MESSAGE);
    }

    public CardsNotFoundException(Throwable cause) {
        super(cause);
    }

    public CardsNotFoundException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public static class Classifier extends BaseCardExceptionClassifier<CardV3DataExceptionBuilder>{

        @Override
        public boolean match(@NonNull CardV3DataExceptionBuilder input) {
            String tag = input.getTag();
            // A null or empty tag yields false. Tags beginning with "card_list_not_found", such as
            // "card_list_not_found_page", match.
            return !TextUtils.isEmpty(tag) && tag.startsWith("card_list_not_found");
        }

        @Override
        public IQYThrowable newException(@NonNull Throwable throwable, String message) {
            // The caught throwable becomes the cause and the message is attached through
            // setBizMessage, so MESSAGE is not used here.
            return new CardsNotFoundException(throwable).setBizMessage(message);
        }
    }
}
