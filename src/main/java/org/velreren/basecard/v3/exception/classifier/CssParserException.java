/*
 * Defines the CSS parser exception, which extends CardRuntimeException rather than
 * CssDataException. Its nested classifier accepts a CardV3CssExceptionBuilder only when the tag is
 * exactly "css_parser_error", and wraps the caught throwable.
 */
package org.velreren.basecard.v3.exception.classifier;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import org.velreren.basecard.common.exception.BaseCardExceptionClassifier;
import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.v3.exception.CardV3CssExceptionBuilder;
import org.velreren.basecore.exception.IQYThrowable;

public class CssParserException extends CardRuntimeException{
    /**
     * Neither constructor supplies a default message, and both require a cause.
     */
    public CssParserException(Throwable throwable) {
        super(throwable);
    }

    public CssParserException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public static class Classifier extends BaseCardExceptionClassifier<CardV3CssExceptionBuilder>{

        @Override
        public boolean match(@NonNull CardV3CssExceptionBuilder input) {
            // This is exact equality, so no prefix variants match; a null tag gives false.
            return TextUtils.equals("css_parser_error", input.getTag());
        }

        @Override
        public IQYThrowable newException(@NonNull Throwable throwable, String message) {
            // The throwable becomes the cause and the message is attached through setBizMessage.
            return new CssParserException(throwable).setBizMessage(message);
        }
    }
}
