/*
 * Abstract base holding a RequestStats that getStats returns; null unless set.
 */
package com.iqiyi.ares;

public abstract class CacheEntry {

    protected RequestStats stats;

    public RequestStats getStats() {
        return stats;
    }
}
