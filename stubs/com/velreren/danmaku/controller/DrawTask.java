/* Stand-in for the danmaku engine's draw task base (the native/GL danmaku engine is not rebuilt): it keeps the danmaku list, the video time, the context with its displayer and the play state for its subclasses (BulletBuildDrawTask), seeks and clears, and hands the context's setting changes to onConfigChanged. Building and drawing are the subclass's. */
package com.velreren.danmaku.controller;

import com.velreren.danmaku.danmaku.model.AbsDisplayer;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DanmakuSink;
import com.velreren.danmaku.danmaku.model.TimeTracker;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;
import com.velreren.danmaku.danmaku.model.android.Danmakus;
import com.velreren.danmaku.renderer.android.core.RenderingState;

public abstract class DrawTask {

    /**
     * Play state (onPlayStateChanged) in which no new danmaku are taken in.
     */
    public static final int STATE_PAUSED = 2;

    /**
     * The video time.
     */
    protected final TimeTracker timer;
    /**
     * Every danmaku added, by time.
     */
    protected final Danmakus danmakus = new Danmakus();
    /**
     * The danmaku context (settings and filters).
     */
    protected final DanmakuContext imagePicker;
    /**
     * The context's displayer (size, densities, track height).
     */
    protected AbsDisplayer bottomLayout;
    /**
     * Where each shown danmaku is reported (the feed page), when set.
     */
    protected DanmakuSink fromFeedPage;
    /**
     * The player's play state, as onPlayStateChanged gives it.
     */
    protected int rpage;
    protected final IDrawTask.ITaskListener taskListener;
    protected final DrawHandler drawHandler;
    private final DanmakuContext.ConfigListener configListener = new DanmakuContext.ConfigListener() {
        @Override
        public boolean onConfigChanged(DanmakuContext config, DanmakuContext.DanmakuConfigTag tag, Object... values) {
            return DrawTask.this.onConfigChanged(config, tag, values);
        }
    };

    public DrawTask(TimeTracker timer, DanmakuContext context, IDrawTask.ITaskListener taskListener,
                    DrawHandler drawHandler) {
        this.timer = timer != null ? timer : new TimeTracker();
        this.imagePicker = context;
        this.taskListener = taskListener;
        this.drawHandler = drawHandler;
        if (context != null) {
            bottomLayout = context.getDisplayer();
            context.addListener(configListener);
        }
    }

    public synchronized void addDanmaku(BaseDanmaku item) {
        if (item == null) {
            return;
        }
        danmakus.add(item);
        if (taskListener != null) {
            taskListener.onDanmakuAdd(item);
        }
    }

    /**
     * Builds the danmaku again after it changed.
     */
    public abstract void refreshDanmaku(BaseDanmaku danmaku);

    /**
     * Draws the current frame through the displayer.
     */
    public abstract RenderingState requestDraw(AbsDisplayer displayer);

    public synchronized void removeAllDanmakus(boolean isClearDanmakusOnScreen) {
        danmakus.clear();
        newPass();
        if (isClearDanmakusOnScreen && drawHandler != null) {
            drawHandler.clearDanmakusOnScreen();
        }
    }

    public void seekTo(long ms) {
        timer.update(ms);
        newPass();
    }

    private void newPass() {
        if (imagePicker != null) {
            imagePicker.flagValues.resetFlag++;
        }
    }

    /**
     * The displayer's size or densities changed: take the context's displayer again.
     */
    public void resetLayout() {
        if (imagePicker != null && imagePicker.getDisplayer() != null) {
            bottomLayout = imagePicker.getDisplayer();
        }
    }

    /**
     * The time moved from lastTime to nextTime (afterSeek: the time a seek landed on, else nextTime).
     */
    public void onTimeChanged(long afterSeek, long lastTime, long nextTime) {
        timer.update(nextTime);
    }

    public void onPlayStateChanged(int state) {
        rpage = state;
    }

    /**
     * A setting of the context changed; true when the task handled it.
     */
    protected boolean onConfigChanged(DanmakuContext config, DanmakuContext.DanmakuConfigTag tag, Object[] value) {
        return false;
    }

    public void quit() {
        danmakus.clear();
    }
}
