/*
 * Renders danmaku through OpenGL ES 2 on a transparent surface layered above media, pairing a
 * DrawHandler, run on a looper chosen by drawingThreadType, with a BulletEngine that draws.
 * prepare stores the parser and context and builds the DrawHandler. startDrawing sends it a start
 * message, posts a once-per-second runnable that requests frames while shown, and starts the
 * engine. Frames are drawn on demand: requestFrame and drawDanmakus lead to onDrawFrame, which
 * hands the surface to the engine on first draw, applies alpha and mask, and calls renderFront.
 * State touched by the GL thread is guarded by synchronizing on the view, and releaseDrawing tears
 * down the periodic task, engine and handler in that order.
 */
package com.iqiyi.acg.comic.creader.danmaku.ui.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.iqiyi.acg.comic.creader.barrage.mask.source.MaskSource;
import com.iqiyi.acg.comic.creader.danmaku.bullet.BulletEngine;
import com.iqiyi.acg.comic.creader.danmaku.bullet.BulletImageFactory;
import com.iqiyi.acg.comic.creader.danmaku.controller.DanmakuDrawerView;
import com.iqiyi.acg.comic.creader.danmaku.controller.DanmakuSource;
import com.iqiyi.acg.comic.creader.danmaku.controller.DanmakuView;
import com.iqiyi.acg.comic.creader.danmaku.controller.DrawHandler;
import com.iqiyi.acg.comic.creader.danmaku.controller.PerformanceMonitor;
import com.iqiyi.acg.comic.creader.danmaku.danmaku.custom.BulletMask;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;
import com.iqiyi.acg.comic.creader.danmaku.danmaku.model.android.FlagSource;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DanmakuList;
import com.velreren.danmaku.danmaku.parser.BaseDanmakuParser;
import com.velreren.danmaku.danmaku.util.BitmapUtil;
import com.iqiyi.acg.comic.creader.danmaku.danmaku.util.TimeUtil;

import java.util.LinkedList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * OpenGL渲染弹幕的SurfaceView
 */

public class BulletGLSurfaceView extends GLSurfaceView implements DanmakuDrawerView, DanmakuView {

    // 子线程Handler
    private DrawHandler drawHandler;

    /**
     * When null, startDrawing neither posts the periodic task nor starts an engine, and
     * onDrawFrame returns before rendering.
     */
    private BulletEngine bulletEngine;

    private TouchHelper touchHelper;

    private SurfaceHolder surfaceHolder;

    private GlRenderer renderer;

    private HandlerThread drawThread;

    private boolean drawingCacheEnabled = true;

    /**
     * Combined with the View's own shown state in isShown and also gates touch handling; cleared
     * by hide and hideAndPauseDrawTask, set by showAndResumeDrawTask.
     */
    private boolean visibleFlag = true;

    /**
     * Set by setTouchFlag; when false, onTouchEvent bypasses the TouchHelper.
     */
    private boolean touchEnabled = true;

    /**
     * Read by createLooper only when the DrawHandler is created, so it must be set before prepare
     * or startDrawing to have effect.
     */
    protected int drawingThreadType = 0;
    private DanmakuContext danmakuContext;
    private BaseDanmakuParser danmakuParser;

    // 上一帧的渲染耗时（默认16ms）
    private long frameInterval = 16;
    private LinkedList<Long> frameTimes;

    /**
     * Set by clear and consumed in onDrawFrame, which reruns clear on the GL thread when the view
     * is no longer shown.
     */
    private boolean clearRequested = false;

    /**
     * Volatile because the GL thread reads it in onDrawFrame and renderLoop while startDrawing and
     * releaseDrawing write it; starting true lets the first startDrawing start the engine.
     */
    private volatile boolean enginePaused = true;

    /**
     * False until onDrawFrame passes the surface to the engine; reset on surface destruction and
     * on release so the next frame attaches again.
     */
    private volatile boolean surfaceAttached = false;

    private FlagSource flagSource;

    private DanmakuDrawerView.DanmakuStyle clickListener;

    private DrawHandler.DrawHandlerCallback callback;

    private BulletMask danmakuMask;

