/*
 * Turns card data errors tagged with the prefix "element_css_missing" into this exception type
 * through the nested Classifier. The Classifier picks a builder by that tag prefix and wraps the
 * caught cause with a business message. It also returns two filter rules: one that checks the
 * builder's element, and one from SearchDataFilter. The element check accepts any Mark, and
 * accepts a Meta only when its item's card has card_Type 26 and its text is empty.
 */
package org.velreren.basecard.v3.exception.classifier;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

import org.velreren.basecard.common.exception.BaseCardExceptionClassifier;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.exception.CardV3DataException;
import org.velreren.basecard.v3.exception.CardV3DataExceptionBuilder;
import org.velreren.basecard.v3.exception.classifier.filters.SearchDataFilter;
import org.velreren.basecore.exception.IQYThrowable;

public class ElementCssClassMissingException extends CardV3DataException {

    /**
     * Only the no-argument constructor uses this text; the constructors that take a cause do not
     * add it.
     */
    private static final String MESSAGE = "The item_class of the element is missing:";

    public ElementCssClassMissingException() {
        super(MESSAGE);
    }

    public ElementCssClassMissingException(Throwable cause) {
        super(cause);
    }

    public ElementCssClassMissingException(String message, Throwable cause) {
        super(message, cause);
    }

    public static class Classifier extends BaseCardExceptionClassifier<CardV3DataExceptionBuilder> {

        @Override
        public boolean match(@NonNull CardV3DataExceptionBuilder builder) {
            String tag = builder.getTag();
            // TextUtils.isEmpty is true for both null and "", so a builder without a tag is
            // rejected before startsWith runs. Because this is a prefix test, a tag such as
            // "element_css_missing_meta" also matches.
            return !TextUtils.isEmpty(tag) && tag.startsWith("element_css_missing");
        }

        @Override
        public IQYThrowable newException(@NonNull Throwable cause, String message) {
            return new ElementCssClassMissingException(cause).setBizMessage(message);
        }

        @Override
        protected List<FilterRule<CardV3DataExceptionBuilder>> initFilterRules() {
            List<FilterRule<CardV3DataExceptionBuilder>> filters = new LinkedList<>();
            FilterRule<CardV3DataExceptionBuilder> filterRule = new FilterRule<>();
            filterRule.filter(new FilterPattern<CardV3DataExceptionBuilder>() {
                @Override
                public boolean match(CardV3DataExceptionBuilder target) {
                    Element element = target.getElement();
                    // The call is qualified because inside this anonymous FilterPattern a bare
                    // match would resolve to the pattern's own match method, not to the static
                    // Element overload.
                    return element != null && Classifier.match(element);
                }
            });
            filters.add(filterRule);
            // The element rule is added first, so it sits ahead of the shared search rule in the
            // list.
            filters.add(SearchDataFilter.createFilterRule());
            return filters;
        }

        private static boolean match(@NonNull Element element) {
            boolean result = false;
            if (element instanceof Mark) {
                result = true;
            } else if (element instanceof Meta) {
                Meta meta = (Meta) element;
                // A Meta with no item is rejected here, so the card lookup cannot dereference
                // null.
                if (meta.item != null) {
                    Card card = meta.item.card;
                    if (card != null && card.card_Type == 26 && TextUtils.isEmpty(meta.text)) {
                        result = true;
                    }
                }
            }
            return result;
        }
    }
}
