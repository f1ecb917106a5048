package com.velreren.danmaku.ui.widget;

import com.velreren.danmaku.bullet.BulletEngine;
import com.velreren.danmaku.controller.DanmakuView2;

/**
 * Makes the touch helper of a danmaku view: on the GL view the bullet engine finds the danmaku
 * under a touch.
 */
public class TouchHelperFactory {

    public static TouchHelper create(DanmakuView2 view, BulletEngine engine) {
        return new TouchHelper(view, engine);
    }
}
