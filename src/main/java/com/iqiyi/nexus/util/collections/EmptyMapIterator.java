/*
 * Gives a shared, empty map iterator whose behaviour is inherited from AbstractEmptyIterator;
 * callers use INSTANCE instead of constructing one.
 */
package com.iqiyi.nexus.util.collections;

/**
 * 空的映射迭代器
 *
 */
public class EmptyMapIterator
        extends AbstractEmptyIterator
        implements MapIterator, ResettableIterator {

    /**
     * Singleton instance.
     */
    public static final MapIterator INSTANCE = new EmptyMapIterator();

    /**
     * Restricted constructor.
     */
    protected EmptyMapIterator() {
        super();
    }
}
