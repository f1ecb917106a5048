/*
 * Defines the exception for absent CSS data, a subtype of CssDataException. Its nested classifier
 * matches a CardV3CssExceptionBuilder whose tag is exactly "css_data_missing" and wraps the caught
 * throwable.
 */
package org.velreren.basecard.v3.exception.classifier;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import org.velreren.basecard.common.exception.BaseCardExceptionClassifier;
import org.velreren.basecard.v3.exception.CardV3CssExceptionBuilder;
import org.velreren.basecore.exception.IQYThrowable;

public class CssDataMissingException extends CssDataException{
    private static final String MESSAGE = "Css data is missing:";

    public CssDataMissingException() {
        // This goes through CssDataException's String constructor, so this class's text replaces
        // the parent's default message.
        super(MESSAGE);
    }

    public CssDataMissingException(String message) {
        super(message);
    }

    public CssDataMissingException(Throwable cause) {
        super(cause);
    }

    public static class Classifier extends BaseCardExceptionClassifier<CardV3CssExceptionBuilder>{

        @Override
        public boolean match(@NonNull CardV3CssExceptionBuilder input) {
            // This is an exact match: "css_data_missing_x" does not qualify, and a null tag yields
            // false.
            return TextUtils.equals("css_data_missing", input.getTag());
        }

        @Override
        public IQYThrowable newException(@NonNull Throwable throwable, String message) {
            // The throwable is kept as the cause and the message is stored through setBizMessage.
            return new CssDataMissingException(throwable).setBizMessage(message);
        }
    }
}
