/*
 * Limit resolver that passes its fixed value and the given count to
 * FeedHighLightAtSharpEditText.privateSetCountLimit$lambda, then returns that value whatever the
 * count.
 */
package com.iqiyi.commonwidget;

import com.iqiyi.acg.widget.rich.limit.LimitResolver;

public final class SharpEditTextCountCallback implements LimitResolver {
    private final int value;


    public SharpEditTextCountCallback(int value) {
        this.value = value;
    }


    @Override
    public final int resolveLimit(int count) {
        FeedHighLightAtSharpEditText.privateSetCountLimit$lambda(this.value, count);
        return value;
    }
}
