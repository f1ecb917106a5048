/*
 * Defines the general card data exception and a classifier that turns any builder into one of
 * these exceptions, with the caught throwable as cause and a business message attached. The
 * subclasses in this package narrow the match by tag prefix, while this classifier accepts
 * everything.
 */
package org.velreren.basecore.card.exception.classifier;

import androidx.annotation.NonNull;

import org.velreren.basecard.common.exception.BaseCardExceptionClassifier;
import org.velreren.basecard.common.exception.CardDataException;
import org.velreren.basecore.card.exception.CardV2ExceptionBuilder;
import org.velreren.basecore.exception.IQYThrowable;

public class CardV2DataException extends CardDataException {
    public CardV2DataException() {
        super();
    }

    public CardV2DataException(String reason) {
        super(reason);
    }

    public CardV2DataException(Throwable cause) {
        super(cause);
    }

    public CardV2DataException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public static class Classifier extends BaseCardExceptionClassifier<CardV2ExceptionBuilder> {

        @Override
        public boolean match(@NonNull CardV2ExceptionBuilder builder) {
            // Returns true for every builder without looking at its tag.
            return true;
        }

        @Override
        public IQYThrowable newException(@NonNull Throwable throwable, String msg) {
            CardV2DataException exp = new CardV2DataException(throwable);
            return exp.setBizMessage(msg);
        }
    }

}
