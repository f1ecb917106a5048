package com.iqiyi.acg.comic.creader.danmaku.bullet;

/**
 * 传给原生引擎的处理器接口。
 */
public interface IBulletEngineHandler {
}
