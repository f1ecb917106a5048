/*
 * Defines the exception for a page whose CSS version is incompatible. Its nested classifier reads
 * a CardV3DataExceptionBuilder like the card data classifiers, but it compares the tag for exact
 * equality rather than by prefix.
 */
package org.velreren.basecard.v3.exception.classifier;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import org.velreren.basecard.common.exception.BaseCardExceptionClassifier;
import org.velreren.basecard.v3.exception.CardV3DataException;
import org.velreren.basecard.v3.exception.CardV3DataExceptionBuilder;
import org.velreren.basecore.exception.IQYThrowable;

public class CssVersionException extends CardV3DataException {
    private static final String MESSAGE = "CSS version of the Page is uncompatible:";

    public CssVersionException() {
        super(MESSAGE);
    }

    public CssVersionException(Throwable cause) {
        super(cause);
    }

    public CssVersionException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public static class Classifier extends BaseCardExceptionClassifier<CardV3DataExceptionBuilder>{

        @Override
        public boolean match(@NonNull CardV3DataExceptionBuilder input) {
            // Only the exact literal matches: a tag with any suffix appended does not qualify, and
            // a null tag yields false.
            return TextUtils.equals("css_verson_uncompatible", input.getTag());
        }

        @Override
        public IQYThrowable newException(@NonNull Throwable throwable, String message) {
            // The throwable is kept as the cause and the message is stored through setBizMessage,
            // so MESSAGE is not used on this path.
            return new CssVersionException(throwable).setBizMessage(message);
        }

    }
}
