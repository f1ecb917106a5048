/*
 * Java-side list that BulletEngine fills in addBullet, clears in clearAll and polls in onClick.
 */
package com.iqiyi.acg.comic.creader.danmaku.bullet;

public class BulletList {

    /**
     * 清除弹幕。
     */
    public void clearBullets() {
        throw null;
    }

    public void addBullet(RawBullet bullet) {
        throw null;
    }

    public RawBullet pollClickedBullet() {
        throw null;
    }
}
