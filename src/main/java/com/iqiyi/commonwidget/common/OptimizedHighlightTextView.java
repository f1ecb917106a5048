/*
 * Shows a title at once, then on a later pass rewrites it to fit the view's max lines with
 * trailing dots and an optional suffix, colouring a literal or regex keyword and the suffix. That
 * pass needs a measured width, so ellipsizeContent parks its arguments in the pending fields until
 * onMeasure has run and then re-posts itself. applyHighlights builds the final text and copies the
 * caller's spans that begin before the cut.
 */
package com.iqiyi.commonwidget.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.iqiyi.commonwidget.FeedHighLightAtSharpTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OptimizedHighlightTextView extends FeedHighLightAtSharpTextView {

    private static final int NORMAL_TEXT_COLOR = Color.parseColor("#8A61FF");
    /**
     * Arguments saved by ellipsizeContent while unmeasured; pendingStart and pendingEnd hold the
     * keyword and suffix colours and are replayed in the same argument order.
     */
    private SpannableString pendingText;
    private Pattern pendingPattern;
    private String suffix;
    private int pendingStart;
    private int pendingEnd;
    /**
     * ready is false only while a call is parked; measured turns true on the first onMeasure and
     * stays true.
     */
    private boolean ready = true;
    private boolean measured = false;

    public OptimizedHighlightTextView(Context context) {
        this(context, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A replay here that comes before any measure pass finds measured still false, so it only
        // parks the same arguments again.
        if (!ready) {
            ellipsizeContent(pendingText, pendingPattern, suffix, pendingStart, pendingEnd);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measured = true;
        if (!ready) {
            // Cleared before posting so that later measure passes do not queue the same replay a
            // second time.
            ready = true;
            post(() -> ellipsizeContent(pendingText, pendingPattern, suffix, pendingStart, pendingEnd));
        }
    }

    public OptimizedHighlightTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OptimizedHighlightTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setContent(CharSequence textTitle, String keyword, int keywordColor) {
        // Pattern.quote makes the keyword match literally; an empty keyword gives no pattern and
        // so no keyword colouring.
        setContent(textTitle, TextUtils.isEmpty(keyword) ? null : Pattern.compile(Pattern.quote(keyword)), keywordColor, "", 0);
    }

    public void setContent(CharSequence textTitle, String keyword, int keywordColor, String suffix, int suffixColor) {
        if (TextUtils.isEmpty(textTitle)) {
            setText("");
        } else {
            setText(textTitle);
            // The plain title is what shows until the posted ellipsizing pass runs later from the
            // view's message queue.
            post(() -> ellipsizeContent(new SpannableString(textTitle), TextUtils.isEmpty(keyword) ? null : Pattern.compile(Pattern.quote(keyword)), suffix, keywordColor, suffixColor));
        }
    }

    public void setContent(CharSequence textTitle, Pattern keywordPattern, int keywordColor, String suffix, int suffixColor) {
        if (TextUtils.isEmpty(textTitle)) {
            setText("");
        } else {
            setText(textTitle);
            post(() -> ellipsizeContent(new SpannableString(textTitle), keywordPattern, suffix, keywordColor, suffixColor));
        }
    }

    /**
     * SpannableString is a CharSequence, so this resolves to the Pattern overload with no suffix
     * and suffix colour 0.
     */
    public void setContent(SpannableString textTitle, String keyword, int keywordColor) {
        setContent(textTitle, TextUtils.isEmpty(keyword) ? null : Pattern.compile(Pattern.quote(keyword)), keywordColor, "", 0);
    }

    public void setContent(SpannableString textTitle, String keyword, int keywordColor, String suffix, int suffixColor) {
        if (TextUtils.isEmpty(textTitle)) {
            setText("");
        } else {
            setText(textTitle);
            post(() -> ellipsizeContent(textTitle, TextUtils.isEmpty(keyword) ? null : Pattern.compile(Pattern.quote(keyword)), suffix, keywordColor, suffixColor));
        }
    }

    private void ellipsizeContent(SpannableString spanStyle, Pattern keywordPattern, String suffix, int keywordColor, int suffixColor) {
        if (!measured) {
            // no width yet: keep the content until the view has been measured
            ready = false;
            pendingText = spanStyle;
            pendingPattern = keywordPattern;
            this.suffix = suffix;
            pendingStart = keywordColor;
            pendingEnd = suffixColor;
            return;
        }
        String content = spanStyle.toString();
        // Compares the whole text's single-line width with the inner width minus padding; only
        // text wider than that gets cut.
        float width = StaticLayout.getDesiredWidth(content, getPaint());
        float textAreaWidth = getMeasuredWidth()
                - getPaddingLeft() - getPaddingRight();
        int lineWords = content.length();
        int suffixLength = TextUtils.isEmpty(suffix) ? 0 : suffix.length();
        int suffixStart = content.length() - suffixLength;
        String ellipsized;
        if (TextUtils.isEmpty(suffix)) {
            ellipsized = "...";
        } else {
            ellipsized = "..." + suffix;
        }
        if (width > textAreaWidth) {
            int maxLines = getMaxLines();
            // The suffix and any trailing three dots are removed so they are not counted again
            // against the appended dots and suffix.
            content = content.substring(0, content.length() - suffixLength);
            if (content.endsWith("...")) {
                content = content.substring(0, content.length() - 3);
            }
            float suffixWidth = StaticLayout.getDesiredWidth(ellipsized, getPaint());
            // count the leading characters that still fit into maxLines together with the ellipsis and suffix
            int start = 0;
            boolean endFound = false;
            int len = content.length();
            // Grows the prefix one character at a time and stops at the first length whose width
            // plus the dots-and-suffix width needs more than maxLines line widths; e.g. with width
            // 100, maxLines 2 and tail 30, a prefix of 170 fits, and 171 needs ceil(201/100)=3
            // lines and stops. Space lost at line breaks is not counted.
            while (start < len) {
                float tryWidth = StaticLayout.getDesiredWidth(content, 0, start + 1, getPaint());
                int over = (int) Math.ceil(
                        (tryWidth + suffixWidth) / textAreaWidth);
                if (over > maxLines) {
                    endFound = true;
                    break;
                }
                start = start + 1;
            }
            // Every prefix fit, so the original text is kept uncut, suffix included.
            if (!endFound) {
                lineWords = content.length();
                ellipsized = spanStyle.toString();
            } else {
                lineWords = start;
                // When no character fits, only the dots and suffix are shown.
                if (start != 0) {
                    ellipsized = content.substring(0, start) + ellipsized;
                }
            }
        } else {
            ellipsized = content;
        }
        // The highlight cut is the smaller of the suffix start and the kept prefix length, so
        // copied spans and keyword colour never reach the dots or suffix.
        applyHighlights(spanStyle.toString(), spanStyle, ellipsized, keywordPattern, Math.min(suffixStart, lineWords), keywordColor, suffix, suffixColor);
    }

    /**
     * start is the highlight cut and end carries the keyword colour from ellipsizeContent; a
     * colour of 0 skips keyword colouring.
     */
    private void applyHighlights(String rawText, SpannableString originSpannable, String originText,
                                 Pattern originPattern, int start, int end,
                                 String suffix, int suffixColor) {
        SpannableString resultStyle = new SpannableString(originText);
        Typeface typeface = getTypeface();
        if (typeface != null) {
            resultStyle.setSpan(new StyleSpan(typeface.getStyle()),
                    0, resultStyle.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);//统一字体
        }
        int ellipseStart = Math.min(resultStyle.length(), start);
        if (originSpannable != null) {
            CharacterStyle[] characterStyles = originSpannable.getSpans(0, originSpannable.length(), CharacterStyle.class);
            if (characterStyles != null && characterStyles.length > 0) {
                for (CharacterStyle span : characterStyles) {
                    int spanStart = originSpannable.getSpanStart(span);
                    // Only spans that begin before the cut are copied, each with its end clamped
                    // to the cut and with its original flags.
                    if (spanStart < ellipseStart) {
                        resultStyle.setSpan(span, spanStart,
                                Math.min(ellipseStart, originSpannable.getSpanEnd(span)),
                                originSpannable.getSpanFlags(span));
                    }
                }
            }
        }

        if (originPattern != null && end != 0) {
            Matcher matcher = originPattern.matcher(rawText);
            // Matches run on the uncut text, and the loop exits at the first match that ends past
            // the cut, so no later match is coloured.
            while (matcher.find() && matcher.end() <= start) {
                resultStyle.setSpan(new ForegroundColorSpan(end),
                        matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        if (suffixColor != 0 && !TextUtils.isEmpty(suffix)) {
            // Colours the last suffix-length characters, which hold the suffix when it was
            // appended after a cut and also when an uncut title ends with it.
            resultStyle.setSpan(new ForegroundColorSpan(suffixColor), resultStyle.length() - suffix.length(), resultStyle.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        setText(resultStyle);
        ready = true;
    }
}
