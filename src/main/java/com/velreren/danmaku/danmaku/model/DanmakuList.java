/*
 * Collection contract for danmaku items: add, remove, membership, first and last, iteration, and a
 * sub-list between two time bounds.
 */
package com.velreren.danmaku.danmaku.model;

public interface DanmakuList {
    boolean add(BaseDanmaku item);

    void clear();

    boolean contains(BaseDanmaku item);

    BaseDanmaku first();

    boolean isEmpty();

    DanmakuIterator iterator();

    BaseDanmaku last();

    boolean remove(BaseDanmaku item);

    int size();

    DanmakuList subList(long startTimer, long endTime);
}
