/*
 * Rejects an edit when the text it would produce is longer than a limit. handle first lets the
 * base edit handler decide. Only when that returns NOT_HANDLED does it rebuild the prospective
 * text in spanned and compare its length with the limit, which the optional LimitResolver may
 * replace on each check.
 */
package com.iqiyi.acg.widget.rich.limit;

import android.text.SpannableStringBuilder;

import com.iqiyi.acg.widget.rich.ISSBHandler.HandleReason;
import com.iqiyi.acg.widget.rich.edit.EditHandler;

public class CountLimitHandler extends EditHandler.BaseEditHandler {

    private int maxCount = Integer.MAX_VALUE;

    private LimitResolver limitResolver;

    public CountLimitHandler(LimitResolver resolver) {
        limitResolver = resolver;
    }


    @Override
    public HandleReason handle(SpannableStringBuilder spanned, CharSequence inputText,
                               int start, int end, CharSequence insert, int insStart, int insEnd) {
        HandleReason reason = super.handle(spanned, inputText, start, end, insert, insStart, insEnd);
        if (reason == HandleReason.NOT_HANDLED) {
            spanned.clear();
            spanned.append(inputText);
            // spanned now holds the text after the edit, for example 10 chars with range 2..4
            // replaced by 3 inserted chars gives 10 - 2 + 3 = 11, and 11 > limit 10 yields
            // COUNT_LIMIT.
            spanned.replace(start, end, insert, insStart, insEnd);
            if (spanned.length() > getMaxCount()) {
                reason = HandleReason.COUNT_LIMIT;
            }
        }
        return reason;
    }

    @Override
    public HandleReason handleSpan(SpannableStringBuilder spanned, CharSequence inputText,
                                   Object span, int start, int end, int flags) {
        HandleReason reason = super.handleSpan(spanned, inputText, span, start, end, flags);
        return reason;
    }

    private int getMaxCount() {
        return limitResolver == null ? maxCount : limitResolver.resolveLimit(maxCount);
    }
}
