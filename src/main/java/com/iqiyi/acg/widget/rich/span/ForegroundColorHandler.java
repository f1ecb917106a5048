/*
 * Paints the whole text in one foreground color after each replacement, on top of whatever the
 * base sharp handler does in onReplaced.
 */
package com.iqiyi.acg.widget.rich.span;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.iqiyi.acg.widget.rich.SpanCharSequence;

public class ForegroundColorHandler extends SharpHandler.BaseSharpHandler {

    private int color = Color.BLACK;

    public ForegroundColorHandler(int color) {
        this.color = color;
    }

    @Override
    public void onReplaced(SpanCharSequence spanned, int start, int end,
                           CharSequence inputText, int insStart, int insEnd) {
        super.onReplaced(spanned, start, end, inputText, insStart, insEnd);

        int color = this.color;
        // White means no coloring here, and an empty text is skipped since there is no range to
        // cover.
        if (spanned.length() > 0 && color != Color.WHITE) {
            //这里用Raw
            spanned.setSpanRaw(new ForegroundColorSpan(color), 0,
                    spanned.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
