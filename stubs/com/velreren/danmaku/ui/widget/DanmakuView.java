/* Stand-in for the danmaku engine's plain view renderer (the engine and its renderers are not rebuilt): a View that runs the engine's draw loop (DrawHandler) on its own thread and hands it the danmaku, the time and the show/hide/seek commands; it draws nothing itself. */
package com.velreren.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.HandlerThread;
import android.view.View;

import com.velreren.danmaku.contract.contants.IDanmakuMask;
import com.velreren.danmaku.contract.contants.IDanmakuPathListener;
import com.velreren.danmaku.controller.DanmakuPerformanceMonitor;
import com.velreren.danmaku.controller.DanmakuPlayerControl;
import com.velreren.danmaku.controller.DanmakuView2;
import com.velreren.danmaku.controller.DrawHandler;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DanmakuList;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;
import com.velreren.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View implements DanmakuView2, DanmakuPlayerControl {
    private DrawHandler drawHandler;
    private HandlerThread drawThread;
    private BaseDanmakuParser parser;
    private DanmakuContext danmakuContext;
    private DrawHandler.DrawCallback drawCallback;
    private OnDanmakuClickListener clickListener;
    private boolean visible = true;
    private boolean drawingCacheEnabled = true;

    public DanmakuView(Context context) {
        super(context);
    }

    private DrawHandler handler() {
        if (drawHandler == null) {
            drawThread = new HandlerThread("DanmakuView");
            drawThread.start();
            drawHandler = new DrawHandler(drawThread.getLooper(), this, visible);
            drawHandler.setConfig(danmakuContext);
            drawHandler.setParser(parser);
            drawHandler.setCallback(drawCallback);
            drawHandler.prepare();
        }
        return drawHandler;
    }

    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext danmakuContext) {
        this.parser = parser;
        this.danmakuContext = danmakuContext;
        handler();
    }

    @Override
    public void start() {
        start(0L);
    }

    @Override
    public void start(long position) {
        handler().obtainMessage(DrawHandler.START, Long.valueOf(position)).sendToTarget();
    }

    @Override
    public void pause() {
        if (drawHandler != null) {
            drawHandler.pause();
        }
    }

    @Override
    public void resume() {
        handler().resume();
    }

    @Override
    public void seekTo(Long position) {
        handler().seekTo(position);
    }

    @Override
    public void release() {
        if (drawHandler != null) {
            drawHandler.quit();
            drawHandler = null;
        }
        if (drawThread != null) {
            drawThread.quitSafely();
            drawThread = null;
        }
    }

    @Override
    public boolean isPaused() {
        return drawHandler != null && drawHandler.isStopped();
    }

    @Override
    public void show() {
        showAndResumeDrawTask(null);
    }

    @Override
    public void showAndResumeDrawTask(Long position) {
        visible = true;
        setVisibility(VISIBLE);
        handler().showDanmakus(position);
    }

    @Override
    public void hide() {
        visible = false;
        setVisibility(INVISIBLE);
        if (drawHandler != null) {
            drawHandler.hideDanmakus(false);
        }
    }

    @Override
    public long hideAndPauseDrawTask() {
        visible = false;
        setVisibility(INVISIBLE);
        return drawHandler == null ? 0L : drawHandler.hideDanmakus(true);
    }

    @Override
    public void hideWithoutClear() {
        visible = false;
        setVisibility(INVISIBLE);
        if (drawHandler != null) {
            drawHandler.hideDanmakusWithoutClear(false);
        }
    }

    @Override
    public boolean isShown() {
        return visible && super.isShown();
    }

    @Override
    public void showFPS(boolean show) {
    }

    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
        drawingCacheEnabled = enable;
    }

    @Override
    public void enableHardwareAccelerated(boolean enable) {
    }

    @Override
    public void enableNativeBitmap(boolean enable) {
    }

    @Override
    public void setPlayerSize(int width, int height) {
    }

    @Override
    public void updateSize(int thresholdHeight) {
    }

    @Override
    public void setTouchFlag(boolean enable) {
    }

    @Override
    public void addDanmaku(BaseDanmaku danmaku) {
        handler().addDanmaku(danmaku, false);
    }

    @Override
    public void addDanmakuImmediately(BaseDanmaku danmaku) {
        handler().addDanmaku(danmaku, true);
    }

    @Override
    public void addDanmakus(DanmakuList danmakuList) {
        handler().addDanmakus(danmakuList);
    }

    @Override
    public void invalidateDanmaku(BaseDanmaku danmaku, boolean refreshBitmap) {
        if (drawHandler != null) {
            drawHandler.invalidateDanmaku(danmaku, refreshBitmap);
        }
    }

    @Override
    public void refreshDanmaku(BaseDanmaku danmaku) {
        if (drawHandler != null) {
            drawHandler.refreshDanmaku(danmaku);
        }
    }

    @Override
    public void removeAllDanmakus(boolean clearOnScreen) {
        if (drawHandler != null) {
            drawHandler.removeAllDanmakus(clearOnScreen);
        }
    }

    @Override
    public void clearDanmakusOnScreen() {
        if (drawHandler != null) {
            drawHandler.clearDanmakusOnScreen();
        }
    }

    @Override
    public long getCurrentTime() {
        return drawHandler == null ? 0L : drawHandler.getCurrentTime();
    }

    @Override
    public DanmakuList getCurrentVisibleDanmakus() {
        return drawHandler == null ? null : drawHandler.getCurrentVisibleDanmakus();
    }

    @Override
    public DanmakuPerformanceMonitor getPerformanceMonitor() {
        return drawHandler == null ? null : drawHandler.getPerformanceMonitor();
    }

    @Override
    public void setOnDanmakuClickListener(OnDanmakuClickListener listener) {
        clickListener = listener;
    }

    @Override
    public OnDanmakuClickListener getOnDanmakuClickListener() {
        return clickListener;
    }

    @Override
    public void removeDanmakuClickListener() {
        clickListener = null;
    }

    @Override
    public TouchHelper getTouchHelper() {
        return null;
    }

    @Override
    public void setDanmakuMask(IDanmakuMask danmakuMask) {
    }

    @Override
    public void setDanmakuPathListener(IDanmakuPathListener pathListener) {
    }

    @Override
    public void setViewId(int viewId) {
        setId(viewId);
    }

    @Override
    public void setCallback(DrawHandler.DrawCallback drawCallback) {
        this.drawCallback = drawCallback;
        if (drawHandler != null) {
            drawHandler.setCallback(drawCallback);
        }
    }

    @Override
    public void capture(CaptureCallback callback) {
        if (callback == null) {
            return;
        }
        if (getWidth() <= 0 || getHeight() <= 0) {
            callback.onFail("view not laid out");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        callback.onSuccess(bitmap);
    }

    /**
     * The draw loop has taken the parser's danmaku (prepare was called).
     */
    public boolean isPrepared() {
        return drawHandler != null && drawHandler.isPrepared();
    }

    @Override
    public boolean isViewReady() {
        return isAttachedToWindow();
    }

    @Override
    public long drawDanmakus() {
        if (!isShown()) {
            return -1L;
        }
        postInvalidate();
        return 16L;
    }

    @Override
    public void clear() {
        postInvalidate();
    }

    @Override
    public boolean isDanmakuDrawingCacheEnabled() {
        return drawingCacheEnabled;
    }
}
