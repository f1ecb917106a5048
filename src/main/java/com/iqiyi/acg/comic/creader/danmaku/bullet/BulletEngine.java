/*
 * Wraps a native danmaku engine held as a long pointer and forwards Java-side settings and bullets
 * to native methods. Most public calls return silently while that pointer is zero. Setters that
 * cache a value (speed, alpha, font size and the layout fields) store it even then, and they skip
 * everything when the value is unchanged. Bullet, image, mask and playback-time calls also require
 * callback.isReady(). Layout is recomputed from margin, width, dp offset, font size and stage
 * height in updateLayoutParams. Each accepted bullet is also recorded in a BulletList, so onClick
 * can poll the bullet hit by a native click.
 */
package com.iqiyi.acg.comic.creader.danmaku.bullet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Surface;

import com.iqiyi.danmaku.util.DanmakuLog;

/**
 * 弹幕引擎中间层，用于与原生弹幕引擎交互。
 */
public class BulletEngine {

    /**
     * Used only for display metrics (scaledDensity and ydpi) in the offset and font conversions.
     */
    private Context context;

    // 原生弹幕处理器指针。
    private long handlerPointer;

    // 原生弹幕引擎指针。
    private long nativeEngine;

    // 呈现弹幕的显示表面。
    private Surface surface;

    // 用于查询引擎是否就绪以及通知停止的回调。
    private BulletEngineCallback callback;

    // 舞台的宽高信息。
    private BulletAppInfo appInfo;

    // 弹幕列表。
    private BulletList bulletList;

    // 弹幕透明度。
    private float alpha;

    // 播放速度倍数。
    private float speedMultiplier;

    // 弹幕字体大小。
    private int fontSizeDp;

    // 左边距。
    private int marginLeft;

    // 以dp为单位的偏移。
    private int offsetDp;

    // 宽度。
    private int width;

    // 以pt为单位的字体大小。
    private float fontSizePt;

