package com.velreren.danmaku.controller;

import com.velreren.danmaku.contract.contants.IDanmakuMask;
import com.velreren.danmaku.contract.contants.IDanmakuPathListener;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DanmakuList;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;
import com.velreren.danmaku.danmaku.parser.BaseDanmakuParser;
import com.velreren.danmaku.ui.widget.CaptureCallback;
import com.velreren.danmaku.ui.widget.TouchHelper;

/**
 * A danmaku view (the plain, surface, texture and GL views): what the danmaku presenter drives it
 * with. Times are in milliseconds of the video.
 */
public interface DanmakuView2 {

    /**
     * A tap on the danmaku layer: the one danmaku under it, or the list when several are.
     */
    interface OnDanmakuClickListener {
        void onDanmakuClick(BaseDanmaku danmaku);

        void onDanmakuListClick(DanmakuList danmakuList);
    }

    void prepare(BaseDanmakuParser parser, DanmakuContext danmakuContext);

    void start();

    void start(long position);

    void pause();

    void resume();

    void seekTo(Long position);

    void release();

    boolean isPaused();

    void show();

    /**
     * Shows the danmaku again and resumes drawing, from the position when one is given.
     */
    void showAndResumeDrawTask(Long position);

    void hide();

    /**
     * Hides the danmaku and pauses drawing; returns the position drawing stopped at.
     */
    long hideAndPauseDrawTask();

    void hideWithoutClear();

    boolean isShown();

    void showFPS(boolean show);

    void enableDanmakuDrawingCache(boolean enable);

    void enableHardwareAccelerated(boolean enable);

    void enableNativeBitmap(boolean enable);

    void setPlayerSize(int width, int height);

    void updateSize(int thresholdHeight);

    void setTouchFlag(boolean enable);

    void addDanmaku(BaseDanmaku danmaku);

    void addDanmakuImmediately(BaseDanmaku danmaku);

    void addDanmakus(DanmakuList danmakuList);

    void invalidateDanmaku(BaseDanmaku danmaku, boolean refreshBitmap);

    void refreshDanmaku(BaseDanmaku danmaku);

    void removeAllDanmakus(boolean clearOnScreen);

    void clearDanmakusOnScreen();

    long getCurrentTime();

    DanmakuList getCurrentVisibleDanmakus();

    DanmakuPerformanceMonitor getPerformanceMonitor();

    void setOnDanmakuClickListener(OnDanmakuClickListener listener);

    OnDanmakuClickListener getOnDanmakuClickListener();

    void removeDanmakuClickListener();

    TouchHelper getTouchHelper();

    void setDanmakuMask(IDanmakuMask danmakuMask);

    void setDanmakuPathListener(IDanmakuPathListener pathListener);

    void setViewId(int viewId);

    void setCallback(DrawHandler.DrawCallback drawCallback);

    void capture(CaptureCallback callback);
}
