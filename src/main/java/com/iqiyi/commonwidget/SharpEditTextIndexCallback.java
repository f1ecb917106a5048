/*
 * Limit resolver that passes its fixed value and the index to privateSetLimit$lambda, then returns
 * the fixed value unchanged.
 */
package com.iqiyi.commonwidget;

import com.iqiyi.acg.widget.rich.limit.LimitResolver;

public final class SharpEditTextIndexCallback implements LimitResolver {
    private final int value;


    public SharpEditTextIndexCallback(int value) {
        this.value = value;
    }

    @Override
    public final int resolveLimit(int index) {
        FeedHighLightAtSharpEditText.privateSetLimit$lambda(this.value, index);
        return value;
    }
}
