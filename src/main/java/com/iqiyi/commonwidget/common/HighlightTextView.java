/*
 * TextView that colors each literal occurrence of a keyword and keeps a suffix visible when the
 * text is too long for the layout. onTextChanged mirrors the current text into fullText, and
 * onDraw checks it against the platform ellipsis count: while the layout ellipsizes, it rewrites
 * the text itself as a trimmed prefix plus "..." plus the suffix and sets ellipsized, so the next
 * pass strips those three dots before measuring again. Once the text fits, the keyword matches are
 * painted in highlightColor through a separate StaticLayout. Without a layout, text or keyword it
 * draws normally.
 */
package com.iqiyi.commonwidget.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HighlightTextView extends AppCompatTextView {

    private String fullText;
    private String highlightColor = "#8A61FF";
    private String keyword;
    private String suffix = "";
    private Pattern highlightPattern;

    /**
     * 是否已被省略
     */
    private volatile boolean ellipsized = false;

    public HighlightTextView(Context context) {
        this(context, null);
    }

    public HighlightTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HighlightTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * These setters store values without invalidating; they take effect on the next draw.
     */
    public HighlightTextView setHighlightColor(String colorString) {
        highlightColor = colorString;
        return this;
    }

    public HighlightTextView setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public HighlightTextView setSuffix(String suffix) {
        this.suffix = TextUtils.isEmpty(suffix) ? "" : suffix;
        return this;
    }

    /** setKeyword under the name the search results use. */
    public HighlightTextView setHighlightKey(String keyword) {
        return setKeyword(keyword);
    }

    /** setSuffix under the name the search results use. */
    public HighlightTextView setSuffixText(String suffix) {
        return setSuffix(suffix);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getLayout() != null && !TextUtils.isEmpty(fullText) && !TextUtils.isEmpty(keyword)) {
            // Pattern.quote makes the keyword match literally, regex characters included.
            highlightPattern = Pattern.compile(Pattern.quote(keyword));
            //下面的这一段和逻辑非常绕，这里尝试描述一下
            // 1. fullText用于存储不包含ellipsized的TextView渲染文本（包含后缀）
            // 2. whatToRender存储该次渲染中该显示的渲染文本（即真正在onDraw时渲染最终得到的文本）
            // 3. ellipsized指示了当前渲染文本是否包含了省略号
            int ellipsizeIndex = getLayout().getLineCount() - 1;
            int ellipsisCount = getLayout().getEllipsisCount(ellipsizeIndex > 0 ? ellipsizeIndex : 0);
            String whatToRender = fullText;
            // Text length without the suffix and, after a rewrite, without the added dots.
            int end = fullText.length() - suffix.length() - (!ellipsized ? 0 : 3);/* 数字3是省略号"..."的长度*/
            String trimmed = end > 0 ? fullText.substring(0, end) : fullText;
            if (trimmed.length() > ellipsisCount) {
                //判断是否需要省略
                if (ellipsisCount > 0 && ellipsisCount < fullText.length()) {
                    // Example: fullText "abcdefghij(3)" with suffix "(3)" and 4 ellipsized
                    // characters gives trimmed "abcdefghij" and renders "abcdef...(3)"; if that
                    // still does not fit, the next pass drops one more character.
                    whatToRender = trimmed.substring(0, trimmed.length() - (!ellipsized ? ellipsisCount : 1)) + "..." + suffix;
                } else {
                    whatToRender = trimmed + (!ellipsized ? "" : "...") + suffix;
                }
            }

            if (ellipsisCount > 0) {
                ellipsized = true;
                // setText reruns onTextChanged, so fullText becomes the rewritten string and the
                // view draws again.
                setText(whatToRender);
            } else {
                SpannableString highlight = new SpannableString(whatToRender);
                //避免省略号和后缀部分被高亮显示
                int testLength = whatToRender.length() - (!ellipsized ? 0 : 3) - suffix.length();
                Matcher matcher = highlightPattern.matcher(whatToRender);
                while (matcher.find()) {
                    if(matcher.end() > testLength) {
                        continue;
                    }
                    highlight.setSpan(new ForegroundColorSpan(Color.parseColor(highlightColor)),
                            matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
                ellipsized = false;
                // The paint takes only the view's text size and current color, and the layout
                // wraps at the canvas width.
                TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                textPaint.setTextSize(getTextSize());
                textPaint.setColor(getCurrentTextColor());
                StaticLayout layout = new StaticLayout(
                        highlight,
                        textPaint,
                        canvas.getWidth(),
                        Layout.Alignment.ALIGN_NORMAL,
                        1.f,
                        0.f,
                        false);

                layout.draw(canvas);
            }
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Also runs for the rewrites made in onDraw, which is how fullText comes to hold the added
        // dots.
        fullText = text != null ? text.toString() : "";
    }
}
