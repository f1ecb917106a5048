/*
 * Builds SpannableStrings from text in which {…} marks the parts to style. splitPlaceholders
 * removes each brace pair and records the inner text as a Range2, and each public method then lays
 * color, bold or click spans over those ranges. The work uses the shared static fields ranges and
 * currentText, which every call clears and refills, so one call must finish before another starts
 * on any thread. Parsing stops once the first remaining { is missing, is the last character, or
 * comes after the first remaining }, and the rest of the text is left unchanged.
 */
package com.iqiyi.finance.fingerprintpay.utils;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 返回SpannableString的util，主要实现字符串{参数}内容（包含只有{或}的情况），一般需要：样式不同 or 点击事件
 */
public class SpanUtils {

    /**
     * Ranges from the latest parse, in order of appearance. Each span holds its own Range2, so
     * clearing the list later leaves already built strings intact.
     */
    static final List<Range2> ranges = new ArrayList<>();
    /**
     * Working copy that loses its braces during parsing; the spans are laid over its final,
     * brace-free value.
     */
    private static String currentText;

    public static SpannableString highlight(String text, int color) {
        if (TextUtils.isEmpty(text)) return new SpannableString("");
        ranges.clear();
        currentText = text;
        splitPlaceholders();
        SpannableString spannableString = new SpannableString(currentText);
        for (Range2 range : ranges) {
            // INCLUSIVE_EXCLUSIVE makes text inserted at a range's start join the span, while text
            // added at its end does not.
            spannableString.setSpan(new ForegroundColorSpan(color), range.start, range.end,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    public static SpannableString highlightBold(String text, int color) {
        if (TextUtils.isEmpty(text)) return new SpannableString("");
        ranges.clear();
        currentText = text;
        splitPlaceholders();
        SpannableString spannableString = new SpannableString(currentText);
        for (Range2 range : ranges) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            StyleSpan boldStyleSpan = new StyleSpan(Typeface.BOLD);
            // Bold and color cover the same range, so each placeholder gets both styles.
            spannableString.setSpan(boldStyleSpan, range.start, range.end,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(colorSpan, range.start, range.end,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * @param text  包含{}
     * @param color 高亮颜色
     * @return 高亮后的SpannableString
     */
    public static SpannableString highlightClickable(String text, int color,
                                                     final SpanClickListener listener) {
        return highlightClickableWithTags(null, text, color, listener);
    }

    /**
     * @param tags  点击事件参数：若不需要则传null
     * @param text  包含{}
     * @param color 高亮颜色
     * @return 高亮后的SpannableString
     */
    public static SpannableString highlightClickableWithTags(final List<String> tags, String text,
                                                             int color,
                                                             final SpanClickListener listener) {
        if (TextUtils.isEmpty(text)) return new SpannableString("");
        ranges.clear();
        currentText = text;
        splitPlaceholders();
        SpannableString spannableString = new SpannableString(currentText);
        for (Range2 range : ranges) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            // Each click span keeps its own Range2, so the listener learns which placeholder was
            // tapped. Every tap calls onSpanClick, then onSpanClickWithTags with tags exactly as
            // passed, which may be null.
            NoUnderlineSpan clickSpan = new NoUnderlineSpan(range, color) {
                @Override
                public void onClick(View widget) {
                    super.onClick(widget);
                    listener.onSpanClick(getRange());
                    listener.onSpanClickWithTags(getRange(), tags);
                }
            };
            spannableString.setSpan(colorSpan, range.start, range.end,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(clickSpan, range.start, range.end,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Each call handles the first pair and recurses on the rest. For "a{b}c{d}e" the first pass
     * records (1,2) and leaves "abc{d}e", and the second records (3,4) for "d" and leaves "abcde".
     * end is right - 1 because removing the { moves the } one place left.
     */
    private static List<Range2> splitPlaceholders() {
        int left = currentText.indexOf("{");
        if (left < 0) return ranges;
        // A { in the last position cannot open a pair.
        if (left == currentText.length() - 1) return ranges;
        int right = currentText.indexOf("}");
        if (right - left == 0) return ranges;
        // 没有与{配对的}时不再处理
        if (right < left) return ranges;
        // "{}" gives an empty range in which start equals end.
        Range2 range = new Range2(left, right - 1);
        ranges.add(range);
        range.setIndex(ranges.size() - 1);
        // Removes the same first { and first } found above, so the recorded range matches the
        // shortened text.
        currentText = currentText.substring(0, currentText.indexOf("{")) + currentText.substring(currentText.indexOf("{") + 1, currentText.length());
        currentText = currentText.substring(0, currentText.indexOf("}")) + currentText.substring(currentText.indexOf("}") + 1, currentText.length());
        splitPlaceholders();
        return ranges;
    }

    /**
     * 全角转半角
     */
    public static String toHalfWidth(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // 12288 is the full-width ideographic space U+3000, which becomes an ASCII space.
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            // 65281–65374 (U+FF01–U+FF5E) are the full-width forms of ASCII '!'–'~'. Subtracting
            // 65248 maps them to 33–126, e.g. full-width A (65313) becomes 65, 'A'. All other
            // characters pass through unchanged.
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    /**
     * start and end index the brace-free text, with end exclusive; index is the 0-based order
     * among the ranges of one parse.
     */
    public static class Range2 {
        int start;
        int end;
        int index;

        public Range2(int start, int end) {
            this.start = start;
            this.end = end;
        }

        public void setIndex(int i) {
            index = i;
        }

        public int getIndex() {
            return index;
        }

    }

    static class NoUnderlineSpan extends ClickableSpan {

        private Range2 range;

        public NoUnderlineSpan(Range2 range, int color) {
            this.range = range;
        }

        public Range2 getRange() {
            return range;
        }

        /**
         * Empty; the anonymous subclass in highlightClickableWithTags provides the tap handling.
         */
        @Override
        public void onClick(View widget) {

        }

        /**
         * Skipping super means ClickableSpan's default underline and link color are not applied,
         * so the separate ForegroundColorSpan sets the color.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    public interface SpanClickListener {
        void onSpanClick(Range2 range);

        void onSpanClickWithTags(Range2 range, List<String> tags);
    }
}
