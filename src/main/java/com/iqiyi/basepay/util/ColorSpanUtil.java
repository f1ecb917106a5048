/*
 * Joins the text pieces into one string, colors each non-empty piece with the color at the same
 * index, and sets the result on the TextView.
 */
package com.iqiyi.basepay.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.iqiyi.basepay.log.Log2;
import com.iqiyi.psdk.base.utils.StringUtils2;

public class ColorSpanUtil {

    /**
     * Support multi-color text
     */
    public static void setMultiColorText(@NonNull TextView targetTv, @NonNull String[] srcTextArray, @NonNull Integer[] srcColorArray) {
        // Empty or mismatched arrays only log a warning and leave the TextView unchanged.
        if (srcColorArray.length == 0 || srcTextArray.length != srcColorArray.length) {
            Log2.logWarning("StringColorUtil", "Invalid params!!");
            return;
        }
        StringBuilder targetStrBuilder = new StringBuilder();
        for (String srcText : srcTextArray) {
            targetStrBuilder.append(srcText);
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(targetStrBuilder.toString());
        // Offset is where the current piece starts in the joined text. Empty pieces add no
        // characters, so skipping them keeps it aligned: for "Pay ", "", "10" the spans cover 0–4
        // and 4–6.
        int offset = 0;
        for (int i = 0; i < srcTextArray.length; i++) {
            if (!StringUtils2.isEmpty(srcTextArray[i])) {
                // A null color stays 0, which as an ARGB int is fully transparent.
                int foregroundColor = 0;
                if (srcColorArray[i] != null) {
                    foregroundColor = srcColorArray[i];
                }
                spannableStringBuilder.setSpan(new ForegroundColorSpan(foregroundColor), offset, offset + srcTextArray[i].length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                offset += srcTextArray[i].length();
            }
        }
        targetTv.setText(spannableStringBuilder);

    }
}
