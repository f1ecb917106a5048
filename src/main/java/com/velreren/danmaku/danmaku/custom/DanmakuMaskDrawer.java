package com.velreren.danmaku.danmaku.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.velreren.danmaku.bullet.BulletEngine;
import com.velreren.danmaku.contract.contants.IDanmakuMask;
import com.velreren.danmaku.contract.contants.IDanmakuPathListener;
import com.velreren.danmaku.danmaku.model.ICanvas;

/**
 * Hands the danmaku mask (the shape danmaku are hidden behind) to the bullet engine each frame:
 * the mask's latest bitmap, the part of it that shows and where that lands in the view, from the
 * player's size (VideoSizeAdapter).
 */
public class DanmakuMaskDrawer {
    private final IDanmakuMask mask;
    private final Context context;
    private final BulletEngine engine;
    private final VideoSizeAdapter videoSize = new VideoSizeAdapter();
    private final Rect screenRect = new Rect();
    private IDanmakuPathListener pathListener;
    /** The height the danmaku take in the view (0: all of it); the mask stops there. */
    private int thresholdHeight;
    private int layoutWidth;
    private int layoutHeight;
    private int offsetX;
    private int offsetY;

    public DanmakuMaskDrawer(IDanmakuMask mask, Context context, BulletEngine engine) {
        this.mask = mask;
        this.context = context;
        this.engine = engine;
        videoSize.initRects();
    }

    public void init() {
        if (engine != null) {
            engine.setMaskEnabled(mask != null);
        }
    }

    /**
     * Height first, as VideoSizeAdapter and the players hand it.
     */
    public void setPlayerSize(int height, int width) {
        videoSize.setVideoPlayerSize(height, width);
        if (pathListener != null) {
            pathListener.updateVideoSize(videoSize);
        }
    }

    public void setPathListener(IDanmakuPathListener pathListener) {
        this.pathListener = pathListener;
    }

    public VideoSizeAdapter getVideoSize() {
        return videoSize;
    }

    public void updateSize(int thresholdHeight) {
        this.thresholdHeight = thresholdHeight;
    }

    /**
     * The view's size and the mask's shift in it; a new size is the player's size.
     */
    public void updateLayout(int width, int height, int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        if (width != layoutWidth || height != layoutHeight) {
            layoutWidth = width;
            layoutHeight = height;
            setPlayerSize(height, width);
        }
    }

    /**
     * Hands the current mask to the engine (the GL view passes no canvas); with no mask yet or no
     * player size the engine draws unmasked.
     */
    public void draw(ICanvas canvas) {
        if (engine == null) {
            return;
        }
        Bitmap bitmap = mask != null ? mask.getLatestMask() : null;
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0 || !videoSize.hasVideoSize()) {
            engine.setMaskEnabled(false);
            return;
        }
        videoSize.updateRects(bitmap);
        screenRect.set(videoSize.getTargetRect());
        screenRect.offset(offsetX, offsetY);
        if (thresholdHeight > 0 && screenRect.bottom > thresholdHeight) {
            screenRect.bottom = thresholdHeight;
        }
        engine.setMaskEnabled(true);
        engine.setMaskBitmap(bitmap, screenRect, videoSize.getSourceRect());
    }
}
