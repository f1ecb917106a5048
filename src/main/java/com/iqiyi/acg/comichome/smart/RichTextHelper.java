/*
 * Renders server text with inline style markers into a TextView. Content without "/##>" is shown
 * as plain text. Otherwise each piece before a "/##>" is read as visible text, then "<css_" and a
 * style name; the style is fetched through the block context's "get_css" call and applied as
 * color, scaled size and bold spans.
 */
package com.iqiyi.acg.comichome.smart;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.iqiyi.acg.comichome.smart.bean.CssBean;
import com.iqiyi.acg.runtime.router.block.BlockContext;

public class RichTextHelper {

    public static void setRichText(TextView textView, String content, BlockContext blockContext) {
        if (textView == null || TextUtils.isEmpty(content)) {
            return;
        }
        if (!content.contains("/##>")) {
            textView.setText(content);
            return;
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        for (String s : content.split("/##>")) {
           int pos = s.indexOf("<css_");
           // Pieces with no marker, or with the marker at index 0 and so no text, are dropped
           // whole, and so is any text after the last "/##>".
           if (pos <= 0) {
               continue;
           }
           int lastLength = spannableStringBuilder.length();
           spannableStringBuilder.append(s.substring(0, pos));
           // Skips the 5-character "<css_" prefix: "Hello<css_title" appends "Hello" and asks for
           // style "title".
           CssBean cssBean = (CssBean) blockContext.getRegistry().call("get_css", s.substring(pos + 5, s.length()));

            if (cssBean == null || cssBean.getFont() == null) {
                continue;
            }
            // Spans cover only this piece's text, from lastLength to the new end; with no style or
            // font the text stays unstyled.
            if (!TextUtils.isEmpty(cssBean.getFont().getColor())) {
                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(cssBean.getFont().getColor())), lastLength, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (cssBean.getFont().getSize() > 0) {
                spannableStringBuilder.setSpan(new AbsoluteSizeSpan((int)ScaleUtils.scaleByScreen(cssBean.getFont().getSize())), lastLength, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Weights 2 and 3 both map to bold; other weights add no style span.
            if (cssBean.getFont().getWeight() == 2 || cssBean.getFont().getWeight() == 3) {
                spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), lastLength, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        textView.setText(spannableStringBuilder);
    }
}
