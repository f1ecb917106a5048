/*
 * Iterates danmaku items; hasNext, next and remove follow the usual iterator pattern.
 */
package com.velreren.danmaku.danmaku.model;

public interface DanmakuIterator {
    boolean hasNext();

    BaseDanmaku next();

    void remove();
}
