/*
 * Builds on the mention selection handling. If the parent leaves a text change unhandled and the
 * change is a bare "@" inserted at the cursor, the insert position goes to a weakly held listener.
 * The change is then reported as INSERT_AT.
 */
package com.iqiyi.acg.widget.rich.match.atsharp.mention;

import android.text.TextUtils;

import com.iqiyi.acg.widget.rich.ISSBHandler;
import com.iqiyi.acg.widget.rich.RichText;

import java.lang.ref.WeakReference;

/**
 * Notifies a listener when '@' is typed.
 */
public class MentionInsertHandler extends MentionSelectionHandler {

    @Override
    public ISSBHandler.HandleReason onText(ISSBHandler.HandleReason reason, RichText tv, int start, int end, CharSequence source, int srcStart, int srcEnd)  {
        ISSBHandler.HandleReason r = super.onText(reason, tv, start, end, source, srcStart, srcEnd);
        if (r == ISSBHandler.HandleReason.NOT_HANDLED) {
            // start == end means nothing was selected and replaced; the source must be exactly
            // "@", so pasting "a@" does not trigger.
            if (start == end && TextUtils.equals("@", source)) {
                notifyMention(start);
                r = ISSBHandler.HandleReason.INSERT_AT;
            }
        }
        return r;
    }

    /**
     * Weak reference, so this handler never keeps the listener alive; once the listener is
     * collected, notifications silently stop.
     */
    private WeakReference<MentionListener> listener;

    public void setListener(MentionListener listener) {
        this.listener = new WeakReference<MentionListener>(listener);
    }

    private void notifyMention(int start) {
        if (listener == null) return;

        MentionListener l = listener.get();
        if (l == null) return;

        l.onMention(start);
    }

    public interface MentionListener {
        void onMention(int start);
    }
}
