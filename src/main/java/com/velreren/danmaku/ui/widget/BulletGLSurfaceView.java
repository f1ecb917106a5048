/*
 * Renders bullet comments over video with a native bullet engine on a GLSurfaceView, driven by a
 * DrawHandler that runs on its own looper. prepare or start builds the DrawHandler and engine in
 * setupDrawing. start then launches the engine and a one-second refresh task, and drawDanmakus
 * requests GL frames that onDrawFrame turns into engine renders, mask drawing and optional pixel
 * captures. The view lock guards the engine and handler between the GL thread and callers, and
 * teardown stops the engine before releasing it under that lock. Volatile flags tell the GL thread
 * whether the surface exists, whether the engine runs and whether the engine has been given the
 * surface.
 */
package com.velreren.danmaku.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.velreren.danmaku.bullet.BulletEngine;
import com.velreren.danmaku.contract.contants.IDanmakuMask;
import com.velreren.danmaku.contract.contants.IDanmakuPathListener;
import com.velreren.danmaku.controller.DanmakuPerformanceMonitor;
import com.velreren.danmaku.controller.DanmakuPlayerControl;
import com.velreren.danmaku.controller.DanmakuView2;
import com.velreren.danmaku.controller.DrawHandler;
import com.velreren.danmaku.danmaku.custom.DanmakuMaskDrawer;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DanmakuList;
import com.velreren.danmaku.danmaku.model.ICanvas;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;
import com.velreren.danmaku.danmaku.model.android.DanmakuDisplayer;
import com.velreren.danmaku.danmaku.parser.BaseDanmakuParser;
import com.velreren.danmaku.danmaku.util.BitmapUtil;
import com.velreren.multilink.turbo.LogUtil2;
import com.velreren.danmaku.danmaku.util.TimeUtil;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Most playback controls forward to the DrawHandler and then the engine, and do nothing while
 * either is null, so calls made before prepare are dropped instead of failing.
 */
public class BulletGLSurfaceView extends GLSurfaceView implements DanmakuView2, DanmakuPlayerControl {
    /**
     * Value 0 gives a new HandlerThread at priority 0; createLooper maps the other values.
     */
    protected int drawingThreadType;
    private BulletEngine bulletEngine;
    private TouchHelper touchHelper;
    private OnDanmakuClickListener clickListener;
    private boolean drawingCacheEnabled;
    private DrawHandler.DrawCallback drawCallback;
    private boolean visible;
    /**
     * Set by both the SurfaceHolder callback and the renderer's onSurfaceCreated and cleared in
     * surfaceDestroyed; it is read across threads, hence volatile.
     */
    private volatile boolean surfaceReady;
    private boolean touchEnabled;
    private DanmakuRenderer renderer;
    private BaseDanmakuParser parser;
    private DanmakuContext danmakuContext;
    private DrawHandler drawHandler;
    private DanmakuDisplayer drawConfig;
    private HandlerThread drawThread;
    /**
     * Milliseconds taken by the last engine render, returned by drawDanmakus; it is 16 until a
     * frame has been timed.
     */
    private long lastDrawDuration;
    private IDanmakuPathListener pathListener;
    private DanmakuMaskDrawer maskDrawer;
    /**
     * Set by clear and consumed in onDrawFrame only on a frame where the view is not shown.
     */
    private boolean clearPending;
    private SurfaceHolder surfaceHolder;
    /**
     * True from construction until start launches the engine, and again after teardown; while it
     * is set the GL thread skips engine rendering and drawLoop exits.
     */
    private volatile boolean engineStopped;
    /**
     * Whether the engine holds the current Surface; it is reset when the surface goes away so the
     * next frame binds it again.
     */
    private volatile boolean engineSurfaceSet;
    private Runnable refreshTask;
    /**
     * Frames asked for by drawDanmakus versus frames actually run by onDrawFrame, logged together
     * when a stall is detected.
     */
    private long requestedFrames;
    private long drawnFrames;
    /**
     * stuckSuspected is armed by drawDanmakus and cleared by every drawn frame; stuckReported
     * limits the stack log to one.
     */
    private boolean stuckSuspected;
    private boolean stuckReported;
    /**
     * Surface size from onSurfaceChanged, used to size the capture buffer, bitmap and flip.
     */
    private int surfaceWidth;
    /**
     * Capture state: captureRequested is set by capture and cleared by the GL thread, and the
     * buffer, bitmap and callback are handed to one capture thread and then nulled.
     */
    private ByteBuffer pixelBuffer;
    private volatile boolean captureRequested;
    private CaptureCallback captureCallback;
    private Bitmap captureBitmap;
    private int surfaceHeight;
    private LinkedList<Long> frameTimestamps;

