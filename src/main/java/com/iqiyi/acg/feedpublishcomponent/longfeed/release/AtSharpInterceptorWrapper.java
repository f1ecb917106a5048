/*
 * Forwards both interceptor callbacks, the sharp matcher lookup and the sharp-inserted notice,
 * unchanged to the interceptor given at construction, so it can stand wherever an
 * AtSharpInterceptor subclass is expected.
 */
package com.iqiyi.acg.feedpublishcomponent.longfeed.release;

import com.iqiyi.acg.widget.rich.highlight.HighlightMatcher;
import com.iqiyi.commonwidget.FeedHighLightAtSharpEditText;

public class AtSharpInterceptorWrapper extends FeedHighLightAtSharpEditText.AtSharpInterceptor {
    /**
     * Set once at construction; a null delegate makes either callback throw NullPointerException.
     */
    private final FeedHighLightAtSharpEditText.AtSharpInterceptor delegate;

   public AtSharpInterceptorWrapper(FeedHighLightAtSharpEditText.AtSharpInterceptor delegate) {
        this.delegate = delegate;
    }

    @Override
    public HighlightMatcher interceptSharp(HighlightMatcher matcher) {
        return delegate.interceptSharp(matcher);
    }

    @Override
    public void onSharpInserted(FeedHighLightAtSharpEditText editText, int position) {
        delegate.onSharpInserted(editText, position);
    }
}
