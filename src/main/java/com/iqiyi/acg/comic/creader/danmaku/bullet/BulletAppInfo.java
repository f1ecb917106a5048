/*
 * Stage width and height, rewritten by BulletEngine.updateViewport and read for its vertical
 * offset.
 */
package com.iqiyi.acg.comic.creader.danmaku.bullet;

/**
 * 弹幕引擎应用信息。
 */
public class BulletAppInfo {
    int width;
    int height;
}
