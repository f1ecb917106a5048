package org.velreren.basecard.common.tricks;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A timer of one card item (the host, held weakly), run by the card looper: each loop step may
 * change its data and tell the listening views.
 */
public abstract class TimeTick<H, D extends TimeTickData> implements ILoopActor {

    protected final WeakReference<H> mHost;
    private final List<ITimeTickListener<D>> mListeners = new CopyOnWriteArrayList<>();

    public TimeTick(H host) {
        mHost = new WeakReference<>(host);
    }

    /** The listener hears the ticks from now on (once, however often it asks). */
    public void listenTimeTick(ITimeTickListener<D> listener) {
        if (listener == null) {
            return;
        }
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
        listener.onListen(this);
    }

    public void releaseListener(ITimeTickListener listener) {
        mListeners.remove(listener);
    }

    protected void notifyListener(D data) {
        for (ITimeTickListener<D> listener : mListeners) {
            listener.onTick(data);
        }
    }
}
