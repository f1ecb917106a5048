/*
 * Texture record for BulletEngine.setBulletImage; its bitmap stays null when the factory marks it
 * cached.
 */
package com.iqiyi.acg.comic.creader.danmaku.bullet;

import android.graphics.Bitmap;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;

/**
 * 弹幕图片封装，引擎通过纹理ID来引用一个图片。
 */
public class BulletImage {
    public int textureId;
    public Bitmap bitmap;
    public boolean cached = false;
    public int mode;
    public int offsetX = 0;
    public int offsetY = 0;
    /**
     * AppGlobals.appContext must be set before any instance is created.
     */
    public int marginX = DisplayUtils.dpToPxSafe(AppGlobals.appContext,1);
    public int marginY = DisplayUtils.dpToPxSafe(AppGlobals.appContext,1);
}