    /**
     * Set when the surface or GL surface is created and cleared when destroyed; clear does nothing
     * while it is false.
     */
    private volatile boolean viewReady;

    /**
     * Built in initDrawHandler; reposts itself on the DrawHandler every second until
     * releaseDrawing removes it.
     */
    private Runnable periodicRunnable;

    public BulletGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BulletGLSurfaceView(Context context) {
        super(context);
        initView();
    }

    /**
     * Stored so that a DrawHandler created later also receives it in initDrawHandler.
     */
    @Override
    public void setCallback(DrawHandler.DrawHandlerCallback callback) {
        this.callback = callback;
        if (this.drawHandler != null) {
            this.drawHandler.setCallback(callback);
        }
    }
    @Override
    public boolean isHardwareAccelerated() {
        return false;
    }

    /**
     * Requests an RGBA8888 config with a 16-bit depth buffer and no stencil, plus a transparent
     * surface format, so content below shows through; RENDERMODE_WHEN_DIRTY means a frame is drawn
     * only after requestRender.
     */
    private void initView() {
        setZOrderMediaOverlay(true);
        setWillNotCacheDrawing(true);
        setDrawingCacheEnabled(false);
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        renderer = new GlRenderer();
        this.setRenderer(renderer);
        this.setRenderMode(RENDERMODE_WHEN_DIRTY);
        surfaceHolder = getHolder();
    }

    /**
     * initialization
     */
    private void initDrawHandler() {
        // An existing DrawHandler is reused, but engine, context, parser and callback are always
        // reapplied and the handler restarted, so prepare can be called again with a new parser or
        // context.
        if (drawHandler == null) {
            drawHandler = new DrawHandler(createLooper(drawingThreadType), this, visibleFlag);
            drawHandler.setFlagSource(flagSource);
        }
        if (bulletEngine == null) {
            // When no engine exists yet, the context's danmaku filter is cleared before the
            // context is handed to the handler.
            if (danmakuContext != null && danmakuContext.getDanmakuFilter() != null) {
                // 弹幕过滤
                danmakuContext.getDanmakuFilter().clearFilter();
            }
        }
        drawHandler.setBulletEngine(bulletEngine);
        drawHandler.setConfig(danmakuContext);
        drawHandler.setParser(danmakuParser);
        drawHandler.setCallback(callback);
        drawHandler.start();

        // Requests a frame only while shown with the surface attached, yet reposts itself every
        // second regardless, as long as a DrawHandler exists.
        periodicRunnable = new Runnable() {
            @Override
            public void run() {
                if (isShown() && surfaceAttached) {
                    requestFrame();
                }
                if (drawHandler != null) {
                    drawHandler.postDelayed(this, 1000L);
                }
            }
        };
    }

    public void startDrawing() {
        startDrawing(0L);
    }

    public void destroyDrawing() {
        releaseDrawing();
    }

