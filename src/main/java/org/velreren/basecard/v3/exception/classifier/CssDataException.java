/*
 * Defines the general CSS data exception, which the missing, format and unsupported CSS exceptions
 * in this package extend. Its nested classifier accepts a CardV3CssExceptionBuilder only when the
 * tag is exactly "css_data_error".
 */
package org.velreren.basecard.v3.exception.classifier;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import org.velreren.basecard.common.exception.BaseCardExceptionClassifier;
import org.velreren.basecard.common.exception.CardDataException;
import org.velreren.basecard.v3.exception.CardV3CssExceptionBuilder;
import org.velreren.basecore.exception.IQYThrowable;

public class CssDataException extends CardDataException{
    private static final String MESSAGE = "Css data exception:";

    public CssDataException() {
        super(MESSAGE);
    }

    /**
     * The String constructor lets subclasses pass their own MESSAGE up through super.
     */
    public CssDataException(String message) {
        super(message);
    }

    public CssDataException(Throwable cause) {
        super(cause);
    }

    public static class Classifier extends BaseCardExceptionClassifier<CardV3CssExceptionBuilder>{

        @Override
        public boolean match(@NonNull CardV3CssExceptionBuilder input) {
            // This is an exact comparison, not a prefix test. TextUtils.equals returns false for a
            // null tag instead of throwing.
            return TextUtils.equals("css_data_error", input.getTag());
        }

        @Override
        public IQYThrowable newException(@NonNull Throwable throwable, String message) {
            // The throwable becomes the cause and the message is set as the business message.
            return new CssDataException(throwable).setBizMessage(message);
        }
    }
}
