/*
 * Defines the exception for a card whose show-control item_class is absent from the theme. A
 * nested classifier matches a CardV3DataExceptionBuilder by tag prefix and supplies the base
 * classifier one filter rule created by SearchDataFilter. It wraps the caught throwable when
 * building the exception.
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

public class CardCssNotFoundException extends CardV3DataException{
    /**
     * Only the no-argument constructor uses this text; the other two constructors take their
     * message from the caller or from the cause.
     */
    private static final String MESSAGE = "The item_class of the card show control is not found on theme:";

    public CardCssNotFoundException() {
        super(MESSAGE);
    }

    public CardCssNotFoundException(Throwable cause) {
        super(cause);
    }

    public CardCssNotFoundException(String message, Throwable throwable) {
        super(message, throwable);
    }
    public static class Classifier extends BaseCardExceptionClassifier<CardV3DataExceptionBuilder>{

        @Override
        public boolean match(@NonNull CardV3DataExceptionBuilder input) {
            String tag = input.getTag();
            // A null or empty tag gives false. The prefix test accepts "card_css_not_found" and
            // anything that extends it, such as "card_css_not_found_b1".
            return !TextUtils.isEmpty(tag) && tag.startsWith("card_css_not_found");
        }

        @Override
        protected List<FilterRule<CardV3DataExceptionBuilder>> initFilterRules() {
            return Collections.singletonList(SearchDataFilter.createFilterRule());
        }

        @Override
        public IQYThrowable newException(@NonNull Throwable throwable, String message) {
            // The caught throwable becomes the cause, and the message is attached as the business
            // message instead of the Throwable message.
            return new CardCssNotFoundException(throwable).setBizMessage(message);
        }
    }
}
