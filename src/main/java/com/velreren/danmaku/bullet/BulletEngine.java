/*
 * Wraps a native bullet-comment renderer behind a Java facade. The constructor fills a
 * BulletAppInfo with font paths and display metrics. initEngine loads the native library, creates
 * the handler and engine handles, and replays the cached layout, opacity, speed and viewport
 * settings. Every later call reaches native code only while engineHandle is non-zero, so setters
 * called before initEngine are just cached, and calls after releaseEngine do nothing. Bullets
 * added are mirrored in a BulletQueue shared with BulletEngineHandler, which also reports whether
 * the engine is started or stopping; add, refresh and click all consult that shared state.
 */
package com.velreren.danmaku.bullet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Surface;

import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.multilink.turbo.LogUtil2;

import java.util.ArrayList;

/**
 * 弹幕渲染引擎核心类，负责通过 JNI 驱动 OpenGL 渲染引擎进行弹幕的渲染、布局与控制
 */
public class BulletEngine {
    private static final String TAG = "[glEngine]";

    /**
     * Only used to read the current DisplayMetrics for pixel and point conversions.
     */
    private Context context;
    // Surface 渲染表面
    private Surface surface;
    // 弹幕应用配置信息
    private BulletAppInfo appInfo;
    // 引擎事件处理器
    private BulletEngineHandler engineHandler;
    // 引擎库路径
    private String libraryPath;
    // 弹幕资源管理容器
    private BulletQueue bulletStore;
    // 弹幕不透明度
    private float opacity;
    // 弹幕速度倍数
    private float speedMultiplier;
    // 行高，单位为dp
    private int trackHeightDp = 31;
    // 字体大小，单位为dp
    private int fontSize = 19;
    /**
     * Track count passed as the first layout argument to the native engine; getTrackCount returns
     * it unchanged.
     */
    private int lineCount = 3;
    /**
     * Sent in the edgeSpacing slot of setLayoutParams; a value of zero makes pushLayoutParams skip
     * the native call entirely.
     */
    private int lineSpacing = 9;
    /**
     * Text size in points, computed as fontSize × scaledDensity × 72 / ydpi; applyDisplayMetrics
     * and setFontSize both overwrite it.
     */
    private float textSizePt = 8;
    /**
     * 是否启用遮罩
     **/
    private boolean maskEnabled = false;
    // 原生事件处理器句柄
    private long nativeHandler;
    // 原生引擎句柄
    private long engineHandle;

    private native void clearWaitingBullets(long handle);

    private native void clear(long handle);
    // 创建
    private native long createHandler(IBulletEngineHandler bulletEngineHandler);
    private native long create();

    /**
     * The type argument is 0 from setSurface, 1 from renderPreview and 2 from renderFrame.
     */
    private native void render(long handle, int type, Surface surface);
    // 布局参数
    private native void setLayoutParams(long handle, int lineCount, int topMargin, int bottomMargin, int edgeSpacing, float fontSizePt);

    private native void sleepWakeup(long handle, boolean sleep, Surface surface);
    // 启动/暂停/销毁
    private native void start(long handle);
    private native void stop(long handle);
    private native void release(long handle, long handlerHandle);
    private native void pause(long handle, boolean pause);

    private native void setPlayerTime(long handle, long time);

    private native void setViewport(long handle, int left, int top, int width, int height);

    private native void setAlpha(long handle, float alpha);
    private native void setFPS(long handle, float fps);

    private native void addRawBullet(long handle, RawBullet bullet);

    private native void refreshRawBullet(long handle, RawBullet bullet);

    private native void click(long handle, float x, float y, int pointId);

    private native void init(long handle, Surface surface, BulletAppInfo bulletAppInfo);

    // 设置/启用 遮罩
    private native void setMask(long handle, Bitmap bitmap, Rect screenRect, Rect bitmapRect);
    private native void enableMask(long handle, boolean hasMask);

    private native void setSpeedMultiplier(long handle, float multiplier);

    private native void setImagePath(long handle, int imageId, int textureId, String imagePath, boolean replaceColors);
    private native void setImage(long handle, final ImageDescription imageDescription, boolean replaceColors);

    private native Surface getVideoSurface(long handle);

    private native void show(long handle, boolean show);

    /**
     * Does not touch native code; initEngine must succeed before any engine call has an effect.
     */
    public BulletEngine(Context context, String libPath, String fontPath) {
        initialize(context, libPath, fontPath);
    }