    /**
     * Both constructors set the same defaults before initView: shown, touch on, drawing cache flag
     * on, engine stopped, no capture pending.
     */
    public BulletGLSurfaceView(Context context) {
        super(context);
        drawingThreadType = 0;
        drawingCacheEnabled = true;
        visible = true;
        touchEnabled = true;
        lastDrawDuration = 16L;
        clearPending = false;
        engineStopped = true;
        engineSurfaceSet = false;
        stuckSuspected = false;
        stuckReported = false;
        captureRequested = false;
        initView();
    }

    public BulletGLSurfaceView(Context context, AttributeSet attr) {
        super(context, attr);
        drawingThreadType = 0;
        drawingCacheEnabled = true;
        visible = true;
        touchEnabled = true;
        lastDrawDuration = 16L;
        clearPending = false;
        engineStopped = true;
        engineSurfaceSet = false;
        stuckSuspected = false;
        stuckReported = false;
        captureRequested = false;
        initView();
    }

    private void initView() {
        // Puts this surface above a video surface in the same window and turns off the view
        // drawing cache, since all content comes from GL.
        setZOrderMediaOverlay(true);
        setWillNotCacheDrawing(true);
        setDrawingCacheEnabled(false);
        // GLES 2 context with 8 bits per colour channel plus alpha, a 16-bit depth buffer and no
        // stencil.
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(-3);
        // The renderer is kept in a field so teardown can queue its drawLoop onto the GL thread.
        setRenderer(renderer = new DanmakuRenderer());
        setRenderMode(0);
        surfaceHolder = getHolder();
    }

