/*
 * Control surface a player uses to drive a danmaku overlay: playback sync calls that take
 * positions in milliseconds, display filters and styling, rendering options, listener registration
 * and direct danmaku insertion. Positions are boxed Longs, and in DanmakuPresenterImpl null
 * changes the path. For example, show(null) only calls the view's show, while show(5000L) also
 * resumes the draw task at 5000 ms, and both then start a fetch. Most calls there forward to a
 * view created by attachContext, so they expect that setup to have happened first.
 */
package com.renberia.sdk.libproxy;

import android.view.MotionEvent;

import com.renberia.sdk.displayconfig.DanmakuStyleStrategy;
import com.velreren.danmaku.contract.contants.IDanmakuMask;
import com.velreren.danmaku.contract.contants.IDanmakuPathListener;
import com.velreren.danmaku.controller.DanmakuPerformanceMonitor;
import com.velreren.danmaku.controller.DanmakuView2;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DanmakuList;
import com.velreren.danmaku.ui.widget.CaptureCallback;

public interface DanmakuPresenter {
    void setShowNotice(boolean showNotice);

    void setTransparency(int transparency);

    void setSubtitleAreaBlocked(boolean block);

    void setTypeFilter(int... visibleTypes);

    void setStyleStrategy(DanmakuStyleStrategy style);

    /**
     * In DanmakuPresenterImpl this is the negation of the fetcher's needsFetch for the position,
     * so true means no fetch is needed there.
     */
    boolean hasDanmakuAt(long position);

    void updateSize(int newWidth);

    boolean isPaused();

    /**
     * Unlike show, the implementation leaves the view alone and only starts a visible fetch for
     * the position.
     */
    void showAt(Long positionMs);

    void start(Long positionMs);

    void setPlayerSize(int height, int width);

    void resume(Long positionMs);

    boolean onTouchEvent(MotionEvent event);

    void updateTime(Long positionMs);

    void release();

    void pause();

    void stop();

    void setMultiWindowMode(boolean multiWindowMode);

    /**
     * flag is the player view's size type (DanmakuViewSizeChangeEvent).
     */
    void setRenderFlag(int flag);

    void hide();

    /**
     * Same pause, hide and fetch cancel as hide in the implementation, but through the view's
     * hideWithoutClear.
     */
    void hideWithoutClear();

    void showFPS(boolean show);

    boolean isShowing();

    void enableDanmakuDrawingCache(boolean enable);

    void enableHardwareAccelerated(boolean enable);

    void enableNativeBitmap(boolean enable);

    void setOnDanmakuClickListener(DanmakuView2.OnDanmakuClickListener listener);

    void setDanmakuPathListener(IDanmakuPathListener listener);

    void removeDanmakuClickListener();

    void setDanmakuMask(IDanmakuMask mask);

    void setTouchFlag(boolean enable);

    DanmakuPerformanceMonitor getPerformanceMonitor();

    void addDanmaku(BaseDanmaku danmaku);

    void addDanmakuImmediately(BaseDanmaku danmaku);

    void addDanmakus(DanmakuList danmakuList);

    void invalidateDanmaku(BaseDanmaku danmaku, boolean requestRender);

    void refreshDanmaku(BaseDanmaku danmaku);

    void clear();

    void seekTo(Long positionMs);

    void show(Long positionMs);

    void capture(CaptureCallback captureCallback);

    void setVisible(boolean showDanmaku);

    long getCurrentTime();

    /**
     * The implementation forwards both arguments to the draw callback given to attachContext and
     * ignores the call before that.
     */
    void notifyDanmakuState(boolean state, DanmakuList danmakus);
}
