/*
 * Turns errors tagged with the prefix "online_layout_inflate_failed" into this exception type
 * through the nested Classifier. Matching uses the tag alone, and the Classifier keeps the
 * inherited initFilterRules instead of adding rules of its own.
 */
package org.velreren.basecard.v3.exception.classifier;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import org.velreren.basecard.common.exception.BaseCardExceptionClassifier;
import org.velreren.basecard.v3.exception.CardV3DataException;
import org.velreren.basecard.v3.exception.CardV3DataExceptionBuilder;
import org.velreren.basecore.exception.IQYThrowable;

public class OnlineLayoutInflateFailedException extends CardV3DataException {

    /**
     * Only the no-argument constructor uses this text.
     */
    private static final String MESSAGE = " Online layout inflate failed:";

    public OnlineLayoutInflateFailedException() {
        super(MESSAGE);
    }

    public OnlineLayoutInflateFailedException(Throwable cause) {
        super(cause);
    }

    public OnlineLayoutInflateFailedException(String message, Throwable cause) {
        super(message, cause);
    }

    public static class Classifier extends BaseCardExceptionClassifier<CardV3DataExceptionBuilder> {

        @Override
        public boolean match(@NonNull CardV3DataExceptionBuilder builder) {
            String tag = builder.getTag();
            // A null or empty tag is rejected first. A prefix test means longer tags that start
            // this way also match.
            return !TextUtils.isEmpty(tag) && tag.startsWith("online_layout_inflate_failed");
        }

        @Override
        public IQYThrowable newException(@NonNull Throwable cause, String message) {
            // Wraps the cause, then attaches the caller's message as the business message.
            return new OnlineLayoutInflateFailedException(cause).setBizMessage(message);
        }
    }
}
