/*
 * Draws its drawable in place of the covered text, except when that text, once two marker
 * characters are stripped, is exactly one ellipsis character, which is then drawn as text. The
 * drawable sits against the line bottom, the baseline or the text's vertical centre, depending on
 * the alignment chosen at construction.
 */
package com.iqiyi.commonwidget.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import androidx.annotation.DrawableRes;

public class EllipsisDrawableSpan extends ImageSpan {

    public EllipsisDrawableSpan(Context context, @DrawableRes int resourceId) {
        this(context, resourceId, ALIGN_CENTER);
    }

    public EllipsisDrawableSpan(Context context, @DrawableRes int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        if (TextUtils.isEmpty(text)) return;
        // Both characters are removed before the range checks. start and end are shifted back by
        // the removed characters before them, then checked against, and clamped to, the shortened text.
        int removedBeforeStart = countMarkers(text, start);
        int removedBeforeEnd = countMarkers(text, end);
        text = text.toString().replace(Character.valueOf((char) 65279).toString(), "");
        text = text.toString().replace(Character.valueOf((char) 65534).toString(), "");
        start -= removedBeforeStart;
        end -= removedBeforeEnd;
        // A start past the stripped text draws nothing at all, neither text nor drawable.
        if (start >= text.length()) {
            return;
        }
        if (end > text.length()) {
            end = text.length();
        }
        CharSequence shouldDrawText = text.subSequence(start, end);
        if (TextUtils.equals("…", shouldDrawText.toString())) {
            canvas.drawText(text, start, end, x, y, paint);
            return;
        }

        Drawable drawable = getDrawable();
        canvas.save();
        // Bottom alignment: the shift puts the drawable's bottom edge on the line bottom.
        float transY = bottom - drawable.getBounds().bottom;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            transY -= fmPaint.descent;
        } else if (mVerticalAlignment == ALIGN_CENTER) {
            // Centre alignment takes the midpoint of the glyph box around baseline y, then
            // subtracts half the drawable height; e.g. y 50, ascent -20, descent 6 and drawable
            // bottom 20 give (6+100-20)/2-10 = 33.
            transY = (paint.getFontMetrics().descent + y + y + paint.getFontMetrics().ascent)
                    / 2.0F - drawable.getBounds().bottom / 2.0F;
        }
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    /**
     * Counts markers in the first limit characters, with limit clamped to the text length; e.g.
     * one marker at index 1 turns start 2 into 1.
     */
    private static int countMarkers(CharSequence text, int limit) {
        int count = 0;
        for (int i = 0; i < Math.min(limit, text.length()); i++) {
            char c = text.charAt(i);
            if (c == (char) 65279 || c == (char) 65534) count++;
        }
        return count;
    }
}
