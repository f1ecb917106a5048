/*
 * Holds a SpannableStringBuilder, exposes it as a CharSequence, and forwards each text change or
 * span change to an ordered list of EditHandlers. Every handler gets the same builder as its
 * output. Dispatch stops at the first handler whose result is anything other than NOT_HANDLED, so
 * list order decides priority.
 */
package com.iqiyi.acg.widget.rich.edit;

import android.text.SpannableStringBuilder;

import androidx.annotation.NonNull;

import com.iqiyi.acg.widget.rich.ISSBHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HighlightEditor implements TextChangeHandler {

    /**
     * Shared output buffer that every handler edits; charAt, length and subSequence read from this
     * same instance.
     */
    private SpannableStringBuilder builder = new SpannableStringBuilder();
    /**
     * A copy-on-write list that setHandlers refills in place; the reference is never replaced, so
     * it is never null.
     */
    private final List<EditHandler> handlers = new CopyOnWriteArrayList<>();


    /**
     * Replaces the current handlers with the given list's elements, in the same order. A null list
     * leaves the editor with no handlers. Returns this, so calls can be chained.
     */
    public HighlightEditor setHandlers(final List<EditHandler> handlers) {
        copyHandlers(this.handlers, handlers);
        return this;
    }

    @Override
    public char charAt(int index) {
        return builder.charAt(index);
    }

    @Override
    public int length() {
        return builder.length();
    }

    @NonNull
    @Override
    public CharSequence subSequence(int start, int end) {
        return builder.subSequence(start, end);
    }

    protected void copyHandlers(final List<EditHandler> handlers, final List<EditHandler> editHandlers) {
        // Cleared first, so handlers from an earlier call never remain alongside the new ones.
        handlers.clear();
        if (editHandlers != null) {
            handlers.addAll(editHandlers);
        }
    }


    @Override
    public ISSBHandler.HandleReason handle(CharSequence oldInput, int start, int end, CharSequence newInput, int newStart, int newAfter) {
        return dispatch(oldInput, start, end, newInput, newStart, newAfter, handlers);
    }


    private ISSBHandler.HandleReason dispatch(CharSequence oldInput, int start, int end, CharSequence newInput, int newStart, int newAfter, List<EditHandler> handlers) {
        if (handlers == null) {
            return ISSBHandler.HandleReason.NOT_HANDLED;
        }

        // Starts as NOT_HANDLED, so an empty list reports nothing handled. Example: with handlers
        // A, B and C, where A returns NOT_HANDLED and B returns anything else, C is never called
        // and B's result is returned.
        ISSBHandler.HandleReason handleReason = ISSBHandler.HandleReason.NOT_HANDLED;
        for (int i = 0; i < handlers.size(); i++) {
            EditHandler handler = handlers.get(i);
            handleReason = handler.handle(builder, oldInput, start, end, newInput, newStart, newAfter);
            if (handleReason != ISSBHandler.HandleReason.NOT_HANDLED) {
                break;
            }
        }

        return handleReason;
    }


    @Override
    public ISSBHandler.HandleReason handleSpan(CharSequence input, Object span, int start, int end, int status) {
        return dispatchSpan(input, span, start, end, status, handlers);
    }


    private ISSBHandler.HandleReason dispatchSpan(CharSequence input, Object span, int start, int end, int status, List<EditHandler> handlers) {
        if (handlers == null) {
            return ISSBHandler.HandleReason.NOT_HANDLED;
        }

        // Applies the same first-wins rule as dispatch to span callbacks.
        ISSBHandler.HandleReason handleReason = ISSBHandler.HandleReason.NOT_HANDLED;
        for (int i = 0; i < handlers.size(); i++) {
            EditHandler handler = handlers.get(i);
            handleReason = handler.handleSpan(builder, input, span, start, end, status);
            if (handleReason != ISSBHandler.HandleReason.NOT_HANDLED) {
                break;
            }
        }

        return handleReason;
    }


}