    private void initialize(Context context, String libPath, String fontPath) {
        this.context = context;
        bulletStore = new BulletQueue();
        engineHandler = new BulletEngineHandler(bulletStore);
        libraryPath = libPath;
        appInfo = new BulletAppInfo();
        // With no font path, the system default font is used and all available system fonts become
        // fallbacks; an explicit path is used alone, and no fallback list is set here.
        if (TextUtils.isEmpty(fontPath)) {
            appInfo.fallbackFontPaths = SystemFontManager.getAvailableFonts();
            appInfo.fontPath = SystemFontManager.getDefaultFontPath();
        } else {
            appInfo.fontPath = fontPath;
        }
        LogUtil2.info(TAG, "Default font path %s", appInfo.fontPath);
        applyDisplayMetrics();
    }

    // 屏幕高度的一半减去轨道高度（像素）
    private int computeTrackOffset() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Result becomes the topMargin layout argument. For example, height 1920, 31 dp and
        // scaledDensity 3 give 960 - 93 = 867 px.
        return Math.round(appInfo.screenHeight / 2 - trackHeightDp * metrics.scaledDensity);
    }

    private void applyDisplayMetrics() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        appInfo.screenWidth = metrics.widthPixels;
        appInfo.screenHeight = metrics.heightPixels;
        appInfo.horizontalDPI = (int) metrics.xdpi;
        appInfo.verticalDPI = (int) metrics.ydpi;
        // nativeHandler is still 0 when this runs from the constructor; initEngine assigns
        // appInfo.handler again after createHandler.
        appInfo.handler = nativeHandler;
        // Resets fontSize to 19 dp so textSizePt is derived from the default size; with
        // scaledDensity 3 and ydpi 480 this gives 19 × 3 × 72 / 480 = 8.55 pt.
        fontSize = 19;
        textSizePt = fontSize * metrics.scaledDensity * 72.0f / metrics.ydpi;
        float baseFontPx = 16.0f * metrics.scaledDensity;
        // The cache font is at least 32 px. At scaledDensity 1.5, 16 dp is 24 px and is raised to
        // 32; at ydpi 240 that becomes round(9.6) = 10 pt.
        float adjustedFontPx = baseFontPx < 32.0f ? 32.0f : baseFontPx;
        appInfo.cacheFontSize = Math.round(adjustedFontPx * 72.0f / metrics.ydpi);
        appInfo.baseTrackHeight = (int) (metrics.scaledDensity * trackHeightDp);
    }

    /**
     * Builds the native layout from cached fields: topMargin from computeTrackOffset, the
     * bottomMargin slot from the track height in pixels, then spacing and text size in points.
     * Before initEngine nothing is sent, and initEngine calls this again once the handle exists.
     */
    private synchronized void pushLayoutParams() {
        int lines = lineCount;
        int topMargin = computeTrackOffset();
        int trackPx = (int) (context.getResources().getDisplayMetrics().scaledDensity * trackHeightDp);
        int spacing = lineSpacing;

        if (spacing == 0 || trackPx == 0 || fontSize == 0) {
            return;
        }
        if (engineHandle != 0L) {
            setLayoutParams(engineHandle, lines, topMargin, trackPx, spacing, textSizePt);
        }
    }

    /**
     * Equal values return early, and so do setLineSpacing and setTrackHeight, so the layout is
     * only re-sent on a real change.
     */
    public void setLineCount(int lineCount) {
        if (this.lineCount == lineCount) return;
        this.lineCount = lineCount;
        pushLayoutParams();
    }

    public void setLineSpacing(int lineSpacing) {
        if (this.lineSpacing == lineSpacing) return;
        this.lineSpacing = lineSpacing;
        pushLayoutParams();
    }

    public void setTrackHeight(int trackHeight) {
        if (trackHeightDp == trackHeight) return;
        trackHeightDp = trackHeight;
        pushLayoutParams();
    }

    /**
     * Returns an empty list rather than null when no store exists.
     */
    public ArrayList<BaseDanmaku> getBullets() {
        if (bulletStore != null) {
            return bulletStore.getDanmakus();
        } else {
            return new ArrayList<>();
        }
    }

    public float getTextSize() {
        return textSizePt;
    }

    /**
     * The number of tracks (lines) the engine lays bullets on.
     */
    public int getTrackCount() {
        return lineCount;
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    /**
     * A non-empty libraryPath is loaded as a file path with System.load; otherwise
     * System.loadLibrary resolves "bullet_engine". Any Throwable, including link errors, is logged
     * and turned into false.
     */
    public boolean initEngine() {
        if (!TextUtils.isEmpty(libraryPath)) {
            try {
                System.load(libraryPath);
            } catch (Throwable ex) {
                ex.printStackTrace();
                LogUtil2.error(TAG, "Load lib fail: " + ex.getMessage());
                return false;
            }
        } else {
            try {
                System.loadLibrary("bullet_engine");
            } catch (Throwable ex) {
                ex.printStackTrace();
                LogUtil2.error(TAG, "loadLibrary fail: " + ex.getMessage());
                return false;
            }
        }

        try {
            // The handler is created before init so that appInfo carries its handle when init
            // reads it.
            nativeHandler = createHandler(engineHandler);
            engineHandle = create();
            appInfo.handler = nativeHandler;
            // Receives whatever surface setSurface stored, which is null if setSurface has not run
            // yet.
            init(engineHandle, surface, appInfo);
            pushLayoutParams();
            // Zero counts as "not set": a cached opacity or speed of 0 is not replayed, so the
            // native default stays in effect.
            if (opacity != 0) {
                setAlpha(engineHandle, opacity);
            }
            if (speedMultiplier != 0) {
                setSpeedMultiplier(engineHandle, speedMultiplier);
            }
            // The initial viewport covers the full display size taken from appInfo; updateViewport
            // can narrow it later.
            setViewport(engineHandle, 0, 0, appInfo.screenWidth, appInfo.screenHeight);
        } catch (Throwable ex) {
            ex.printStackTrace();
            LogUtil2.error(TAG, "init engine fail: " + ex.getMessage());
            return false;
        }

        LogUtil2.info(TAG, "engine init done");
        return true;
    }

    public boolean isEngineStarted() {
        boolean res = false;
        if (engineHandler != null) {
            res = engineHandler.isEngineStarted();
        }
        return res;
    }

    public void pauseEngine() {
        if (engineHandle != 0L) {
            pause(engineHandle, true);
        }
    }

    /**
     * Both handles are zeroed even if no engine existed, so every later engine call becomes a
     * no-op until initEngine runs again.
     */
    public synchronized void releaseEngine() {
        if (engineHandle != 0L) {
            release(engineHandle, nativeHandler);
        }
        engineHandle = 0;
        nativeHandler = 0;
    }

    public void resumeEngine() {
        if (engineHandle != 0L) {
            pause(engineHandle, false);
        }
    }

    public void startEngine() {
        if (engineHandle != 0L) {
            start(engineHandle);
        }
    }

    /**
     * The stopping flag is set before the native stop so that addBullet and setMaskBitmap refuse
     * new input during shutdown. waitEngineStop is called even when no engine handle exists.
     */
    public void stopEngine() {
        if (engineHandle != 0L) {
            if (engineHandler != null) {
                engineHandler.setEngineStopping(true);
            }
            stop(engineHandle);
        }
        if (engineHandler != null) {
            engineHandler.waitEngineStop();
        }
    }

    /**
     * The speed is cached even before initEngine, which replays it unless it is 0.
     */
    public void setSpeed(float speed) {
        if (speedMultiplier == speed) {
            return;
        }
        speedMultiplier = speed;
        if (engineHandle != 0L) {
            setSpeedMultiplier(engineHandle, speed);
        }
    }

    public synchronized void renderFrame() {
        if (engineHandle != 0L) {
            render(engineHandle, 2, surface);
        }
    }

    public synchronized void renderPreview() {
        if (engineHandle != 0L) {
            render(engineHandle, 1, surface);
        }
    }

    public void setVisible(boolean visible) {
        if (engineHandle != 0L) {
            show(engineHandle, visible);
        }
    }

    /**
     * Only bullets whose content id, as a string, is already in bulletStore are forwarded; unknown
     * ids are logged and dropped.
     */
    public synchronized void refreshBullet(RawBullet bullet) {
        if (engineHandle != 0L && engineHandler.isEngineStarted()) {
            if (bulletStore.getBullet(String.valueOf(bullet.getContentId())) != null) {
                refreshRawBullet(engineHandle, bullet);
            } else {
                LogUtil2.info(TAG, "refreshBullet fail, id %d not exists", bullet.getContentId());
            }
        }
    }

    /**
     * For example, 24 dp at scaledDensity 2 and ydpi 320 gives 48 px and 72 × 48 / 320 = 10.8 pt.
     * After the layout is re-sent, waiting bullets are cleared through clearWaiting. A size of 0
     * makes pushLayoutParams return without sending anything.
     */
    public void setFontSize(int fontSize) {
        if (this.fontSize == fontSize) {
            return;
        }
        this.fontSize = fontSize;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float convertedSize= this.fontSize * metrics.scaledDensity;
        textSizePt= 72.0f * convertedSize / metrics.ydpi;
        LogUtil2.info(TAG, "change font size: %d dp, %f px, %f pt",this.fontSize,convertedSize,textSizePt);
        pushLayoutParams();
        clearWaiting();
    }

    public void clearWaiting() {
        if (engineHandle != 0L) {
            clearWaitingBullets(engineHandle);
        }
    }

    public void setOpacity(float alpha) {
        if (opacity == alpha) {
            return;
        }
        opacity = alpha;
        if (engineHandle != 0L) {
            setAlpha(engineHandle, opacity);
        }
    }

    /**
     * Only a width or height change has any effect; a call that moves left or top but keeps the
     * size is ignored. The new height is stored first so that computeTrackOffset uses it.
     */
    public void updateViewport(int left, int top, int width, int height) {
        if (appInfo.screenHeight != height || appInfo.screenWidth != width) {
            appInfo.screenHeight = height;
            appInfo.screenWidth = width;
            pushLayoutParams();
            if (engineHandle != 0L) {
                setViewport(engineHandle, left, top, width, height);
            }
            clearWaiting();
        }
    }

    /**
     * The Java-side store is emptied even when no engine handle exists.
     */
    public void clearBullets() {
        bulletStore.clear();
        if (engineHandle != 0L) {
            clear(engineHandle);
        }
    }

    public synchronized void seekTo(long position) {
        if (engineHandle != 0L && engineHandler.isEngineStarted()) {
            setPlayerTime(engineHandle, position);
        }
    }

    /**
     * Requests are dropped until the engine is started, and also while it is stopping. Ids already
     * in the store are ignored, so each content id is sent to the native engine only once.
     */
    public synchronized void addBullet(RawBullet bullet) {
        if (engineHandle != 0L && engineHandler.isEngineStarted() && !engineHandler.isEngineStopping()) {
            String bulletId = String.valueOf(bullet.getContentId());
            if (bulletStore.getBullet(bulletId) != null) {
                return;
            }
            addRawBullet(engineHandle, bullet);
            bulletStore.addBullet(bullet);
        }
    }

    public synchronized void showImage(final ImageDescription description, boolean force) {
        if (engineHandle != 0L && engineHandler.isEngineStarted()) {
            setImage(engineHandle, description, force);
        }
    }

    // 设置遮罩位图，在引擎启动且未停止时生效
    public void setMaskBitmap(Bitmap maskBitmap, Rect rect, Rect maskRect) {
        if (engineHandle != 0L && engineHandler.isEngineStarted() && !engineHandler.isEngineStopping()) {
            setMask(engineHandle, maskBitmap, rect, maskRect);
        }
    }

    // 启用/禁用遮罩，状态变化且引擎已启动时才会执行
    public void setMaskEnabled(boolean enabled) {
        if (enabled == maskEnabled) {
            return;
        }
        if (engineHandle != 0L && engineHandler.isEngineStarted()) {
            enableMask(engineHandle, enabled);
            maskEnabled = enabled;
        }
    }

    /**
     * Sends the touch with pointer id 0, then returns what the shared queue yields from
     * takeClickedBullet; returns null if the engine is not started.
     */
    public RawBullet clickAt(float x, float y) {
        if (!engineHandler.isEngineStarted()) {
            return null;
        }
        if (engineHandle != 0L) {
            click(engineHandle, x, y, 0);
        }
        if (bulletStore != null) {
            return bulletStore.takeClickedBullet();
        }
        return null;
    }

    /**
     * The surface is kept for initEngine and later render calls; if the engine already exists, it
     * is passed on at once with render type 0.
     */
    public void setSurface(Surface surface) {
        this.surface = surface;
        if (engineHandle != 0L) {
            render(engineHandle, 0, surface);
        }
    }
}
