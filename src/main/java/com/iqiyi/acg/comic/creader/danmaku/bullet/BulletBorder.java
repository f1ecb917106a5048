/*
 * Border setting for RawBullet.setBorder, built from a color, a width and an x offset.
 */
package com.iqiyi.acg.comic.creader.danmaku.bullet;

/**
 * 描边配置参数。
 */
public class BulletBorder {

    public BulletBorder(int color, int width, int offsetX) {
    }
}
