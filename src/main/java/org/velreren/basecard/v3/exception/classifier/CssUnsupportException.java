/*
 * Defines the exception for CSS attributes that are not supported. Its classifier matches builders
 * tagged exactly "css_unsupport_error" and adds one filter rule. That rule passes when the
 * builder's CssInfo item has one of a fixed set of style names and its text contains the fragment
 * paired with that name. The anonymous pattern unwraps the detail and the item, and the static
 * match overloads perform the name and substring test.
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

public class CssUnsupportException extends CssDataException{
    private static final String MESSAGE = "The css attribute does not suppurt now:";

    public CssUnsupportException() {
        super(MESSAGE);
    }

    public CssUnsupportException(String message) {
        super(message);
    }

    public CssUnsupportException(Throwable cause) {
        super(cause);
    }

    public static class Classifier extends BaseCardExceptionClassifier<CardV3CssExceptionBuilder>{

        @Override
        public boolean match(@NonNull CardV3CssExceptionBuilder input) {
            // Exact tag equality; a null tag yields false.
            return TextUtils.equals("css_unsupport_error", input.getTag());
        }

        @Override
        public IQYThrowable newException(@NonNull Throwable throwable, String message) {
            return new CssUnsupportException(throwable).setBizMessage(message);
        }

        @Override
        protected List<FilterRule<CardV3CssExceptionBuilder>> initFilterRules() {
            FilterRule<CardV3CssExceptionBuilder> rule = new FilterRule<>();
            rule.filter(new FilterPattern<CardV3CssExceptionBuilder>() {
                @Override
                public boolean match(CardV3CssExceptionBuilder target) {
                    CssInfo detail = target.getDetail();
                    // A null detail or a null item leads to the final return false.
                    if(detail != null){
                        CssInfo.StyleInfo item = detail.getItem();
                        if(item != null){
                            // This call is qualified with Classifier because an unqualified match
                            // inside the anonymous pattern would resolve to the pattern's own
                            // match method, which takes a builder, not a StyleInfo.
                            return Classifier.match(item);
                        }
                    }
                    return false;
                }
            });
            return Collections.singletonList(rule);
        }

        protected static boolean match(@NonNull CssInfo.StyleInfo info){
            // Six styles are paired with "text-color", b22_p_img_mark with "text-padding" and
            // b163_meta_ld with " align". The first matching pair ends the chain. For example, the
            // name "b9_video_btn" with text "text-color:red" matches, while "b9_video_btn" with
            // "font-size:12" does not.
            return match(info, "b74_ichannel_btn", "text-color") ||
                    match(info, "b116_more_btn", "text-color") ||
                    match(info, "mark_icon_b6", "text-color") ||
                    match(info, "b9_video_btn", "text-color") ||
                    match(info, "b95_unusedcoupon_meta", "text-color") ||
                    match(info, "b9_video_m1", "text-color") ||
                    match(info, "b22_p_img_mark", "text-padding") ||
                    match(info, "b163_meta_ld", " align");
        }

        protected static boolean match(@NonNull CssInfo.StyleInfo info, @NonNull String styleName,
                                       @NonNull String fragment){
            // The name is compared exactly and the text is tested with a literal substring search.
            // A fragment is therefore matched as written, including the leading space in " align".
            return TextUtils.equals(info.name, styleName) &&
                    !TextUtils.isEmpty(info.text) &&
                    info.text.contains(fragment);
        }
    }
}
