package com.velreren.danmaku.danmaku.model;

/**
 * New interface of danmaku iterator
 */
public interface IDanmakuIterator {

    /**
     * Returned by IDanmakus.iterator; check hasNext before each call to next.
     */
    public boolean hasNext();

    public BaseDanmaku next();

    public void remove();

}
