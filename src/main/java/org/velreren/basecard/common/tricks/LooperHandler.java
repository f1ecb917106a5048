package org.velreren.basecard.common.tricks;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Runs loop actors on its thread every interval (ms): an actor added with a delay step runs every
 * that many intervals; one that quits is dropped, and the handler stops ticking while it has none.
 */
public class LooperHandler extends Handler {

    private static final int MSG_TICK = 1;

    private final int mInterval;
    private final List<Entry> mEntries = new ArrayList<>();

    public LooperHandler(Looper looper, HandlerThread thread, int interval) {
        super(looper);
        mInterval = interval;
    }

    /** The actor runs every delayStep intervals (the key is the caller's name for the loop). */
    public void listenLoop(int key, int delayStep, ILoopActor actor) {
        if (actor == null) {
            return;
        }
        synchronized (mEntries) {
            for (Entry entry : mEntries) {
                if (entry.actor == actor) {
                    return;
                }
            }
            mEntries.add(new Entry(Math.max(1, delayStep), actor));
        }
        if (!hasMessages(MSG_TICK)) {
            sendEmptyMessageDelayed(MSG_TICK, mInterval);
        }
    }

    public void listenLoop(int key, ILoopActor actor) {
        listenLoop(key, 1, actor);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MSG_TICK) {
            return;
        }
        List<Entry> due = new ArrayList<>();
        boolean more;
        synchronized (mEntries) {
            for (Iterator<Entry> it = mEntries.iterator(); it.hasNext(); ) {
                Entry entry = it.next();
                if (entry.actor.quit()) {
                    it.remove();
                } else if (++entry.count >= entry.step) {
                    entry.count = 0;
                    due.add(entry);
                }
            }
            more = !mEntries.isEmpty();
        }
        for (Entry entry : due) {
            entry.actor.onLoop();
        }
        if (more) {
            sendEmptyMessageDelayed(MSG_TICK, mInterval);
        }
    }

    private static final class Entry {
        final int step;
        final ILoopActor actor;
        int count;

        Entry(int step, ILoopActor actor) {
            this.step = step;
            this.actor = actor;
        }
    }
}
