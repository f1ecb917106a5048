/*
 * Turns card data errors tagged with the prefix "element_css_not_found" into this exception type
 * through the nested Classifier. The Classifier matches on that prefix and wraps the caught cause
 * together with the caller's business message. Its filter rules are an element check and the
 * shared SearchDataFilter rule. The element check accepts any Mark, and accepts a Meta only when
 * its icon_class is exactly "b36_btn_icon".
 */
package org.velreren.basecard.v3.exception.classifier;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

import org.velreren.basecard.common.exception.BaseCardExceptionClassifier;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.exception.CardV3DataException;
import org.velreren.basecard.v3.exception.CardV3DataExceptionBuilder;
import org.velreren.basecard.v3.exception.classifier.filters.SearchDataFilter;
import org.velreren.basecore.exception.IQYThrowable;

public class ElementCssNotFoundException extends CardV3DataException {

    private static final String MESSAGE = "The item_class of the card data is not found on theme:";

    public ElementCssNotFoundException() {
        super(MESSAGE);
    }

    public ElementCssNotFoundException(Throwable cause) {
        super(cause);
    }

    public ElementCssNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

    public static class Classifier extends BaseCardExceptionClassifier<CardV3DataExceptionBuilder> {

        @Override
        public boolean match(@NonNull CardV3DataExceptionBuilder builder) {
            String tag = builder.getTag();
            // A null or empty tag fails at once. Because this is a prefix test,
            // "element_css_not_found_x" matches as well.
            return !TextUtils.isEmpty(tag) && tag.startsWith("element_css_not_found");
        }

        @Override
        public IQYThrowable newException(@NonNull Throwable cause, String message) {
            // The cause-only constructor leaves out MESSAGE, so the text comes only from
            // setBizMessage.
            return new ElementCssNotFoundException(cause).setBizMessage(message);
        }

        @Override
        protected List<FilterRule<CardV3DataExceptionBuilder>> initFilterRules() {
            List<FilterRule<CardV3DataExceptionBuilder>> filters = new LinkedList<>();
            FilterRule<CardV3DataExceptionBuilder> filterRule = new FilterRule<>();
            filterRule.filter(new FilterPattern<CardV3DataExceptionBuilder>() {
                @Override
                public boolean match(CardV3DataExceptionBuilder target) {
                    Element element = target.getElement();
                    // Qualified with Classifier so that the static Element overload is called and
                    // not this pattern's own match.
                    return element != null && Classifier.match(element);
                }
            });
            filters.add(filterRule);
            filters.add(SearchDataFilter.createFilterRule());
            return filters;
        }

        private static boolean match(@NonNull Element element) {
            // No field of a Mark is read. TextUtils.equals returns false for a null icon_class, so
            // a Meta without one is rejected without a null check.
            return element instanceof Mark
                    || (element instanceof Meta && TextUtils.equals("b36_btn_icon", ((Meta) element).icon_class));
        }
    }
}
