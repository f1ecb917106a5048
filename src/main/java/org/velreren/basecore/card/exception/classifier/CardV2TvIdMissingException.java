/*
 * Card data exception for a missing or invalid tvId. Its classifier claims builders tagged with
 * any of three tvId prefixes and wraps the caught throwable in this type with the business message
 * attached.
 */
package org.velreren.basecore.card.exception.classifier;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import org.velreren.basecard.common.exception.BaseCardExceptionClassifier;
import org.velreren.basecore.card.exception.CardV2ExceptionBuilder;
import org.velreren.basecore.exception.IQYThrowable;

public class CardV2TvIdMissingException extends CardV2DataException {

    /**
     * Only the no-argument constructor uses this text; exceptions made by the classifier are built
     * from the throwable instead.
     */
    private static final String MESSAGE = "The tvId is missing on video playing:";

    public CardV2TvIdMissingException() {
        super(MESSAGE);
    }

    public CardV2TvIdMissingException(Throwable throwable) {
        super(throwable);
    }

    public CardV2TvIdMissingException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public static class Classifier extends BaseCardExceptionClassifier<CardV2ExceptionBuilder> {

        @Override
        public boolean match(@NonNull CardV2ExceptionBuilder builder) {
            boolean startsWith = false;
            String tag = builder.getTag();
            // Empty tags fail, and otherwise any one of the three prefixes is enough; for example
            // "card_tvid_invalid_album" matches.
            if(!TextUtils.isEmpty(tag)){
                startsWith =tag.startsWith("card_tvid_empty") ||
                        tag.startsWith("card_tvid_invalid") ||
                        tag.startsWith("card_short_tvid_invalid");
            }
            return startsWith;
        }

        @Override
        public IQYThrowable newException(@NonNull Throwable throwable, String msg) {
            CardV2TvIdMissingException exp = new CardV2TvIdMissingException(throwable);
            return exp.setBizMessage(msg);
        }
    }


}