    /**
     * The periodic task is removed first so it stops requesting frames. The engine is released and
     * nulled under the view lock so onDrawFrame never works with a half-released engine. The
     * DrawHandler is then stopped and nulled under the same lock.
     */
    private void releaseDrawing() {
        if (periodicRunnable != null && drawHandler != null) {
            drawHandler.removeCallbacks(periodicRunnable);
        }
        if (bulletEngine != null) {

            // Runs renderLoop on the GL thread; it keeps calling renderBack until enginePaused or
            // a null bulletEngine, both set just below, ends it.
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    renderer.renderLoop();
                }
            });
            bulletEngine.stopEngine();
            enginePaused = true;
            synchronized (this) {
                bulletEngine.releaseEngine();
                bulletEngine = null;
                surfaceAttached = false;
            }
            touchHelper = null;
            BulletImageFactory.clearCache();
        }
        if (drawHandler != null) {
            // With no separate draw thread (main looper) or a live one, stopDrawing is used; if
            // the draw thread has died, the handler's own thread is quit directly.
            if (drawThread == null || drawThread.isAlive()) {
                drawHandler.stopDrawing();
            } else {
                drawHandler.handlerThread.quit();
                drawHandler.handlerThread = null;
            }
            synchronized (this) {
                drawHandler = null;
            }
        }
        if (drawThread != null) {
            drawThread = null;
        }
    }

    private void requestFrame() {
        if (drawHandler != null) {
            drawHandler.requestRender();
        }
    }

    // 1: 主线程; 2: 高优先级线程; 3: 低优先级线程; 其他: 普通优先级线程
    protected Looper createLooper(int type) {
        // Any previous draw thread is quit first so at most one exists. Type 1 returns the main
        // looper and leaves drawThread null. Types 2 and 3 use priorities -8 and 19. Every other
        // value uses 0. The priority appears in the thread name, e.g. "DFM Handler Thread #-8".
        if (drawThread != null) {
            drawThread.quit();
            drawThread = null;
        }
        Looper looper;
        switch (type) {
            case 1:
                looper = Looper.getMainLooper();
                break;
            case 2: {
                int priority = -8;
                drawThread = new HandlerThread("DFM Handler Thread #" + priority, priority);
                drawThread.start();
                looper = drawThread.getLooper();
            }
            break;
            case 3: {
                int priority = 19;
                drawThread = new HandlerThread("DFM Handler Thread #" + priority, priority);
                drawThread.start();
                looper = drawThread.getLooper();
            }
            break;
            default: {
                int priority = 0;
                drawThread = new HandlerThread("DFM Handler Thread #" + priority, priority);
                drawThread.start();
                looper = drawThread.getLooper();
            }
            break;
        }
        return looper;
    }

    public View getView() {
        return this;
    }

    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        this.danmakuContext = config;
        this.danmakuParser = parser;
        initDrawHandler();
    }

    @Override
    public void addDanmaku(BaseDanmaku item) {
       if (drawHandler != null) {
           drawHandler.addDanmaku(item);
       }
    }
    @Override
    public void clearDanmakusOnScreen() {
        // Drops both the handler's danmakus and the bullets the engine is currently drawing.
        if (drawHandler != null) {
            drawHandler.clearDanmakus();
        }
        if (bulletEngine != null) {
            bulletEngine.clearAll();
        }
    }

    @Override
    public void removeAllDanmakus(boolean isClearDanmakusOnScreen) {
        if (drawHandler != null) {
            drawHandler.removeAllDanmakus(isClearDanmakusOnScreen);
        }
    }

    @Override
    public void release() {
        // Beyond destroyDrawing, also clears the frame-time list and the shared bitmap cache.
        destroyDrawing();
        if (frameTimes != null) {
            frameTimes.clear();
        }
        BitmapUtil.releaseCache();
    }
    @Override
    public boolean isViewReady() {
        return viewReady;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);

        viewReady = true;
        this.surfaceHolder = holder;
    }

    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
        drawingCacheEnabled = enable;
    }
    @Override
    public boolean isDanmakuDrawingCacheEnabled() {
        return drawingCacheEnabled;
    }

    @Override
    public void clear() {
        // Acts only once the surface exists: marks a pending clear, requests a frame so
        // onDrawFrame can handle it, and empties the engine right away.
        if (!isViewReady()) {
            return;
        }

        if (surfaceHolder != null) {
            clearRequested = true;
            requestRender();
            if (bulletEngine != null) {
                bulletEngine.clearAll();
            }
        }
    }
    @Override
    public long hideAndPauseDrawTask() {
        // Visibility is cleared even when there is no handler, in which case 0 is returned instead
        // of the result of setDrawingShown(false).
        visibleFlag = false;
        if (drawHandler == null) {
            return 0;
        }
        if (bulletEngine != null) {
            bulletEngine.setVisible(false);
            bulletEngine.pause2();
        }
        return drawHandler.setDrawingShown(false);
    }

    @Override
    public boolean isShown() {
        return visibleFlag && super.isShown();
    }

    @Override
    public void show() {
        showAndResumeDrawTask(null);
    }

    @Override
    public void setScreenFeeder(DanmakuSource source) {
        if (drawHandler != null) {
            drawHandler.setScreenFeeder(source);
        }
    }
    @Override
    public void hide() {
        // Unlike hideAndPauseDrawTask, hides the engine without pausing it.
        visibleFlag = false;
        if (drawHandler == null) {
            return;
        }
        drawHandler.setDrawingShown(false);
        if (bulletEngine != null) {
            bulletEngine.setVisible(false);
        }
    }
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.surfaceChanged(holder, format, width, height);
        // Runs under the view lock so it cannot overlap releaseDrawing nulling the handler.
        synchronized (this) {
            if (drawHandler != null) {
                drawHandler.updateSize(width, height);
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        viewReady = false;
        // Makes the next onDrawFrame hand a new surface to the engine.
        surfaceAttached = false;
        synchronized (this) {
        }
    }

    /**
     * @return 当前弹幕时间
     */
    @Override
    public long getCurrentTime() {
        if (drawHandler != null) {
            return drawHandler.getCurrentTime();
        }
        return 0;
    }

    @Override
    public DanmakuList getCurrentVisibleDanmakus() {
        if (drawHandler != null) {
            return drawHandler.getCurrentVisibleDanmakus();
        }
        return null;
    }

    /**
     * 请求渲染
     * @return 上一帧的渲染耗时，不可见时为-1
     */
    @Override
    public long drawDanmakus() {
        if (!isShown()) {
            return -1;
        }
        requestRender();

        // This is the duration of the previous onDrawFrame, since requestRender only schedules the
        // next one.
        return frameInterval;
    }

    /**
     * 发送开始消息给DrawHandler，并启动弹幕引擎
     */
    public void startDrawing(long startTime) {
        if (drawHandler == null) {
            initDrawHandler();
        } else if (isViewReady() && drawHandler.isPaused()) {
            drawHandler.removeCallbacksAndMessages(null);
        }

        drawHandler.obtainMessage(1, startTime).sendToTarget();
        if (bulletEngine != null) {
            drawHandler.post(periodicRunnable);
        }
        // enginePaused keeps the engine from being started twice; the TouchHelper is created once
        // per engine and dropped in releaseDrawing.
        if (bulletEngine != null && enginePaused) {
            bulletEngine.startEngine();
            if (touchHelper == null) {
                touchHelper = TouchHelperFactory.create(this, bulletEngine);
            }
            enginePaused = false;
        }
    }

    @Override
    public void seekTo(Long ms) {
        if (drawHandler != null) {
            drawHandler.seek(ms);
        }
        // After the handler seeks, the engine is resumed and shown, and both on-screen and pending
        // bullets are discarded so earlier items do not remain at the new position.
        if (bulletEngine != null) {
            bulletEngine.resume();
            bulletEngine.setVisible(true);

            bulletEngine.clearAll();
            bulletEngine.clearPending();
        }
    }

    @Override
    public void resume() {
        if (drawHandler != null && drawHandler.isPaused()) {
            drawHandler.resumeDrawing();
        } else if (drawHandler == null) {
            restart();
        }
        if (bulletEngine != null) {
            bulletEngine.resume();
        }
    }
    @Override
    public void showAndResumeDrawTask(Long position) {
        visibleFlag = true;
        if (drawHandler == null) {
            return;
        }
        // A null position is passed through unchanged; show calls this with null.
        drawHandler.resumeWithTime(position);
        if (bulletEngine != null) {
            bulletEngine.setVisible(true);
            bulletEngine.resume();
        }
    }
    @Override
    public void pause() {
        if (drawHandler != null) {
            drawHandler.pauseDrawing();
        }
        if (bulletEngine != null) {
            bulletEngine.pause2();
        }
    }

    public void setDrawingThreadType(int type) {
        drawingThreadType = type;
    }

    public Thread getDrawThread() {
        return drawThread;
    }

    @Override
    public void setTouchFlag(boolean flag) {
        touchEnabled = flag;
    }

    @Override
    public void setViewId(int viewId) {
        this.setId(viewId);
    }
    /**
     * 重置弹幕发送器
     */
    public void restart() {
        destroyDrawing();
        startDrawing();
    }
    public DanmakuContext getConfig() {
        if (drawHandler == null) {
            return null;
        }
        return drawHandler.getConfig();
    }

    public void setDisplayerAlpha(float alpha) {
        if (getConfig() != null) {
            // Stored on the context and applied to the engine on the next onDrawFrame.
            getConfig().setDanmakuTransparency(alpha);
        }
    }

    public PerformanceMonitor getPerformanceMonitor() {
        if (drawHandler != null) {
            return drawHandler.getPerformanceMonitor();
        }
        return null;
    }

    public TouchHelper getTouchHelper() {
        // Callers get the helper only while the view is shown, null otherwise.
        if (isShown()) {
            return touchHelper;
        }
        return null;
    }

    @Override
    public void setOnDanmakuClickListener(DanmakuDrawerView.DanmakuStyle listener) {
        this.clickListener = listener;
    }

    @Override
    public DanmakuDrawerView.DanmakuStyle getOnDanmakuClickListener() {
        return clickListener;
    }

    
    /**
     * 触摸事件交给TouchHelper处理
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The helper is asked only while visible, touch-enabled and with a running engine; if it
        // does not consume the event, normal View handling runs.
        if (!visibleFlag || !touchEnabled) {
            return super.onTouchEvent(event);
        }
        boolean consume = false;
        if (touchHelper != null && bulletEngine != null && !enginePaused) {
            consume = touchHelper.onTouchEvent(event);
        }

        return consume ? consume : super.onTouchEvent(event);
    }

    /**
     *  遮罩
     * */
    public void setDanmakuMask(MaskSource source) {
        // Each call creates and starts a new mask bound to the current engine; setPlayerSize needs
        // this to have run first, otherwise danmakuMask is null there.
        danmakuMask = new BulletMask(source, getContext(), bulletEngine);
        danmakuMask.start();
    }

    public void setPlayerSize(int width, int height) {
        danmakuMask.setPlayerSize(width, height);
    }

    /**
     * 屏幕渲染
     */
    private class GlRenderer implements Renderer {
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            viewReady = true;
            // Renames the GL thread so it can be told apart in thread dumps.
            Thread.currentThread().setName("DanmakuGLThread");
        }
        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            if (bulletEngine != null) {
                bulletEngine.updateViewport(0, 0, width, height);
            }
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            // The whole frame runs under the view lock shared with releaseDrawing and
            // surfaceChanged.
            synchronized (BulletGLSurfaceView.this) {
                if (drawHandler != null) {
                    PerformanceMonitor pm = drawHandler.getPerformanceMonitor();
                    if (pm != null) {
                        pm.recordFrame(System.nanoTime());
                    }
                }
                // The first frame after creation, surface loss or release attaches the surface to
                // the engine.
                if (!surfaceAttached && bulletEngine != null) {
                    bulletEngine.setSurface(surfaceHolder.getSurface());
                    surfaceAttached = true;
                }

                // A pending clear while not shown reruns clear and skips drawing this frame.
                if (clearRequested && !isShown()) {
                    clear();
                    clearRequested = false;
                    return;
                }
                if (enginePaused || bulletEngine == null) {
                    return;
                }
                long start = TimeUtil.now();
                DanmakuContext config = getConfig();
                if (config != null) {
                    // 透明度
                    int alpha = config.alpha;
                    // Alpha is capped at the context's maximum and scaled to 0..1; with a maximum
                    // of 255, alpha 300 becomes 1.0 and alpha 128 about 0.50.
                    if (alpha > config.getMaxAlpha()) {
                        alpha = config.getMaxAlpha();
                    }
                    bulletEngine.setBulletAlpha(alpha / 255f);
                }

                if (danmakuMask != null) {
                    danmakuMask.update(null);
                }

                bulletEngine.renderFront();
                // Measured from before the alpha and mask steps, so it covers the whole frame's
                // work, not just renderFront.
                frameInterval = TimeUtil.now() - start;
            }
        }

        /**
         * Blocks its thread, calling renderBack every 10 ms, until the engine is paused or
         * removed; an interrupt is only printed and the loop goes on.
         */
        public void renderLoop() {
            while (!enginePaused && bulletEngine != null) {
                bulletEngine.renderBack();

                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
