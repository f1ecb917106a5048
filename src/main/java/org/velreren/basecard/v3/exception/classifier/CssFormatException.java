/*
 * Defines the exception for CSS values with an invalid format. Its classifier matches builders
 * tagged exactly "css_format_error" and adds one filter rule whose pattern inspects the builder's
 * CssInfo detail. The pattern passes when the style item's name is one of a fixed set and its text
 * contains the fragment paired with that name. The static match overloads do the name and fragment
 * test, while the anonymous pattern only unwraps the detail and the item.
 */
package org.velreren.basecard.v3.exception.classifier;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

import org.velreren.basecard.common.exception.BaseCardExceptionClassifier;
import org.velreren.basecard.v3.exception.CardV3CssExceptionBuilder;
import org.velreren.basecard.v3.exception.detail.CssInfo;
import org.velreren.basecore.exception.IQYThrowable;

public class CssFormatException extends CssDataException{
    private static final String MESSAGE = "The format of the value is invalid:";

    public CssFormatException() {
        super(MESSAGE);
    }

    public CssFormatException(String message) {
        super(message);
    }

    public CssFormatException(Throwable cause) {
        super(cause);
    }

    public static class Classifier extends BaseCardExceptionClassifier<CardV3CssExceptionBuilder>{

        @Override
        public boolean match(@NonNull CardV3CssExceptionBuilder input) {
            // Exact tag equality; a null tag yields false.
            return TextUtils.equals("css_format_error", input.getTag());
        }

        @Override
        public IQYThrowable newException(@NonNull Throwable throwable, String message) {
            return new CssFormatException(throwable).setBizMessage(message);
        }

        @Override
        protected List<FilterRule<CardV3CssExceptionBuilder>> initFilterRules() {
            FilterRule<CardV3CssExceptionBuilder> rule = new FilterRule<>();
            rule.filter(new FilterPattern<CardV3CssExceptionBuilder>() {
                @Override
                public boolean match(CardV3CssExceptionBuilder target) {
                    CssInfo detail = target.getDetail();
                    // A null detail or a null item falls through to the final return false.
                    if(detail != null){
                        CssInfo.StyleInfo item = detail.getItem();
                        if(item != null){
                            // This call is qualified with Classifier because, inside the anonymous
                            // pattern, an unqualified match resolves to the pattern's own match
                            // method, which does not accept a StyleInfo.
                            return Classifier.match(item);
                        }
                    }
                    return false;
                }
            });
            return Collections.singletonList(rule);
        }

        protected static boolean match(@NonNull CssInfo.StyleInfo info){
            // Pairs are tried left to right and the first hit ends the chain. mark_b6 is paired
            // with "fill" and every other listed style with "text-lines". For example, the name
            // "b70_m1" with text "text-lines:2" matches, but the same name with text
            // "font-size:12" does not.
            return match(info, "mark_b6", "fill") ||
                    match(info, "b89_m2", "text-lines") ||
                    match(info, "b87_m2", "text-lines") ||
                    match(info, "b82_m1", "text-lines") ||
                    match(info, "b70_m1", "text-lines") ||
                    match(info, "b216_m1", "text-lines") ||
                    match(info, "b85_m1", "text-lines") ||
                    match(info, "b137_meta_usetxt", "text-lines") ||
                    match(info, "b86_play_m2", "text-lines") ||
                    match(info, "b86_play_m2_span", "text-lines") ||
                    match(info, "b85_span_desc", "text-lines");
        }

        protected static boolean match(@NonNull CssInfo.StyleInfo info, @NonNull String styleName,
                                       @NonNull String fragment){
            // The name must match exactly, and the text must be non-empty and contain the fragment
            // as a plain substring. So "max-text-lines:1" also satisfies "text-lines".
            return TextUtils.equals(info.name, styleName) &&
                    !TextUtils.isEmpty(info.text) &&
                    info.text.contains(fragment);
        }
    }
}
