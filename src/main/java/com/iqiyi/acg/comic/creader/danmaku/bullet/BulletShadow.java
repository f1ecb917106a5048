/*
 * Shadow setting for RawBullet.setShadow, built from a radius and x and y offsets.
 */
package com.iqiyi.acg.comic.creader.danmaku.bullet;

/**
 * 阴影配置。
 */
public class BulletShadow {
    public BulletShadow(float radius, int offsetX, int offsetY) {

    }
}
