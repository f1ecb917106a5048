package com.iqiyi.acg.widget.rich.limit;

/**
 * Lets a caller swap in the limit to enforce at check time.
 */
public interface LimitResolver {
    int resolveLimit(int limit);
}
