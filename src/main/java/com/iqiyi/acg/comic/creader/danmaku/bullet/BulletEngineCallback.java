/*
 * Readiness and stop callback that BulletEngine consults around its native calls.
 */
package com.iqiyi.acg.comic.creader.danmaku.bullet;

public class BulletEngineCallback implements IBulletEngineHandler {

    public boolean isReady() {
        throw null;
    }

    public void onStopped() {
        throw null;
    }
}