    private boolean isLandscape() {
        // Returns false when resources are unavailable, which turns off the landscape-only mask
        // layout step in onDrawFrame.
        Resources resources = getResources();
        return resources != null && resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private void setupDrawing() {
        // The handler is built once and reused; its looper comes from createLooper, which also
        // quits any earlier draw thread.
        if (drawHandler == null) {
            drawHandler = new DrawHandler(createLooper(drawingThreadType), this, visible);
            drawHandler.setDisplayer(drawConfig);
        }
        // The engine needs the parser config for its library and font paths. If initEngine fails
        // the field stays null and the view runs on the DrawHandler alone, so start posts no
        // refresh task and touch goes to the default handling.
        if (bulletEngine == null && danmakuContext != null && danmakuContext.getParserConfig() != null) {
            String libPath = danmakuContext.getParserConfig().getSoPath();
            String fontPath = danmakuContext.getParserConfig().getFontPath();
            bulletEngine = new BulletEngine(getContext(), libPath, fontPath);
            if (!bulletEngine.initEngine())
                bulletEngine = null;
        }
        // Passed even when null, so the handler always sees the same engine state as this view.
        drawHandler.setBulletEngine(bulletEngine);
        drawHandler.setConfig(danmakuContext);
        drawHandler.setParser(parser);
        drawHandler.setCallback(drawCallback);
        drawHandler.prepare();
        // Runs on the draw looper and reposts itself every 1000 ms, and only pokes a frame when
        // the view is shown and the engine holds the surface. A new instance is made on each
        // setup, so teardown removes the current one.
        refreshTask = new Runnable() {
            @Override
            public void run() {
                if (isShown() && engineSurfaceSet) {
                    drawFrame();
                }
                if (drawHandler != null) {
                    drawHandler.postDelayed(this, 1000L);
                }
            }
        };
    }

    private void teardown() {
        // Stopping the refresh first keeps it from reaching an engine that is about to be
        // released.
        if (refreshTask != null && drawHandler != null) {
            drawHandler.removeCallbacks(refreshTask);
        }
        if (bulletEngine != null) {
            // drawLoop runs on the GL thread and renders until engineStopped is set just below. It
            // and the release both take the view lock, so releaseEngine cannot run in the middle
            // of renderFrame.
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    renderer.drawLoop();
                }
            });
            bulletEngine.stopEngine();
            // Set before the locked release, so onDrawFrame and drawLoop, which read it under that
            // lock, stop using the engine.
            engineStopped = true;
            synchronized (BulletGLSurfaceView.this) {
                bulletEngine.releaseEngine();
                bulletEngine = null;
                engineSurfaceSet = false;
            }
            // The touch helper was built around this engine, so it is dropped; start builds a new
            // one.
            touchHelper = null;
        }
        if (drawHandler != null) {
            // A dead draw thread cannot handle a quit, so its looper is quit directly; with a live
            // thread, or no draw thread as with the main looper, DrawHandler.quit is used.
            if (drawThread != null && !drawThread.isAlive()) {
                drawHandler.looper.quit();
                drawHandler.looper = null;
            } else {
                drawHandler.quit();
            }
            // Nulled under the lock that surfaceChanged holds while notifying the handler.
            synchronized (BulletGLSurfaceView.this) {
                drawHandler = null;
            }
        }
        if (drawThread != null) {
            drawThread = null;
        }
    }

    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext danmakuContext) {
        this.danmakuContext = danmakuContext;
        this.parser = parser;
        setupDrawing();
    }

    @Override
    public void start() {
        start(0L);
    }

    @Override
    public void start(long l) {
        if (drawHandler == null) {
            setupDrawing();
        } else if (surfaceReady && drawHandler.isPrepared()) {
            drawHandler.removeCallbacksAndMessages(null);
        }
        drawHandler.obtainMessage(1, Long.valueOf(l)).sendToTarget();
        if (bulletEngine != null) {
            drawHandler.post(refreshTask);
        }
        // engineStopped keeps the engine from being started twice; after teardown it is true
        // again, so a restart starts the new engine.
        if (bulletEngine != null && engineStopped) {
            bulletEngine.startEngine();
            if (touchHelper == null) {
                touchHelper = TouchHelperFactory.create(this, bulletEngine);
            }
            engineStopped = false;
        }
    }

    private void drawFrame() {
        if (drawHandler != null) {
            drawHandler.refreshFrame();
        }
    }

    @Override
    public void showFPS(boolean isShow) {

    }

    @Override
    public void enableDanmakuDrawingCache(boolean isEnable) {
        this.drawingCacheEnabled = isEnable;
    }

    @Override
    public boolean isViewReady() {
        return surfaceReady;
    }

    public View getView() {
        return this;
    }

    @Override
    public void show() {
        showAndResumeDrawTask(null);
    }

    @Override
    public void showAndResumeDrawTask(Long showTime) {
        visible = true;
        if (drawHandler == null)
            return;
        drawHandler.showDanmakus(showTime);
        if (bulletEngine != null) {
            bulletEngine.setVisible(true);
        }
    }

    @Override
    public void hide() {
        visible = false;
        if (drawHandler == null) {
            return;
        }
        drawHandler.hideDanmakus(false);
        if (bulletEngine != null) {
            bulletEngine.setVisible(false);
        }
    }

    @Override
    public long hideAndPauseDrawTask() {
        visible = false;
        if (drawHandler == null) {
            return 0L;
        }
        if (bulletEngine != null) {
            bulletEngine.setVisible(false);
            bulletEngine.pauseEngine();
        }
        return drawHandler.hideDanmakus(true);
    }

    @Override
    public void hideWithoutClear() {
        visible = false;
        if (drawHandler == null)
            return;
        drawHandler.hideDanmakusWithoutClear(false);
        if (bulletEngine != null) {
            bulletEngine.setVisible(false);
        }
    }

    @Override
    public boolean isShown() {
        // The local flag and the view hierarchy must both say shown; refreshTask, drawDanmakus,
        // getTouchHelper and the clear step in onDrawFrame depend on this.
        return visible && super.isShown();
    }

    @Override
    public void setPlayerSize(int width, int height) {
        maskDrawer.setPlayerSize(width, height);
    }

    @Override
    public void setDanmakuPathListener(IDanmakuPathListener pathlistener) {
        pathListener = pathlistener;
        if (maskDrawer != null) {
            maskDrawer.setPathListener(pathlistener);
            pathlistener.updateVideoSize(maskDrawer.getVideoSize());
        }
    }

    @Override
    public void enableHardwareAccelerated(boolean enabled) {

    }

    @Override
    public void enableNativeBitmap(boolean enabled) {

    }

    @Override
    public void updateSize(int thresholdHeight) {
        if (maskDrawer != null) {
            maskDrawer.updateSize(thresholdHeight);
        }
    }

    @Override
    public void setTouchFlag(boolean enabled) {
        touchEnabled = enabled;
    }

    @Override
    public void removeAllDanmakus(boolean isClearByCache) {
        if (drawHandler != null) {
            drawHandler.removeAllDanmakus(isClearByCache);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!visible || !touchEnabled) {
            return super.onTouchEvent(event);
        }
        boolean handled = false;
        if (touchHelper != null && bulletEngine != null && !engineStopped) {
            handled = touchHelper.onTouchEvent(event);
        }
        if (handled) {
            return handled;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void addDanmaku(BaseDanmaku baseDanmaku) {
        if (drawHandler != null) {
            drawHandler.addDanmaku(baseDanmaku, false);
        }
    }

    @Override
    public void addDanmakuImmediately(BaseDanmaku baseDanmaku) {
        if (drawHandler != null) {
            drawHandler.addDanmaku(baseDanmaku, true);
        }
    }

    @Override
    public void addDanmakus(DanmakuList danmakuList) {
        if (drawHandler != null) {
            drawHandler.addDanmakus(danmakuList);
        }
    }

    @Override
    public void invalidateDanmaku(BaseDanmaku baseDanmaku, boolean isRefreshBitmap) {
        if (drawHandler != null) {
            drawHandler.invalidateDanmaku(baseDanmaku, isRefreshBitmap);
        }
    }

    @Override
    public void clear() {
        if (!isViewReady() || surfaceHolder == null) {
            return;
        }
        clearPending = true;
        requestRender();
        if (bulletEngine != null) {
            bulletEngine.clearBullets();
        }
    }

    @Override
    public void clearDanmakusOnScreen() {
        if (drawHandler != null) {
            drawHandler.clearDanmakusOnScreen();
        }
        if (bulletEngine != null) {
            bulletEngine.clearBullets();
        }
    }

    @Override
    public void pause() {
        if (drawHandler != null) {
            drawHandler.pause();
        }
        if (bulletEngine != null) {
            bulletEngine.pauseEngine();
        }
    }

    @Override
    public void resume() {
        if (getRenderMode() == 1) {
            setRenderMode(0);
        }
        if (drawHandler != null && drawHandler.isPrepared()) {
            drawHandler.resume();
        } else if (drawHandler == null) {
            restart();
        }
        if (bulletEngine != null) {
            bulletEngine.resumeEngine();
        }
    }

    @Override
    public void seekTo(Long aLong) {
        if (drawHandler != null) {
            drawHandler.seekTo(aLong);
        }
        if (bulletEngine != null) {
            bulletEngine.resumeEngine();
            bulletEngine.setVisible(true);
            bulletEngine.clearBullets();
            bulletEngine.clearWaiting();
        }
    }

    @Override
    public void refreshDanmaku(BaseDanmaku baseDanmaku) {
        if (isPaused()) {
            setRenderMode(1);
        }
        if (drawHandler != null) {
            drawHandler.refreshDanmaku(baseDanmaku);
        }
    }

    @Override
    public void release() {
        destroy();
        if (frameTimestamps != null)
            frameTimestamps.clear();
        BitmapUtil.clearCache();
    }

    public void destroy() {
        teardown();
    }

    public DanmakuContext getConfig() {
        if (drawHandler == null) {
            return null;
        }
        return drawHandler.getConfig();
    }

    @Override
    public long getCurrentTime() {
        if (drawHandler != null) {
            return drawHandler.getCurrentTime();
        }
        return 0L;
    }

    @Override
    public DanmakuList getCurrentVisibleDanmakus() {
        if (drawHandler != null) {
            return drawHandler.getCurrentVisibleDanmakus();
        }
        return null;
    }

    @Override
    public DanmakuPerformanceMonitor getPerformanceMonitor() {
        if (drawHandler != null) {
            return drawHandler.getPerformanceMonitor();
        }
        return null;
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
    public void setDanmakuMask(IDanmakuMask danmakuMask) {
        maskDrawer = new DanmakuMaskDrawer(danmakuMask, getContext(), bulletEngine);
        maskDrawer.init();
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

    public Thread getDrawThread() {
        return drawThread;
    }

    @Override
    public boolean isPaused() {
        if (drawHandler != null) {
            return drawHandler.isStopped();
        }
        return false;
    }

    @Override
    public boolean isDanmakuDrawingCacheEnabled() {
        return drawingCacheEnabled;
    }

    @Override
    public TouchHelper getTouchHelper() {
        if (isShown())
            return touchHelper;
        return null;
    }

    @Override
    public long drawDanmakus() {
        if (!isShown())
            return -1L;
        requestRender();
        if (requestedFrames % 600L == 0L) {
            // No frame was drawn since the last check: log the GL thread's stack once.
            if (stuckSuspected && !stuckReported) {
                StringBuilder st = new StringBuilder();
                for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
                    // The GL thread is found by the name onSurfaceCreated gives it.
                    if (!"DanmakuGLThread".equals(entry.getKey().getName())) {
                        continue;
                    }
                    for (StackTraceElement stackTraceElement : entry.getValue()) {
                        st.append(stackTraceElement.getClassName() + "." + stackTraceElement.getMethodName() + "(" + stackTraceElement.getFileName() + ":" + stackTraceElement.getLineNumber() + ")\n");
                    }
                    break;
                }
                // Never reset, so the stack is logged at most once per view.
                stuckReported = true;
                LogUtil2.log("BulletGLView", "danmaku stuck, request %d frames, draw %d frames, stack %s", new Object[]{this.requestedFrames, this.drawnFrames, st.toString()});
            }
            stuckSuspected = true;
        }
        // Counted after the check, so the first call, at count 0, only arms the flag.
        requestedFrames++;
        return lastDrawDuration;
    }

    public void setDisplayerAlpha(float alpha) {
        if (getConfig() != null) {
            getConfig().setDisplayerAlpha(alpha);
            requestRender();
        }
    }

    public void setDrawingThreadType(int drawingThreadType) {
        this.drawingThreadType = drawingThreadType;
    }

    public void restart() {
        destroy();
        start();
    }

    protected Looper createLooper(int type) {
        if (drawThread != null) {
            drawThread.quit();
            drawThread = null;
        }
        // Type 1 uses the main thread. Types 2 and 3 get priorities -8 and 19 and any other type
        // gets 0, passed to HandlerThread as is; type 3, for example, yields a thread named DFM
        // Handler Thread #19.
        if (type == 1) {
            return Looper.getMainLooper();
        } else {
            int priority = 0;
            switch (type) {
                case 2:
                    priority = -8;
                    break;
                case 3:
                    priority = 19;
                    break;
            }
            String name = "DFM Handler Thread #" + priority;
            drawThread = new HandlerThread(name, priority);
            drawThread.start();
            // getLooper blocks until the new thread has prepared its looper.
            return drawThread.getLooper();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        // The holder is kept because onDrawFrame takes its Surface for the engine.
        surfaceReady = true;
        surfaceHolder = holder;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.surfaceChanged(holder, format, width, height);
        // Holds the view lock so teardown cannot null the handler between the check and the call.
        synchronized (this) {
            if (drawHandler != null) {
                drawHandler.notifyDisplaySizeChanged(width, height);
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        // Clearing engineSurfaceSet makes the next onDrawFrame give the new Surface to the engine.
        surfaceReady = false;
        engineSurfaceSet = false;
        synchronized (this) {
            return;
        }
    }

    @Override
    public boolean isHardwareAccelerated() {
        return false;
    }

    private class DanmakuRenderer implements Renderer {
        // Keeps rendering engine frames until the engine is stopped or released.
        public void drawLoop() {
            // The view lock is held only around each renderFrame, so other threads can take it
            // between frames; the 10 ms sleep caps this at roughly 100 frames per second.
            while (true) {
                synchronized (BulletGLSurfaceView.this) {
                    if (engineStopped || bulletEngine == null)
                        break;
                    bulletEngine.renderFrame();
                }
                try {
                    Thread.sleep(10L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            surfaceReady = true;
            // drawDanmakus looks up this name to log the GL thread's stack.
            Thread.currentThread().setName("DanmakuGLThread");
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            // The viewport is only updated when an engine exists; the size is stored either way
            // for captures.
            if (bulletEngine != null)
                bulletEngine.updateViewport(0, 0, width, height);
            surfaceWidth = width;
            surfaceHeight = height;
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            // The whole frame runs under the view lock shared with teardown and drawLoop.
            synchronized (BulletGLSurfaceView.this) {
                // The capture flag is read once, so the alpha choice and the readback agree within
                // one frame.
                boolean forCapture = captureRequested;
                drawnFrames++;
                stuckSuspected = false;
                if (drawHandler != null) {
                    DanmakuPerformanceMonitor monitor = drawHandler.getPerformanceMonitor();
                    if (monitor != null) {
                        monitor.onFrameStart(System.nanoTime());
                    }
                }
                // Binds the Surface once after each surface creation or teardown.
                if (!engineSurfaceSet && bulletEngine != null) {
                    bulletEngine.setSurface(surfaceHolder.getSurface());
                    engineSurfaceSet = true;
                }
                // When a clear is pending and the view is hidden, this frame calls clear, which
                // requests another frame and empties the engine, and then drops the flag; when
                // shown, the frame renders as usual and the flag stays set.
                if (clearPending && !isShown()) {
                    clear();
                    clearPending = false;
                } else if (!engineStopped && bulletEngine != null) {
                    long drawStartTime = TimeUtil.currentTime();
                    DanmakuContext config = getConfig();
                    if (config != null) {
                        // Opacity is the lower of transparency and displayer alpha on a 0 to 255
                        // scale, mapped to 0 to 1; transparency 200 with displayer alpha 128 gives
                        // 128/255, about 0.50.
                        int alpha = config.getTransparency();
                        if (alpha > config.getDisplayerAlpha()) {
                            alpha = config.getDisplayerAlpha();
                        }
                        // A capture uses the transparency alone, so with the same numbers it
                        // renders at 200/255, about 0.78.
                        if (forCapture) {
                            alpha = config.getTransparency();
                        }
                        bulletEngine.setOpacity(((float) alpha) / 255.0f);
                    }
                    // Clears to fully transparent so the video below shows through.
                    GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
                    GLES20.glClear(16384);
                    if (maskDrawer != null) {
                        maskDrawer.draw((ICanvas) null);
                        // The mask layout is re-applied every frame only while shown, on Android Q
                        // or later, in landscape, and with either the mask fix setting on or a
                        // fixed device-brand match.
                        if (danmakuContext != null && visible && (danmakuContext.isMaskFixEnabled() || "Xiaomi".equalsIgnoreCase(Build.BRAND)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && isLandscape()) {
                            maskDrawer.updateLayout(danmakuContext.getDisplayer().getWidth(), danmakuContext.getDisplayer().getHeight(), danmakuContext.getMaskOffsetX(), danmakuContext.getMaskOffsetY());
                        }
                        if (pathListener != null) {
                            pathListener.updatePath();
                        }
                    }
                    bulletEngine.renderPreview();
                    lastDrawDuration = TimeUtil.currentTime() - drawStartTime;
                    if (forCapture) {
                        // With no known surface size the request is dropped and this frame ends
                        // without a callback.
                        if (surfaceHeight == 0 || surfaceWidth == 0) {
                            captureRequested = false;
                            return;
                        }
                        if (pixelBuffer == null) {
                            // The buffer holds four bytes per pixel (RGBA), e.g. 1080x1920 gives
                            // 8,294,400 bytes. Each capture takes its own buffer and bitmap
                            // along with its callback.
                            pixelBuffer = ByteBuffer.allocate(surfaceWidth * surfaceHeight * 4);
                        }
                        if (captureBitmap == null) {
                            captureBitmap = Bitmap.createBitmap(surfaceWidth, surfaceHeight, Bitmap.Config.ARGB_8888);
                        }
                        pixelBuffer.rewind();
                        // Reads the whole surface after rendering. GL returns the bottom row
                        // first, which is why the copy is flipped later.
                        GLES20.glReadPixels(0, 0, surfaceWidth, surfaceHeight, 6408, 5121, pixelBuffer);
                        captureRequested = false;
                        final ByteBuffer buffer = pixelBuffer;
                        final Bitmap bitmap = captureBitmap;
                        final CaptureCallback callback = captureCallback;
                        // Nulling the fields lets the next capture allocate fresh objects while
                        // this thread still owns these.
                        captureCallback = null;
                        captureBitmap = null;
                        pixelBuffer = null;
                        // Asks for another frame, drawn with the normal alpha, since this frame
                        // used the transparency alone.
                        requestRender();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The copy and flip run off the GL thread on this capture's own
                                // buffer, bitmap and callback.
                                buffer.rewind();
                                bitmap.copyPixelsFromBuffer(buffer);
                                if (callback != null) {
                                    callback.onSuccess(flipBitmap(bitmap));
                                }
                            }
                        }).start();
                    }
                }
                return;
            }
        }
    }

    private Bitmap flipBitmap(Bitmap bitmap) {
        // A y scale of -1 mirrors the image vertically, so rows come out top first; the size used
        // is the surface size current at the time of the flip.
        Matrix matrix = new Matrix();
        matrix.postScale(1.0F, -1.0F);
        return Bitmap.createBitmap(bitmap, 0, 0, surfaceWidth, surfaceHeight, matrix, true);
    }

    @Override
    public void capture(final CaptureCallback callback) {
        captureRequested = true;
        captureCallback = callback;
        requestRender();
    }
}
