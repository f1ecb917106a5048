/* Stand-in for the danmaku engine's draw loop (the native/GL danmaku engine and its draw tasks are not rebuilt): a Handler on the view's draw thread that keeps the video time, the parsed and added danmaku and the visible ones, asks the view to draw about every 16 ms while running and shown, and reports to the draw callback. */
package com.velreren.danmaku.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.velreren.danmaku.bullet.BulletEngine;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DanmakuIterator;
import com.velreren.danmaku.danmaku.model.DanmakuList;
import com.velreren.danmaku.danmaku.model.DanmakuTimer;
import com.velreren.danmaku.danmaku.model.IDanmakus;
import com.velreren.danmaku.danmaku.model.TimeTracker;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;
import com.velreren.danmaku.danmaku.model.android.DanmakuDisplayer;
import com.velreren.danmaku.danmaku.model.android.Danmakus;
import com.velreren.danmaku.danmaku.parser.BaseDanmakuParser;

public class DrawHandler extends Handler {

    /**
     * The danmaku view presenter's callback.
     */
    public interface DrawCallback {
        void onStart();

        void onDanmakusAdded(DanmakuList danmakuList);

        void onEnd();

        void onDanmakuParsed(TimeTracker timeTracker);

        void onDanmakuAdded(BaseDanmaku danmaku);

        void onDanmakuRemoved(BaseDanmaku danmaku);

        void onDanmakuState(boolean shown, DanmakuList danmakuList);
    }

    /**
     * The older danmaku views' callback.
     */
    public interface ICallback {
        void prepared();

        void updateTimer(DanmakuTimer timer);

        void danmakuShown(BaseDanmaku danmaku);

        void drawingFinished();

        void parseDanmakus(IDanmakus danmakus);
    }

    public static final int START = 1;
    public static final int UPDATE = 2;
    private static final long FRAME_TIME = 16L;

    public Looper looper;
    private final DanmakuPlayerControl view;
    private final DanmakuPerformanceMonitor performanceMonitor = new DanmakuPerformanceMonitor();
    private final Danmakus danmakus = new Danmakus();
    private final TimeTracker timeTracker = new TimeTracker();
    private boolean visible;
    private boolean prepared;
    private boolean stopped = true;
    private boolean quit;
    private long baseTime;
    private long baseUptime;
    private DanmakuContext config;
    private BaseDanmakuParser parser;
    private DrawCallback callback;
    private BulletEngine bulletEngine;

    public DrawHandler(Looper looper, DanmakuPlayerControl view, boolean visible) {
        super(looper);
        this.looper = looper;
        this.view = view;
        this.visible = visible;
    }

    public void setConfig(DanmakuContext config) {
        this.config = config;
    }

    public DanmakuContext getConfig() {
        return config;
    }

    /**
     * The GL view's bullet engine (null when it could not start); the view renders through it.
     */
    public void setBulletEngine(BulletEngine bulletEngine) {
        this.bulletEngine = bulletEngine;
    }

    public BulletEngine getBulletEngine() {
        return bulletEngine;
    }

    /**
     * Danmaku handed over together (none when null): they are added to the list.
     */
    public void setDisplayer(DanmakuDisplayer displayer) {
        if (displayer != null) {
            for (BaseDanmaku danmaku : displayer.getDanmakus()) {
                danmakus.add(danmaku);
            }
        }
    }

    public void setParser(BaseDanmakuParser parser) {
        this.parser = parser;
    }

    public void setCallback(DrawCallback callback) {
        this.callback = callback;
    }

    public DanmakuPerformanceMonitor getPerformanceMonitor() {
        return performanceMonitor;
    }

