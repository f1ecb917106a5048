/*
 * Defines the exception for missing card or page data. A nested classifier accepts tags starting
 * with either of two prefixes and supplies one filter rule keyed on the element's item_class. The
 * rule's pattern reads the builder's Element and matches only elements whose item_class is exactly
 * "b78_img_line".
 */
package org.velreren.basecard.v3.exception.classifier;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

import org.velreren.basecard.common.exception.BaseCardExceptionClassifier;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.exception.CardV3DataException;
import org.velreren.basecard.v3.exception.CardV3DataExceptionBuilder;
import org.velreren.basecore.exception.IQYThrowable;

public class CardDataMissingException extends CardV3DataException{
    private static final String MESSAGE = "Card data is missing:";

    public CardDataMissingException() {
        super(MESSAGE);
    }

    public CardDataMissingException(Throwable cause) {
        super(cause);
    }

    public CardDataMissingException(String message, Throwable throwable) {
        super(message, throwable);
    }
    public static class Classifier extends BaseCardExceptionClassifier<CardV3DataExceptionBuilder>{

        @Override
        public boolean match(@NonNull CardV3DataExceptionBuilder input) {
            String tag = input.getTag();
            // Both "card_data_missing…" and "page_data_missing…" tags route to this exception; a
            // null or empty tag returns false before either prefix is checked.
            return !TextUtils.isEmpty(tag) &&
                    (tag.startsWith("card_data_missing") ||
                            tag.startsWith("page_data_missing"));
        }

        @Override
        public IQYThrowable newException(@NonNull Throwable throwable, String message) {
            // The throwable is wrapped as the cause and the message is set through setBizMessage,
            // so MESSAGE is not used here.
            return new CardDataMissingException(throwable).setBizMessage(message);
        }

        @Override
        protected List<FilterRule<CardV3DataExceptionBuilder>> initFilterRules() {
            // Builds a single rule with a single anonymous pattern. How a matching rule affects
            // classification is decided by the base classifier.
            FilterRule<CardV3DataExceptionBuilder> rule = new FilterRule<>();
            rule.filter(new FilterPattern<CardV3DataExceptionBuilder>() {
                @Override
                public boolean match(CardV3DataExceptionBuilder target) {
                    Element element = target.getElement();
                    // A null element yields false. TextUtils.equals also accepts a null
                    // item_class, so an element without one yields false rather than throwing.
                    return element != null && TextUtils.equals("b78_img_line", element.item_class);
                }
            });
            return Collections.singletonList(rule);
        }
    }
}
