package com.velreren.danmaku.ui.widget;

import android.view.MotionEvent;

import com.velreren.danmaku.bullet.BulletEngine;
import com.velreren.danmaku.bullet.RawBullet;
import com.velreren.danmaku.controller.DanmakuView2;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.Canvas2;
import com.velreren.danmaku.danmaku.model.DanmakuIterator;
import com.velreren.danmaku.danmaku.model.DanmakuList;
import com.velreren.danmaku.danmaku.model.android.Danmakus;

/**
 * Finds the danmaku under a tap on a danmaku view and hands them to the view's click listener:
 * a press on a danmaku is taken (true), and its release reports the danmaku pressed on.
 */
public class TouchHelper {
    private final DanmakuView2 view;
    private final Canvas2 canvas;
    private final BulletEngine engine;
    private DanmakuList pressed;

    public TouchHelper(DanmakuView2 view, Canvas2 canvas) {
        this.view = view;
        this.canvas = canvas;
        this.engine = null;
    }

    /**
     * On the GL view: the bullet engine finds the danmaku under the point.
     */
    public TouchHelper(DanmakuView2 view, BulletEngine engine) {
        this.view = view;
        this.canvas = null;
        this.engine = engine;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = danmakusAt(event.getX(), event.getY());
                return !pressed.isEmpty();
            case MotionEvent.ACTION_UP:
                DanmakuList hit = pressed;
                pressed = null;
                if (hit == null || hit.isEmpty()) {
                    return false;
                }
                DanmakuView2.OnDanmakuClickListener listener = view.getOnDanmakuClickListener();
                if (listener != null) {
                    if (hit.size() == 1) {
                        listener.onDanmakuClick(hit.first());
                    } else {
                        listener.onDanmakuListClick(hit);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                pressed = null;
                return false;
            default:
                return pressed != null && !pressed.isEmpty();
        }
    }

    /**
     * The visible danmaku whose place at the view's current time holds the point.
     */
    public DanmakuList danmakusAt(float x, float y) {
        Danmakus hit = new Danmakus();
        if (engine != null) {
            RawBullet bullet = engine.clickAt(x, y);
            if (bullet != null && bullet.getDanmaku() instanceof BaseDanmaku) {
                hit.add((BaseDanmaku) bullet.getDanmaku());
            }
            return hit;
        }
        DanmakuList visible = view.getCurrentVisibleDanmakus();
        if (visible == null || canvas == null) {
            return hit;
        }
        long time = view.getCurrentTime();
        DanmakuIterator it = visible.iterator();
        while (it.hasNext()) {
            BaseDanmaku danmaku = it.next();
            float[] bounds = danmaku.getPositionAt(canvas, time);
            if (bounds != null && x >= bounds[0] && x <= bounds[2] && y >= bounds[1] && y <= bounds[3]) {
                hit.add(danmaku);
            }
        }
        return hit;
    }
}
