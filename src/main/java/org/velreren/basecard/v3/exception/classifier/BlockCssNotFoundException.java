/*
 * Defines the exception for a block whose item_class style is absent from the theme. A nested
 * classifier recognizes these failures in a CardV3DataExceptionBuilder by tag prefix and builds
 * the typed exception from the caught throwable. It also hands the base classifier one filter rule
 * made by SearchDataFilter.
 */
package org.velreren.basecard.v3.exception.classifier;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

import org.velreren.basecard.common.exception.BaseCardExceptionClassifier;
import org.velreren.basecard.v3.exception.CardV3DataException;
import org.velreren.basecard.v3.exception.CardV3DataExceptionBuilder;
import org.velreren.basecard.v3.exception.classifier.filters.SearchDataFilter;
import org.velreren.basecore.exception.IQYThrowable;

public class BlockCssNotFoundException extends CardV3DataException {
    /**
     * Only the no-argument constructor uses this text; the other constructors take their message
     * from the caller or the cause.
     */
    private static final String MESSAGE = "The item_class of the block is not found on theme:";
    public BlockCssNotFoundException() {
        super(MESSAGE);
    }
    public BlockCssNotFoundException(Throwable cause) {
        super(cause);
    }
    public BlockCssNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }
    public static class Classifier extends BaseCardExceptionClassifier<CardV3DataExceptionBuilder>{

        @Override
        public boolean match(@NonNull CardV3DataExceptionBuilder input) {
            String tag = input.getTag();
            // A null or empty tag yields false before startsWith is reached. Because this is a
            // prefix test, "block_css_not_found_item" matches as well as the bare tag.
            return !TextUtils.isEmpty(tag) && tag.startsWith("block_css_not_found");
        }

        @Override
        protected List<FilterRule<CardV3DataExceptionBuilder>> initFilterRules() {
            return Collections.singletonList(SearchDataFilter.createFilterRule());
        }

        @Override
        public IQYThrowable newException(@NonNull Throwable throwable, String message) {
            // The original throwable becomes the cause, and the message is attached through
            // setBizMessage rather than becoming the Throwable's own message.
            return new BlockCssNotFoundException(throwable).setBizMessage(message);
        }
    }
}
