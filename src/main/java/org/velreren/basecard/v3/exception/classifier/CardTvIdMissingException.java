/*
 * Defines the exception for a missing or invalid video tvId on playback. A nested classifier
 * accepts a CardV3DataExceptionBuilder whose tag starts with any of three prefixes and wraps the
 * caught throwable.
 */
package org.velreren.basecard.v3.exception.classifier;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import org.velreren.basecard.common.exception.BaseCardExceptionClassifier;
import org.velreren.basecard.v3.exception.CardV3DataException;
import org.velreren.basecard.v3.exception.CardV3DataExceptionBuilder;
import org.velreren.basecore.exception.IQYThrowable;

public class CardTvIdMissingException extends CardV3DataException{
    private static final String MESSAGE = "The tvId is missing on video playing:";

    public CardTvIdMissingException() {
        super(MESSAGE);
    }

    public CardTvIdMissingException(Throwable cause) {
        super(cause);
    }

    public CardTvIdMissingException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public static class Classifier extends BaseCardExceptionClassifier<CardV3DataExceptionBuilder>{

        @Override
        public boolean match(@NonNull CardV3DataExceptionBuilder input) {
            String tag = input.getTag();
            // The three prefixes cover an empty tvId, an invalid one and an invalid short tvId.
            // For example "card_tvid_invalid_123" matches, while "card_tvid" alone does not,
            // because it is shorter than each prefix.
            return !TextUtils.isEmpty(tag) &&
                    (tag.startsWith("card_tvid_empty")
                            || tag.startsWith("card_tvid_invalid")
                            || tag.startsWith("card_short_tvid_invalid"));
        }

        @Override
        public IQYThrowable newException(@NonNull Throwable throwable, String message) {
            // The throwable is kept as the cause and the message goes through setBizMessage rather
            // than becoming the Throwable message.
            return new CardTvIdMissingException(throwable).setBizMessage(message);
        }
    }
}
