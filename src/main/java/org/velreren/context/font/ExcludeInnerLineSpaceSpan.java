/*
 * A line-height span, applied by FontSizeTextView, that makes each line exactly the given pixel
 * height by rescaling the font metrics Android passes in.
 */
package org.velreren.context.font;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

/**
 * 在 Span 内部将行高锁定为指定高度，去除字体自带的上下留白
 */
public class ExcludeInnerLineSpaceSpan implements LineHeightSpan {
    private final int height;

    public ExcludeInnerLineSpaceSpan(int height) {
        this.height = height;
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm) {
        //fm.ascent 文字顶线
        //fm.descent 文字底线
        int h = fm.descent - fm.ascent;
        // A zero or negative metric height would divide by zero, so the metrics are left
        // unchanged.
        if (h <= 0) {
            return;
        }
        // Scaling descent keeps its share of the line. For example, with ascent -28, descent 7 and
        // height 30, the ratio is 30/35, so descent becomes 6 and ascent becomes -24.
        float ratio = height * 1.0f / h;
        fm.descent = Math.round(1.0f * fm.descent * ratio);
        fm.ascent = fm.descent - height;
    }
}
