/*
 * Draws end-ellipsized text that contains ReplacementSpans by measuring it itself and drawing a
 * StaticLayout instead of using the default TextView drawing. onDraw walks the spans, adding
 * plain-text and span widths until the available width is exceeded. If a span overflows, the text
 * is cut right before it and an ellipsis is appended. Otherwise the text before the first
 * unmeasured span, or the whole text, is ellipsized normally. Other ellipsize modes, non-spanned
 * text and text without such spans use the normal drawing.
 */
package com.iqiyi.danmaku.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * 对含有ReplacementSpan的文本在末尾做省略截断
 */
public class EllipsizeEndTextView extends TextView {

    public EllipsizeEndTextView(Context context) {
        super(context);
    }

    public EllipsizeEndTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizeEndTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EllipsizeEndTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence text = getText();
        //ellipsize只有null和end才会进入，由此判断只判断是不是end的情况
        if (getEllipsize() == null || getEllipsize() == TextUtils.TruncateAt.END) {
            if (text != null && text instanceof Spanned) {
                Spanned spanned = (Spanned) text;
                // Gathers every replacement span over the full text.
                ReplacementSpan[] replacementSpans = spanned.getSpans(0, text.length(), ReplacementSpan.class);
                if (replacementSpans == null || replacementSpans.length == 0) {
                    super.onDraw(canvas);
                } else {
                    int count = 0;
                    // Parallel per-span arrays for start, end and flags; count ends as the number
                    // of leading spans that fit completely.
                    int[] start = new int[replacementSpans.length];
                    int[] end = new int[replacementSpans.length];
                    int[] flag = new int[replacementSpans.length];
                    boolean isTooLong = false;
                    int currentWidth = 0;

                    // Available width is the view width minus the compound paddings on both sides.
                    int replacementWidth = getRight() - getLeft() - getCompoundPaddingRight() - getCompoundPaddingLeft();
                    TextPaint paint = getPaint();
                    for (int i = 0; i < replacementSpans.length; i++) {
                        ReplacementSpan replacementSpan = replacementSpans[i];
                        start[i] = spanned.getSpanStart(replacementSpan);
                        // lastEnd is where the previous span ended, or 0 before the first span.
                        int lastEnd = i == 0 ? 0 : end[i - 1];
                        // An overlapping or out-of-order span stops the walk with count equal to
                        // i, so the text is later ellipsized up to that span's start.
                        if (i > 0 && lastEnd >= start[i]) {
                            break;
                        }
                        //start之前到lastEnd的字段的折到paint中
                        currentWidth += paint.measureText(spanned.subSequence(lastEnd, start[i]).toString());
                        if (currentWidth > replacementWidth) {
                            //普通文字已超宽，交给下面的普通省略处理
                            break;
                        }
                        end[i] = spanned.getSpanEnd(replacementSpan);
                        //看span的长度有多长
                        currentWidth += replacementSpan.getSize(paint, text, start[i], end[i], paint.getFontMetricsInt());
                        // Example: width 100, plain text before the first span 30 px, span 80 px
                        // gives 110 > 100, so isTooLong is set with count 0.
                        if (currentWidth > replacementWidth) {
                            //超了直接退出
                            isTooLong = true;
                            break;
                        }
                        // Flags are saved so fitted spans can be reattached with the same behavior
                        // in the truncated copy.
                        flag[i] = spanned.getSpanFlags(replacementSpan);
                        count++;
                    }
                    int canditateWidth;
                    CharSequence finalText;
                    if (!isTooLong) {
                        //span未超宽时，对当前span之前的内容做普通省略
                        canditateWidth = replacementWidth;
                        // When the walk stopped early, only the text before start[count] is
                        // ellipsized, so that span and everything after it is dropped. When every
                        // span fit, the whole text is ellipsized.
                        CharSequence rest = count < replacementSpans.length ? text.subSequence(0, start[count]) : text;
                        // ellipsize returns the text unchanged if it fits in the width, otherwise
                        // a shortened copy ending in an ellipsis.
                        finalText = TextUtils.ellipsize(rest, paint, replacementWidth, TextUtils.TruncateAt.END);
                    } else {
                        // Example: "ab" followed by a too-wide span at 2..3 becomes "ab…". Earlier
                        // spans keep their offsets because the prefix up to start[count] is
                        // unchanged.
                        finalText = text.toString().substring(0, start[count]) + "…";
                        SpannableString spannableString = new SpannableString(finalText);
                        for (int i = 0; i < count; i++) {
                            //只填充折完的部分
                            spannableString.setSpan(replacementSpans[i], start[i], end[i], flag[i]);
                        }
                        finalText = spannableString;
                        // The layout width grows by the ellipsis width so the appended "…" fits
                        // after content already measured up to the full width.
                        canditateWidth = (int) (replacementWidth + paint.measureText("…"));
                    }
                    // Applies the current state's text color to the shared paint before drawing
                    // manually.
                    paint.setColor(getCurrentTextColor());
                    StaticLayout staticLayout = new StaticLayout(finalText, paint,
                            canditateWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);
                    canvas.save();
                    // Moves to the content origin inside the compound paddings so the text lands
                    // where TextView would draw it; restore undoes the shift.
                    canvas.translate(getCompoundPaddingLeft(), getCompoundPaddingTop());
                    staticLayout.draw(canvas);
                    canvas.restore();

                }
            } else {
                super.onDraw(canvas);
            }
        } else {
            super.onDraw(canvas);
        }
    }
}
