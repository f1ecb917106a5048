/*
 * Character sequence that can take spans without going through handlers, plus a callback for
 * completed replacements.
 */
package com.iqiyi.acg.widget.rich;

public interface SpanCharSequence extends CharSequence {
    void setSpanRaw(Object what, int start, int end, int flags);

    interface ReplaceListener {
        void onReplaced(SpanCharSequence source, int start, int end, CharSequence tb, int tb_start, int tb_end);
    }
}