    /**
     * 计算弹幕引擎呈现区域的纵向偏移。
     * @return 返回纵向偏移量。
     */
    private int computeOffsetY() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Half the stage height minus the dp offset in pixels. For example, height 1000, offsetDp
        // 20 and scaledDensity 3 give 500 - 60 = 440. appInfo.height / 2 is integer division, so
        // an odd height of 1001 also gives 500.
        return Math.round(appInfo.height / 2 - offsetDp * metrics.scaledDensity);
    }

    /**
     * Recomputes all four layout values from the current fields on every call, so a change to any
     * one of them resends the whole set.
     */
    private void updateLayoutParams() {
        int ml = marginLeft;
        int oy = computeOffsetY();
        // The x offset is the same dp offset converted to pixels and truncated toward zero; for
        // example, 20 dp at scaledDensity 2.625 gives 52.
        int ox = (int) (offsetDp * context.getResources().getDisplayMetrics().scaledDensity);
        int w = width;
        // 宽度、偏移或字体大小未设置时不更新布局。
        if (w == 0 || ox == 0 || fontSizeDp == 0) {
            // ox is zero whenever offsetDp is zero, so an unset offset also skips the update; a
            // zero margin does not.
            return;
        }
        // Values are not queued here; they reach the engine only on a later call that changes a
        // field after the pointer is set.
        if(nativeEngine != 0){
            setLayoutParams(nativeEngine, ml, oy, ox, w);
        }
    }

    /**
     * 设置视频的Margin值。
     * @param value Margin宽度。
     */
    public void setMarginLeft(int value){
        // An equal value returns before any recompute; the width and offset setters follow the
        // same pattern.
        if (marginLeft == value) {
            return;
        }
        marginLeft = value;
        updateLayoutParams();
    }

    /**
     * 设置视频的宽度。
     * @param value 宽度。
     */
    public void setWidth(int value){
        if (width == value) {
            return;
        }
        width = value;
        updateLayoutParams();
    }

    /**
     * 设置弹幕偏移。
     * @param value 以dp为单位的偏移。
     */
    public void setOffsetDp(int value){
        if (offsetDp == value) {
            return;
        }
        offsetDp = value;
        updateLayoutParams();
    }

    /**
     * 设置弹幕大小。
     * @param value 以dp为单位的弹幕字体大小
     */
    public void setFontSize(int value) {
        if (fontSizeDp == value) {
            return;
        }
        fontSizeDp = value;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float fontSizePx = fontSizeDp * metrics.scaledDensity;
        // px = dp × scaledDensity and pt = 72 × px / ydpi, at 72 points per inch. For example, 16
        // dp at scaledDensity 2 and ydpi 320 gives 32 px and 7.2 pt.
        fontSizePt = 72 * fontSizePx / metrics.ydpi;
        DanmakuLog.debug("[glEngine]", "change font size: %d dp, %f px, %f pt",
                fontSizeDp, fontSizePx ,fontSizePt);
        updateLayoutParams();
        // Bullets added earlier were scaled with the previous fontSizePt in addBullet, and this
        // drops those still waiting.
        clearPending();
    }

    /**
     * 获取以pt为单位的弹幕字体大小
     */
    public float getFontSizePt() {
        // Stays zero until setFontSize is called with a non-zero value.
        return fontSizePt;
    }

    /**
     * 暂停引擎。
     */
    public void pause2() {
        if (nativeEngine == 0) {
            return;
        }
        // Passing true pauses; resume sends false to the same native call.
        pause(nativeEngine, true);
    }

    /**
     * 释放原生引擎实例。
     */
    public synchronized void releaseEngine() {
        // Shares the object lock with setPlaybackTime, addBullet and setBulletImage, so none of
        // them runs its native call while the pointers are being released.
        if (nativeEngine != 0) {
            release(nativeEngine, handlerPointer);
        }
        // Both pointers are zeroed even if no engine existed, so later calls take their
        // zero-pointer return and a second release does nothing.
        nativeEngine = 0;
        handlerPointer = 0;
    }

    /**
     * 恢复引擎。
     */
    public void resume() {
        if (nativeEngine == 0) {
            return;
        }
        pause(nativeEngine, false);
    }

    /**
     * 启动弹幕引擎。
     */
    public void startEngine() {
        if (nativeEngine == 0) {
            return;
        }
        start(nativeEngine);
    }

    /**
     * 停止弹幕引擎。
     */
    public void stopEngine() {
        if(nativeEngine != 0){
            stop(nativeEngine);
        }
        // The callback is told of the stop even when no native engine exists, and the local copy
        // keeps the null check and the call on one reference.
        BulletEngineCallback cb = this.callback;
        if (cb != null) {
            cb.onStopped();
        }
    }

    /**
     * 设置弹幕的播放速度倍数。
     * @param value 倍数。
     */
    public void setSpeed(float value) {
        if (speedMultiplier == value) {
            return;
        }
        speedMultiplier = value;
        // The new speed is stored before the pointer check, but it reaches native code only
        // through a later setSpeed call with a different value; setBulletAlpha behaves the same
        // way.
        if (nativeEngine == 0) {
            return;
        }
        setSpeedMultiplier(nativeEngine, value);
    }

    /**
     * 以模式2渲染到当前Surface。
     */
    public void renderBack() {
        if (nativeEngine == 0) {
            return;
        }
        // setSurface uses mode 0, renderFront mode 1 and renderBack mode 2, and each passes the
        // last stored surface, which is null until setSurface runs.
        render(nativeEngine, 2, surface);
    }

    /**
     * 以模式1渲染到当前Surface。
     */
    public void renderFront() {
        if (nativeEngine == 0) {
            return;
        }
        render(nativeEngine, 1,surface);
    }

    /**
     * 设置弹幕是否显示。
     * @param visible 是否显示。
     */
    public void setVisible(boolean visible) {
        if(nativeEngine == 0){
            return;
        }
        show(nativeEngine, visible);
    }

    /**
     * 设置弹幕引擎透明度。
     * @param value 透明度。
     */
    public void setBulletAlpha(float value) {
        if (alpha == value) {
            return;
        }
        alpha = value;
        if (nativeEngine == 0) {
            return;
        }
        setAlpha(nativeEngine, value);
    }

    /**
     * 清除引擎内等待发射的弹幕队列。
     */
    public void clearPending() {
        if(nativeEngine == 0) {
            return;
        }
        clearWaitingBullets(nativeEngine);
    }

    /**
     * 刷新弹幕舞台窗口的信息。
     * @param left 视口左侧位置。
     * @param top 视口顶部位置。
     * @param width 舞台宽度。
     * @param height 舞台高度。
     */
    public void updateViewport(int left, int top, int width, int height) {
        // Only a size change counts: a new left or top with the same width and height is not sent
        // to native code.
        if (appInfo.height != height || appInfo.width != width) {
            appInfo.height = height;
            appInfo.width = width;
            // The layout is refreshed first because computeOffsetY reads the new appInfo.height,
            // and the stage size is kept even without an engine.
            updateLayoutParams();
            if (nativeEngine != 0) {
                setViewport(nativeEngine, left, top, width, height);
            }
        }
    }

    /**
     * 清除所有弹幕。
     */
    public void clearAll() {
        // The Java-side list is cleared even when no native engine exists.
        if (bulletList != null) {
            bulletList.clearBullets();
        }
        if (nativeEngine == 0) {
            return;
        }
        clear(nativeEngine);
    }

    private native long create();
    private native long createHandler(IBulletEngineHandler nativeHandler);
    private native void init(long engine, Surface player, BulletAppInfo appInfo);
    private native void release(long engine, long handlerPointer);
    private native void start(long engine);
    private native void stop(long engine);
    private native void pause(long engine, boolean enabled);
    private native void setSpeedMultiplier(long engine, float multiplier);
    private native void render(long engine, int mode, Surface surface);
    private native void setAlpha(long engine, float alpha);
    private native Surface getVideoSurface(long engine);
    private native void show(long engine, boolean show);
    private native void sleepWakeup(long engine, boolean sleep, Surface surface);
    private native void clearWaitingBullets(long engine);
    private native void setViewport(long engine, int left, int top, int width, int height);
    private native void clear(long engine);

    /**
     * 设置以毫秒为单位的播放进度。
     * 只有引擎就绪后才会传递给原生层。
     */
    public synchronized void setPlaybackTime(long value) {
        if (nativeEngine == 0) {
            return;
        }
        // 只有引擎准备好之后才会传递当前视频的播放时间。
        if (callback.isReady()) {
            setPlayerTime(nativeEngine, value);
        }
    }

    /**
     * 将解析后的弹幕传递给底层引擎。
     * 只有引擎就绪后才会传递。
     * @param bullet 待发射的弹幕。
     */
    public synchronized void addBullet(RawBullet bullet) {
        if (nativeEngine == 0) {
            return;
        }
        if (callback.isReady()) {
            // fontSizePt is applied before addRawBullet, and the bullet is then recorded in
            // bulletList, where onClick looks for the clicked one.
            bullet.setScale(fontSizePt);
            addRawBullet(nativeEngine, bullet);
            bulletList.addBullet(bullet);
        }
    }

    /**
     * 传递图片给原生层。
     * @param image 需要引用的图片。
     */
    public synchronized void setBulletImage(BulletImage image, boolean forImageBullet) {
        if (nativeEngine == 0) {
            return;
        }
        if (callback.isReady()) {
            // For a BulletImage that BulletImageFactory marks cached, the bitmap is null and only
            // the texture id identifies the image.
            setImageBitmap(nativeEngine, image.textureId, image.mode, image.bitmap, forImageBullet, image.offsetX, image.marginX, image.offsetY, image.marginY);
        }
    }

    /**
     * 设置弹幕蒙版。
     * @param maskBitmap 用于填充蒙版的数据。
     * @param dimRect 填充矩阵数据。
     * @param viewport 蒙版呈现的区域。
     */
    public void setMaskBitmap(Bitmap maskBitmap, Rect dimRect, Rect viewport) {
        if (nativeEngine == 0) {
            return;
        }
        if (callback.isReady()) {
            setMask(nativeEngine, maskBitmap, dimRect, viewport);
        }
    }

    private boolean maskEnabled;

    /**
     * 设置蒙版是否有效。
     * @param enabled 是否启用蒙版。
     */
    public void setMaskEnabled(boolean enabled) {
        // maskEnabled changes only after the native call is made, so a request made before the
        // engine is ready takes effect on a later call with the same value.
        if (enabled == maskEnabled) {
            return;
        }
        if (nativeEngine == 0) {
            return;
        }
        if (callback.isReady()) {
            enableMask(nativeEngine, enabled);
            maskEnabled = enabled;
        }
    }

    /**
     * 引擎处理弹幕点击事件。
     * @param x 原始窗口坐标系下x轴像素值。
     * @param y 原始窗口坐标系下y轴像素值。
     */
    public RawBullet onClick(float x, float y) {
        // Readiness is checked before the engine pointer here; without a callback nothing is
        // returned.
        if(callback == null || callback.isReady() == false)
            return null;
        // Native hit-testing runs only when the pointer is set, but the result is read from
        // bulletList either way.
        if(nativeEngine != 0L){
            click(nativeEngine, x, y, 0);
        }
        if(bulletList != null)
            return bulletList.pollClickedBullet();
        return null;
    }

    private native void click(long engine, float x, float y, int size);
    private native void addRawBullet(long engine, RawBullet bullet);
    private native void setImageBitmap(long engine, int textureId, int mode, Bitmap bitmap, boolean forImageBullet, int offsetX,int mx, int offsetY,int my);
    private native void setImagePath(long engine, int textureId, int mode, String path, boolean forImageBullet);
    private native void setMask(long engine, Bitmap maskBitmap, Rect rect, Rect viewport);
    private native void enableMask(long engine, boolean enabled);
    private native void setPlayerTime(long engine, long timestampMs);
    private native void setLayoutParams(long engine, int marginLeft, int offsetY, int offsetX, int width);
    private native void setFPS(long engine, float fps);

    /**
     * 重新设置播放器Surface。
     * @param s 播放器Surface。
     */
    public void setSurface(Surface s) {
        // The surface is stored even without an engine, so renderFront and renderBack can use it
        // later.
        surface = s;
        if (nativeEngine == 0) {
            return;
        }
        render(nativeEngine, 0, surface);
    }
}
