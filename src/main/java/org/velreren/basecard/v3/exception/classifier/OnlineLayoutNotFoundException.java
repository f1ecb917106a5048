/*
 * Turns errors tagged with the prefix "online_layout_not_found" into this exception type through
 * the nested Classifier. Only the tag decides the match, and the Classifier keeps the inherited
 * filter rules.
 */
package org.velreren.basecard.v3.exception.classifier;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import org.velreren.basecard.common.exception.BaseCardExceptionClassifier;
import org.velreren.basecard.v3.exception.CardV3DataException;
import org.velreren.basecard.v3.exception.CardV3DataExceptionBuilder;
import org.velreren.basecore.exception.IQYThrowable;

public class OnlineLayoutNotFoundException extends CardV3DataException {

    /**
     * Read only by the no-argument constructor.
     */
    private static final String MESSAGE = " Online layout is not found:";

    public OnlineLayoutNotFoundException() {
        super(MESSAGE);
    }

    public OnlineLayoutNotFoundException(Throwable cause) {
        super(cause);
    }

    public OnlineLayoutNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

    public static class Classifier extends BaseCardExceptionClassifier<CardV3DataExceptionBuilder> {

        @Override
        public boolean match(@NonNull CardV3DataExceptionBuilder builder) {
            String tag = builder.getTag();
            // isEmpty covers a null tag. The prefix test also accepts longer tags that begin with
            // this text.
            return !TextUtils.isEmpty(tag) && tag.startsWith("online_layout_not_found");
        }

        @Override
        public IQYThrowable newException(@NonNull Throwable cause, String message) {
            // Wraps the cause and sets the caller's message as the business message, since MESSAGE
            // is not used on this path.
            return new OnlineLayoutNotFoundException(cause).setBizMessage(message);
        }
    }
}
