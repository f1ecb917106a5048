package com.iqiyi.finance.smallchange.plus.money;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

/**
 * The small-change pages' marked text: each part between '{' and '}' shows in the given colour,
 * without its braces, as the home page marks its profit values. A '{' with no '}' after it is
 * kept as plain text.
 */
public class HighlightHelper {

    public static CharSequence highlight(String text, int color) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int cursor = 0;
        while (cursor < text.length()) {
            int start = text.indexOf('{', cursor);
            int end = start < 0 ? -1 : text.indexOf('}', start);
            if (end < 0) {
                builder.append(text, cursor, text.length());
                break;
            }
            builder.append(text, cursor, start);
            int spanStart = builder.length();
            builder.append(text, start + 1, end);
            builder.setSpan(new ForegroundColorSpan(color), spanStart, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            cursor = end + 1;
        }
        return builder;
    }
}
