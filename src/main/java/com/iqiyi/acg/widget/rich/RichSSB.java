/*
 * Spannable builder that routes every text replacement and span placement through ordered handler
 * lists. For any change, the spanHandlers list is asked first, highest priority first. The first
 * reason other than NOT_HANDLED cancels the change and goes to the reason listener. Otherwise the
 * raw change is applied and each textHandlers entry is told afterwards, through onReplaced for
 * text and onSpan for spans. The raw methods skip both steps, and checkReplace and checkSpan let
 * handlers consult an optional TextChangeHandler.
 */
package com.iqiyi.acg.widget.rich;

import android.text.SpannableStringBuilder;

import com.iqiyi.acg.widget.rich.edit.TextChangeHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RichSSB extends SpannableStringBuilder implements SpanCharSequence, RichText {
    /**
     * Held weakly, so the text does not keep the listener alive; once it is collected, reasons are
     * silently dropped.
     */
    private WeakReference<ISSBHandler.ReasonListener> reasonListener;
    private TextChangeHandler listener;

    /**
     * Copy-on-write lists let handlers be swapped while a dispatch is iterating; each dispatch
     * also sorts its own copy.
     */
    private final List<ISSBHandler> textHandlers = new CopyOnWriteArrayList<>();
    private final List<ISSBHandler> spanHandlers = new CopyOnWriteArrayList<>();

    public RichSSB(CharSequence text) {
        super(text);
    }

    protected void assignHandlers(List<ISSBHandler> target, List<ISSBHandler> handlers) {
        // Clearing first means a null list leaves no handlers at all.
        target.clear();
        if (handlers != null) {
            target.addAll(handlers);
        }
    }

    public RichSSB setTextHandlers(List<ISSBHandler> handlers) {
        assignHandlers(textHandlers, handlers);
        return this;
    }

    public RichSSB setSpanHandlers(List<ISSBHandler> handlers) {
        assignHandlers(spanHandlers, handlers);
        return this;
    }

    @Override
    public void setSpan(final Object what, final int start, final int end, final int flags) {
        // A blocked span is never set; the caller only learns the reason through the listener.
        final ISSBHandler.HandleReason reason = dispatchSpan(what, start, end, flags, spanHandlers);
        if (reason != ISSBHandler.HandleReason.NOT_HANDLED) {
            notifyReason(reason);
        } else {
            applySpan(what, start, end, flags);
        }
    }

    private ISSBHandler.HandleReason dispatchReplace(final int start, final int end, final CharSequence tb,
                                                     final int tb_start, final int tb_end,
                                                     List<ISSBHandler> provider) {
        if (provider == null) {
            return ISSBHandler.HandleReason.NOT_HANDLED;
        }

        List<ISSBHandler> list = sortTextHandlers(start, end, tb, tb_start, tb_end, provider);

        return runHandlers(list, new HandlerCall() {
            @Override
            public ISSBHandler.HandleReason invoke(ISSBHandler handler, ISSBHandler.HandleReason reason) {
                return handler.onText(reason, RichSSB.this, start, end, tb, tb_start, tb_end);
            }
        });
    }

    /**
     * Skips the handler checks and notifications entirely.
     */
    public final SpannableStringBuilder replaceRaw(int start, int end, CharSequence tb, int tb_start, int tb_end) {
        return super.replace(start, end, tb, tb_start, tb_end);
    }

    @Override
    public SpannableStringBuilder replace(final int start, final int end, final CharSequence tb, final int tb_start, final int tb_end) {
        // Both pre-checks use spanHandlers; textHandlers only receive the after-change
        // notifications in replaceText.
        final ISSBHandler.HandleReason reason = dispatchReplace(start, end, tb, tb_start, tb_end, spanHandlers);
        if (reason != ISSBHandler.HandleReason.NOT_HANDLED) {
            notifyReason(reason);
        } else {
            return replaceText(start, end, tb, tb_start, tb_end);
        }
        // A blocked edit returns this with the text unchanged.
        return this;
    }

    public RichSSB setListener(TextChangeHandler listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public final void setSpanRaw(Object what, int start, int end, int flags) {
        super.setSpan(what, start, end, flags);
    }

    private void notifyReplace(final int start, final int end, final CharSequence tb,
                               final int tb_start, final int tb_end,
                               List<ISSBHandler> list) {
        if (list == null) {
            return;
        }

        list = sortTextHandlers(start, end, tb, tb_start, tb_end, list);
        runHandlers(list, new HandlerCall() {
            @Override
            public ISSBHandler.HandleReason invoke(ISSBHandler handler, ISSBHandler.HandleReason reason) {
                handler.onReplaced(RichSSB.this, start, end, tb, tb_start, tb_end);

                // Returning NOT_HANDLED keeps runHandlers going, so every text handler is told,
                // whatever it does.
                return ISSBHandler.HandleReason.NOT_HANDLED;
            }
        });
    }

    /**
     * Appending an empty string calls replace with start and end both equal to the length. The
     * spanHandlers check then runs, and if it passes, every textHandlers onReplaced runs once with
     * an empty insertion, leaving the text unchanged.
     */
    public RichSSB initialize() {
        // 空追加,经由 replace 走一遍处理链
        append("");

        return this;
    }

    private ISSBHandler.HandleReason dispatchSpan(final Object what, final int start, final int end,
                                                  final int flags, List<ISSBHandler> provider) {
        if (provider == null) {
            return ISSBHandler.HandleReason.NOT_HANDLED;
        }

        List<ISSBHandler> handlerList = sortSpanHandlers(what, start, end, flags, provider);
        return runHandlers(handlerList, new HandlerCall() {
            @Override
            public ISSBHandler.HandleReason invoke(ISSBHandler handler, ISSBHandler.HandleReason reason) {
                return handler.onSpan(reason, RichSSB.this, what, start, end, flags);
            }
        });
    }

    public RichSSB setReasonListener(ISSBHandler.ReasonListener listener) {
        // Passing null stores an empty reference, which notifyReason treats the same as having no
        // listener.
        reasonListener = new WeakReference<ISSBHandler.ReasonListener>(listener);
        return this;
    }

    private void notifySpan(final Object what, final int start, final int end,
                            final int flags, List<ISSBHandler> list) {
        if (list == null) {
            return;
        }

        list = sortSpanHandlers(what, start, end, flags, list);
        runHandlers(list, new HandlerCall() {
            @Override
            public ISSBHandler.HandleReason invoke(ISSBHandler handler, ISSBHandler.HandleReason reason) {
                // The handler's returned reason is discarded: the span is already set, so this is
                // only a notification.
                handler.onSpan(reason, RichSSB.this, what, start, end, flags);

                return ISSBHandler.HandleReason.NOT_HANDLED;
            }
        });
    }

    /**
     * Any reason other than NOT_HANDLED, including IGNORE, reaches the listener if one is still
     * held.
     */
    protected void notifyReason(ISSBHandler.HandleReason reason) {
        if (reasonListener != null) {
            ISSBHandler.ReasonListener listener = reasonListener.get();
            if (listener != null) {
                listener.onReason(reason);
            }
        }
    }

    @Override
    public ISSBHandler.HandleReason checkReplace(CharSequence source, int start, int end, CharSequence tb, int tb_start, int tb_end) {
        // With no TextChangeHandler set, nothing is blocked.
        return listener == null ? ISSBHandler.HandleReason.NOT_HANDLED : listener.handle(source, start, end, tb, tb_start, tb_end);
    }

    @Override
    public SpannableStringBuilder replaceText(int start, int end, CharSequence tb, int tb_start, int tb_end) {
        // The start and end passed to handlers still describe the range before replacement. For
        // example, replacing 0..3 with two characters gives them end 3, while the new text now
        // ends at 2.
        SpannableStringBuilder ssb = replaceRaw(start, end, tb, tb_start, tb_end);
        notifyReplace(start, end, tb, tb_start, tb_end, textHandlers);
        return ssb;
    }

    @Override
    public ISSBHandler.HandleReason checkSpan(CharSequence source, Object what, int start, int end, int flags) {
        return listener == null ? ISSBHandler.HandleReason.NOT_HANDLED : listener.handleSpan(source, what, start, end, flags);
    }

    @Override
    public void applySpan(Object what, int start, int end, int flags) {
        setSpanRaw(what, start, end, flags);
        notifySpan(what, start, end, flags, textHandlers);
    }

    protected List<ISSBHandler> sortSpanHandlers(final Object what, final int start, final int end,
                                                 final int flags, List<ISSBHandler> provider) {
        // Sorting a copy leaves the stored list in insertion order.
        List<ISSBHandler> newList = new ArrayList<>(provider);
        Collections.sort(newList, new Comparator<ISSBHandler>() {
            @Override
            public int compare(ISSBHandler o1, ISSBHandler o2) {
                // Subtracting o1 from o2 sorts in descending order, so priorities 1000 and 500 put
                // the 1000 handler first. Priorities are recomputed on every comparison.
                return o2.getSpanPriority(RichSSB.this, what, start, end, flags)
                        - o1.getSpanPriority(RichSSB.this, what, start, end, flags);
            }
        });

        return newList;
    }

    protected List<ISSBHandler> sortTextHandlers(final int start, final int end,
                                                 final CharSequence tb, final int tb_start, final int tb_end,
                                                 List<ISSBHandler> provider) {
        List<ISSBHandler> newList = new ArrayList<>(provider);
        Collections.sort(newList, new Comparator<ISSBHandler>() {
            @Override
            public int compare(ISSBHandler o1, ISSBHandler o2) {
                return o2.getTextPriority(RichSSB.this, start, end, tb, tb_start, tb_end)
                        - o1.getTextPriority(RichSSB.this, start, end, tb, tb_start, tb_end);
            }
        });

        return newList;
    }

    private ISSBHandler.HandleReason runHandlers(List<ISSBHandler> list, HandlerCall call) {
        ISSBHandler.HandleReason ret = ISSBHandler.HandleReason.NOT_HANDLED;

        // A null or empty list, or a null call, means nothing objects, so the change proceeds.
        if (list == null || call == null || list.size() == 0) {
            return ret;
        }

        Iterator<ISSBHandler> iterator = list.iterator();
        // The loop ends at the first handler that returns anything but NOT_HANDLED, so
        // lower-priority handlers never see that change.
        while (iterator.hasNext() && ret == ISSBHandler.HandleReason.NOT_HANDLED) {
            ret = call.invoke(iterator.next(), ret);
        }

        return ret;
    }

    private interface HandlerCall {
        /**
         * last is the running result, which runHandlers only ever passes as NOT_HANDLED.
         */
        ISSBHandler.HandleReason invoke(ISSBHandler handler, ISSBHandler.HandleReason last);
    }
}
