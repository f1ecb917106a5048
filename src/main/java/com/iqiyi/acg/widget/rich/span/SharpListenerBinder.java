/*
 * Editable factory step that, after the base configuration, hands its matcherProvider to each
 * ListeningSSB it configures, while other RichSSB types are left without one.
 */
package com.iqiyi.acg.widget.rich.span;

import com.iqiyi.acg.widget.rich.RichEditableFactory;
import com.iqiyi.acg.widget.rich.RichSSB;
import com.iqiyi.acg.widget.rich.highlight.MatcherProvider;

public class SharpListenerBinder extends RichEditableFactory {

    private MatcherProvider matcherProvider;

    @Override
    protected void configure(RichSSB ssb) {
        super.configure(ssb);
        if (ssb instanceof ListeningSSB) {
            ((ListeningSSB) ssb).setMatcherProvider(matcherProvider);
        }
    }
}
