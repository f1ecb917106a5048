package com.velreren.danmaku.danmaku.model;

/**
 * Collection of danmakus. first, last and subnew imply an ordering, which each implementation
 * defines. subnew gives a new collection holding only the items between startTime and endTime, and
 * iterator walks the items through IDanmakuIterator.
 */
public interface IDanmakus {

    /**
     * Returns the first danmaku of this danmakus collection.
     *
     * @return the first danmaku
     */
    BaseDanmaku first();

    /**
     * Returns the last danmaku of this danmakus collection.
     *
     * @return the last danmaku
     */
    BaseDanmaku last();

    /**
     * Remove all of the danmakus from this list.
     */
    void clear();

    /**
     * Add a danmaku item to the danmakus collection.
     *
     * @param item
     * @return true if add success
     */
    boolean addItem(BaseDanmaku item);

    /**
     * Remove a danmaku from the danmakus collection.
     *
     * @param item
     */
    boolean removeItem(BaseDanmaku item);

    /**
     * Returns true if this list contains no elements.
     *
     * @return true if is empty
     */
    boolean isEmpty();

    /**
     * Returns the number of elements in this collection.
     *
     * @return the size
     */
    int size();

    /**
     * Returns true if this list contains the specified element.
     *
     * @param item
     */
    boolean contains(BaseDanmaku item);

    /**
     * Returns the danmakus of this collection between the specified
     * startTime and endTime.
     *
     * @param startTime
     * @param endTime
     * @return a subnew of danmakus
     */
    IDanmakus subnew(long startTime, long endTime);

    /**
     * Returns an iterator over the danmakus in the collection.
     */
    IDanmakuIterator iterator();
}
