/*
 * A TextView that colors every exact occurrence of the keyword and adds its own "..." when the
 * first line is ellipsized. onTextChanged caches the plain text, and onDraw builds the colored,
 * shortened version once per text or keyword and applies it with setText, so later draws go
 * straight to the normal drawing.
 */
package com.iqiyi.acg.searchcomponent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能描述：搜索关键字变色、文本省略
 */

public class SearchTextView extends androidx.appcompat.widget.AppCompatTextView {
    private String highlightColor = "#1CDD74";
    private String text;
    private String keyword;
    private Pattern highlightPattern;
    /**
     * Last string applied by onDraw. It is cleared when the text or keyword changes, so the next
     * draw rebuilds the spans.
     */
    private String appliedText;
    /**
     * Set only around the setText call in onDraw, so that call does not replace the cached
     * original text.
     */
    private boolean applyingText;
    public SearchTextView(Context context) {
        this(context, null);
    }

    public SearchTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SearchTextView setKeyword(String keyword) {
        this.keyword = keyword;
        this.appliedText = null;
        return this;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (!applyingText) {
            this.text = text == null ? "" : text.toString();
            appliedText = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Returns without drawing anything when there is no layout, no text, or neither a keyword
        // nor an earlier pattern.
        if (getLayout() == null || TextUtils.isEmpty(text) || (highlightPattern == null && TextUtils.isEmpty(keyword))) {
            return;
        }

        if (!TextUtils.isEmpty(keyword)) {
            // Pattern.quote matches the keyword as literal text, even if it contains regex
            // characters.
            highlightPattern = Pattern.compile(Pattern.quote(keyword));
        }

        // If the displayed text equals what was last applied, the spans are already set and the
        // view draws normally.
        if (appliedText != null && appliedText.equals(getText().toString())) {
            super.onDraw(canvas);
            return;
        }

        int cutNum = this.getLayout().getEllipsisCount(0);

        //自己判断是否超出，然后自己打省略号
        String resultText;
        // getEllipsisCount(0) counts the hidden characters on the first line. For example, 20
        // characters with 5 hidden give the first 15 characters plus "...".
        if (cutNum > 0 && cutNum < text.length()) {
            resultText = text.substring(0, text.length() - cutNum) + "...";
        } else {
            resultText = text;
        }

        SpannableString spannableString = new SpannableString(resultText);
        Matcher matcher = highlightPattern.matcher(resultText);
        while (matcher.find()) {
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(highlightColor)), matcher.start(), matcher.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        // setText fires onTextChanged, which keeps the cached original text during this call.
        appliedText = resultText;
        applyingText = true;
        setText(spannableString);
        applyingText = false;

        super.onDraw(canvas);
    }
}
