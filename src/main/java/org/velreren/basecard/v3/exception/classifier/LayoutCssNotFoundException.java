/*
 * Turns card layout errors tagged with the prefix "layout_css_not_found" into this exception type
 * through the nested Classifier. The Classifier matches on that prefix and wraps the cause with a
 * business message. Its first filter rule inspects the builder's row rather than an element. That
 * rule accepts the row only when row_margin_style is one of three fixed style names. The second
 * rule comes from SearchDataFilter.
 */
package org.velreren.basecard.v3.exception.classifier;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

import org.velreren.basecard.common.exception.BaseCardExceptionClassifier;
import org.velreren.basecard.v3.exception.CardV3DataException;
import org.velreren.basecard.v3.exception.CardV3DataExceptionBuilder;
import org.velreren.basecard.v3.exception.classifier.filters.SearchDataFilter;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecore.exception.IQYThrowable;

public class LayoutCssNotFoundException extends CardV3DataException {

    private static final String MESSAGE = "The item_class of the card layout is not found on theme:";

    public LayoutCssNotFoundException() {
        super(MESSAGE);
    }

    public LayoutCssNotFoundException(Throwable cause) {
        super(cause);
    }

    public LayoutCssNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

    public static class Classifier extends BaseCardExceptionClassifier<CardV3DataExceptionBuilder> {

        @Override
        public boolean match(@NonNull CardV3DataExceptionBuilder builder) {
            String tag = builder.getTag();
            // isEmpty guards against a null tag before startsWith runs.
            return !TextUtils.isEmpty(tag) && tag.startsWith("layout_css_not_found");
        }

        @Override
        public IQYThrowable newException(@NonNull Throwable cause, String message) {
            return new LayoutCssNotFoundException(cause).setBizMessage(message);
        }

        @Override
        protected List<FilterRule<CardV3DataExceptionBuilder>> initFilterRules() {
            List<FilterRule<CardV3DataExceptionBuilder>> filters = new LinkedList<>();
            FilterRule<CardV3DataExceptionBuilder> filterRule = new FilterRule<>();
            filterRule.filter(new FilterPattern<CardV3DataExceptionBuilder>() {
                @Override
                public boolean match(CardV3DataExceptionBuilder target) {
                    CardLayout.CardRow row = target.getRow();
                    // A builder with no row fails this rule, which keeps the static check below
                    // from receiving null.
                    return row != null && Classifier.match(row);
                }
            });
            filters.add(filterRule);
            filters.add(SearchDataFilter.createFilterRule());
            return filters;
        }

        private static boolean match(@NonNull CardLayout.CardRow row) {
            // These are exact, case-sensitive comparisons. A null row_margin_style equals none of
            // the three names, so the rule returns false instead of throwing.
            return TextUtils.equals("row_margin_21_os_ios", row.row_margin_style)
                    || TextUtils.equals("row_margin_rN_c4_home_rank", row.row_margin_style)
                    || TextUtils.equals("row_margin_link_tab", row.row_margin_style);
        }
    }
}
