/*
 * Edit operations and checks that handlers call back on the text, plus the per-change stage each
 * handler implements.
 */
package com.iqiyi.acg.widget.rich;

import android.text.SpannableStringBuilder;

import com.iqiyi.acg.widget.rich.ISSBHandler.HandleReason;

public interface RichText extends CharSequence {
    SpannableStringBuilder replaceText(int start, int end, CharSequence tb, int tb_start, int tb_end);

    HandleReason checkReplace(CharSequence source, int start, int end, CharSequence tb, int tb_start, int tb_end);

    HandleReason checkSpan(CharSequence source, Object what, int start, int end, int flags);

    void applySpan(Object what, int start, int end, int flags);

    /**
     * Return NOT_HANDLED to let the change and the next handler proceed; any other reason ends
     * dispatch and blocks the change.
     */
    interface HandlerStage {
        HandleReason onSpan(HandleReason last, RichText source, Object what, int start, int end, int flags);

        HandleReason onText(HandleReason last, RichText source, int start, int end,
                            CharSequence tb, int tb_start, int tb_end);
    }
}
