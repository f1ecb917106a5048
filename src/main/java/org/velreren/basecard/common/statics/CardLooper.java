/*
 * Process-wide singleton, created eagerly with the class, that starts one background HandlerThread
 * and wraps its looper in a LooperHandler with interval 1000. Both listenLoop overloads forward
 * the caller's integer key and actor to that single handler.
 */
package org.velreren.basecard.common.statics;

import android.os.HandlerThread;

import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.common.tricks.ILoopActor;
import org.velreren.basecard.common.tricks.LooperHandler;

public class CardLooper {
    private final static int DEFAULT_INTERVAL = 1000;
    private static CardLooper INSTANCE = new CardLooper();

    private ConcurrentHashMap<Integer, LooperHandler> mLooperPool = new ConcurrentHashMap<>(1);

    private CardLooper() {
        addHandler("Card Looper", DEFAULT_INTERVAL);
    }

    private void addHandler(String name, int interval) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        LooperHandler handler = new LooperHandler(thread.getLooper(), thread, interval);
        // The pool is keyed by interval, and both listen methods look up only DEFAULT_INTERVAL, so
        // they rely on the constructor having added that entry.
        mLooperPool.put(interval, handler);
    }

    public static CardLooper getInstance() {
        return INSTANCE;
    }

    public void listenLoop(int key, int delayStep, ILoopActor actor) {
        mLooperPool.get(DEFAULT_INTERVAL).listenLoop(key, delayStep, actor);
    }

    public void listenLoop(int key, ILoopActor actor) {
        mLooperPool.get(DEFAULT_INTERVAL).listenLoop(key, actor);
    }
}
