/*
 * Touch handler that makes topic spans in a TextView react to taps by hit-testing the touch point
 * against the spannable it was built with. A down on a span selects the span's range, an up on a
 * span fires its onClick, and both are consumed; touches off any span clear the selection and pass
 * through.
 */
package com.iqiyi.commonwidget.feed.text;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class FeedTextTouchListener implements View.OnTouchListener {
    Spannable spannable;

    public FeedTextTouchListener(Spannable spnable) {
        super();
        spannable = spnable;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (!(v instanceof TextView)) {
            return false;
        }

        TextView widget = (TextView) v;
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Converts view coordinates to layout coordinates by removing padding and adding
            // scroll, e.g. x 50 with 20 left padding and scrollX 0 gives 30.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            ClickableSpan[] link = spannable.getSpans(off, off, ClickableSpan.class);
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(widget);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(spannable, spannable.getSpanStart(link[0]), spannable.getSpanEnd(link[0]));
                }
                return true;
            } else {
                Selection.removeSelection(spannable);
            }
        }
        return false;
    }
}
