/*
 * Adapts the base WorkHandler to IHandler. The shorter constructors default the callback to null
 * and the priority to 0, and creation logs the thread name. post, postDelay and removeCallbacks
 * forward to the Handler from getWorkHandler(), and quit logs before delegating to the base class.
 */
package org.velreren.basecard.common.video.player.impl;

import android.os.Handler;

import org.velreren.basecard.common.thread.IHandler;
import org.velreren.basecard.common.utils.CardLog;

public final class WorkHandler extends org.velreren.basecore.utils.WorkHandler implements IHandler {

    private static final String TAG  = "CardVideoPlayer-WorkHandler";
    /**
     * Used only for the quit log entry.
     */
    private String threadName;

    public WorkHandler(String name, int priority) {
        this(name, null, priority);
    }

    public WorkHandler(String name) {
        this(name, null, 0);
    }

    public WorkHandler(String name, Handler.Callback cb) {
        this(name, cb, 0);
    }

    public WorkHandler(String name, Handler.Callback cb, int priority) {
        super(name, cb, priority);
        CardLog.e(TAG,"WorkHandler create",name);
        threadName=name;
    }

    @Override
    public void post(Runnable r) {
        getWorkHandler().post(r);
    }

    @Override
    public void postDelay(Runnable r, long delayMillis) {
        getWorkHandler().postDelayed(r, delayMillis);
    }

    @Override
    public void removeCallbacks(Runnable r) {
        getWorkHandler().removeCallbacks(r);
    }

    @Override
    public boolean quit() {
        CardLog.e(TAG,"quit",threadName);
        return super.quit();
    }
}
