/*
 * Styles each highlighted match after a replacement: a foreground color span unless the color is
 * white, and a click span that reports that match to the listener when one is set. Matches come
 * from findMatches on the updated text, so only the primary matcher's filtered results are styled.
 */
package com.iqiyi.acg.widget.rich.span;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.iqiyi.acg.widget.rich.SpanCharSequence;
import com.iqiyi.acg.widget.rich.highlight.HighlightResult;

import java.util.List;

public class SharpStyleHandler extends SharpHandler.BaseSharpHandler {

    private int color = Color.WHITE;

    private SharpHandler.ClickListener clickListener;

    public SharpStyleHandler(int color, SharpHandler.ClickListener listener) {
        this.color = color;
        clickListener = listener;
    }

    @Override
    public void onReplaced(SpanCharSequence spanned, int start, int end,
                           CharSequence inputText, int insStart, int insEnd) {
        super.onReplaced(spanned, start, end, inputText, insStart, insEnd);

        if (spanned.length() > 0) {
            // Fields are copied into locals, and the final listener is what each click span
            // captures.
            final SharpHandler.ClickListener listener = clickListener;
            int color = this.color;
            List<HighlightResult> results = findMatches(spanned);
            for (int i = 0; i < results.size(); i++) {
                final HighlightResult result = results.get(i);
                int matchStart = result.getStart();
                int matchEnd = result.getEnd();
                // White is the default and means no color span is added.
                if (color != Color.WHITE) {
                    spanned.setSpanRaw(new ForegroundColorSpan(color), matchStart, matchEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (listener != null) {
                    spanned.setSpanRaw(new NoUnderlineClickSpan() {
                        @Override
                        public void onClick(View widget) {
                            // Each span captures its own result, so a tap reports the match it
                            // covers.
                            listener.onSharpClick(result);
                        }
                    }, matchStart, matchEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

}
