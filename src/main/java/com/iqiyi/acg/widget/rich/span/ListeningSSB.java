/*
 * A rich text buffer that passes itself as the matcher provider to its sharp handlers and forwards
 * each wrap request to a provider held only weakly. Handlers thus reach whatever provider is set
 * later, and fall back to their own matcher when none is set or it has been collected.
 */
package com.iqiyi.acg.widget.rich.span;

import com.iqiyi.acg.widget.rich.ISSBHandler;
import com.iqiyi.acg.widget.rich.RichSSB;
import com.iqiyi.acg.widget.rich.highlight.HighlightMatcher;
import com.iqiyi.acg.widget.rich.highlight.MatcherProvider;

import java.lang.ref.WeakReference;
import java.util.List;

public class ListeningSSB extends RichSSB implements MatcherProvider {

    private WeakReference<MatcherProvider> matcherProviderRef;

    public ListeningSSB(CharSequence text) {
        super(text);
    }

    public ListeningSSB setMatcherProvider(MatcherProvider provider) {
        matcherProviderRef = new WeakReference<>(provider);
        return this;
    }


    @Override
    protected void assignHandlers(List<ISSBHandler> origins, List<ISSBHandler> extras) {
        super.assignHandlers(origins, extras);
        // Only origins are scanned, so handlers in extras get no provider here.
        for (int i = 0; i < origins.size(); i ++) {
            ISSBHandler handler = origins.get(i);
            if (handler instanceof SharpHandler) {
                ((SharpHandler) handler).setMatcherProvider(this);
            }
        }
    }

    @Override
    public HighlightMatcher wrap(HighlightMatcher matcher) {
        WeakReference<MatcherProvider> providerRef = matcherProviderRef;
        if (providerRef == null) {
            return null;
        }
        MatcherProvider provider = providerRef.get();
        if (provider != null) {
            return provider.wrap(matcher);
        }
        return null;
    }
}