    /**
     * Takes the parser's danmaku (when a parser and a context are set) and reports them parsed.
     */
    public void prepare() {
        if (parser != null && config != null) {
            parser.setContext(config);
            DanmakuList parsed = parser.getDanmakus();
            if (parsed != null) {
                addAll(parsed);
            }
        }
        prepared = true;
        if (callback != null) {
            callback.onDanmakuParsed(timeTracker);
        }
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isStopped() {
        return stopped;
    }

    public long getCurrentTime() {
        if (stopped) {
            return baseTime;
        }
        return baseTime + SystemClock.uptimeMillis() - baseUptime;
    }

    @Override
    public void handleMessage(Message msg) {
        if (quit) {
            return;
        }
        switch (msg.what) {
            case START:
                Long position = (Long) msg.obj;
                moveTo(position == null ? 0L : position);
                stopped = false;
                if (callback != null) {
                    callback.onStart();
                }
                drawFrame();
                break;
            case UPDATE:
                drawFrame();
                break;
            default:
                break;
        }
    }

    private void moveTo(long position) {
        baseTime = position;
        baseUptime = SystemClock.uptimeMillis();
        timeTracker.update(position);
    }

    private void drawFrame() {
        removeMessages(UPDATE);
        if (quit) {
            return;
        }
        timeTracker.update(getCurrentTime());
        if (visible && view != null && view.isViewReady()) {
            performanceMonitor.onFrameStart(System.nanoTime());
            view.drawDanmakus();
        }
        if (!stopped && visible) {
            sendEmptyMessageDelayed(UPDATE, FRAME_TIME);
        }
    }

    /**
     * Draws the current frame once more (also while paused).
     */
    public void refreshFrame() {
        sendEmptyMessage(UPDATE);
    }

    public void pause() {
        if (!stopped) {
            baseTime = getCurrentTime();
            stopped = true;
        }
        removeMessages(UPDATE);
    }

    public void resume() {
        if (stopped) {
            moveTo(baseTime);
            stopped = false;
        }
        sendEmptyMessage(UPDATE);
    }

    public void seekTo(Long position) {
        moveTo(position == null ? 0L : position);
        refreshFrame();
    }

    public void showDanmakus(Long position) {
        visible = true;
        if (position != null) {
            moveTo(position);
        }
        if (callback != null) {
            callback.onDanmakuState(true, getCurrentVisibleDanmakus());
        }
        refreshFrame();
    }

    /**
     * Hides the danmaku (clearing the view); quitDrawTask also pauses. Returns the current time.
     */
    public long hideDanmakus(boolean quitDrawTask) {
        visible = false;
        if (view != null) {
            view.clear();
        }
        long time = getCurrentTime();
        if (quitDrawTask) {
            pause();
        }
        if (callback != null) {
            callback.onDanmakuState(false, null);
        }
        return time;
    }

    public void hideDanmakusWithoutClear(boolean quitDrawTask) {
        visible = false;
        if (quitDrawTask) {
            pause();
        }
    }

    public void notifyDisplaySizeChanged(int width, int height) {
        if (config != null && config.getDisplayer() != null) {
            config.getDisplayer().setSize(width, height);
        }
        refreshFrame();
    }

    public void addDanmaku(BaseDanmaku danmaku) {
        addDanmaku(danmaku, false);
    }

    /**
     * Adds a danmaku; immediately shows it from now on instead of at its own time.
     */
    public void addDanmaku(BaseDanmaku danmaku, boolean immediately) {
        if (danmaku == null) {
            return;
        }
        if (immediately) {
            danmaku.setStartTime(getCurrentTime());
        }
        danmakus.add(danmaku);
        if (callback != null) {
            callback.onDanmakuAdded(danmaku);
        }
        refreshFrame();
    }

    public void addDanmakus(DanmakuList list) {
        if (list == null) {
            return;
        }
        addAll(list);
        if (callback != null) {
            callback.onDanmakusAdded(list);
        }
        refreshFrame();
    }

    private void addAll(DanmakuList list) {
        DanmakuIterator it = list.iterator();
        while (it.hasNext()) {
            danmakus.add(it.next());
        }
    }

    public void invalidateDanmaku(BaseDanmaku danmaku, boolean remeasure) {
        if (danmaku != null && remeasure) {
            danmaku.measureState = 0;
        }
        refreshFrame();
    }

    public void refreshDanmaku(BaseDanmaku danmaku) {
        invalidateDanmaku(danmaku, true);
    }

    public void removeDanmaku(BaseDanmaku danmaku) {
        if (danmaku != null && danmakus.remove(danmaku) && callback != null) {
            callback.onDanmakuRemoved(danmaku);
        }
    }

    /**
     * Drops every danmaku; clearOnScreen also clears what the view shows.
     */
    public void removeAllDanmakus(boolean clearOnScreen) {
        danmakus.clear();
        if (clearOnScreen && view != null) {
            view.clear();
        }
    }

    public void clearDanmakusOnScreen() {
        if (view != null) {
            view.clear();
        }
    }

    /**
     * The danmaku on screen now: started at most the longest danmaku duration ago.
     */
    public DanmakuList getCurrentVisibleDanmakus() {
        long now = getCurrentTime();
        long longest = config != null ? config.config.maxDanmakuDuration : 0L;
        Danmakus visibleNow = new Danmakus();
        DanmakuIterator it = danmakus.subList(now - longest, now + 1).iterator();
        while (it.hasNext()) {
            BaseDanmaku danmaku = it.next();
            if (!danmaku.isExpiredAt(now)) {
                visibleNow.add(danmaku);
            }
        }
        return visibleNow;
    }

    public void quit() {
        quit = true;
        stopped = true;
        removeCallbacksAndMessages(null);
        if (callback != null) {
            callback.onEnd();
        }
        if (looper != null && looper != Looper.getMainLooper()) {
            looper.quitSafely();
        }
    }
}
