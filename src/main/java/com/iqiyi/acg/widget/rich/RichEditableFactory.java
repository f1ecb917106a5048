/*
 * Editable factory that builds a RichSSB through createSsb, hands it the stored handler lists and
 * listeners, then runs initialize so the configured handlers see the starting text. Setters affect
 * only editables created afterwards.
 */
package com.iqiyi.acg.widget.rich;

import android.text.Editable;

import com.iqiyi.acg.widget.rich.edit.TextChangeHandler;

import java.util.List;

public class RichEditableFactory extends Editable.Factory {
    private List<ISSBHandler> textHandlers, spanHandlers;
    private TextChangeHandler listener;
    private ISSBHandler.ReasonListener reasonListener;

    public void setTextHandlers(List<ISSBHandler> textHandlers) {
        this.textHandlers = textHandlers;
    }

    public void setSpanHandlers(List<ISSBHandler> spanHandlers) {
        this.spanHandlers = spanHandlers;
    }

    @Override
    public Editable newEditable(CharSequence source) {
        RichSSB ssb = createSsb(source);
        // Configuration must come before initialize, otherwise the initial pass would run with no
        // handlers.
        configure(ssb);

        ssb.initialize();

        return ssb;
    }

    public void setReasonListener(ISSBHandler.ReasonListener reasonListener) {
        this.reasonListener = reasonListener;
    }

    public void setListener(TextChangeHandler listener) {
        this.listener = listener;
    }

    protected void configure(RichSSB ssb) {
        ssb.setTextHandlers(textHandlers)
                .setSpanHandlers(spanHandlers)
                .setReasonListener(reasonListener)
                .setListener(listener);
    }

    /**
     * Subclasses must override this, since the base version always throws.
     */
    protected RichSSB createSsb(CharSequence source) {
        throw new NullPointerException();
    }
}
