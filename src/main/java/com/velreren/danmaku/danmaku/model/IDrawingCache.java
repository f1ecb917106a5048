package com.velreren.danmaku.danmaku.model;

/**
 * A danmaku's drawn bitmap kept between frames (BaseDanmaku.drawingCache); destroyed when the
 * danmaku's look changes so that it is drawn again.
 */
public interface IDrawingCache<T> {
    void destroy();
}
