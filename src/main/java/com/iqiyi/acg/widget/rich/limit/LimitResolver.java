package com.iqiyi.acg.widget.rich.limit;

/**
 * Lets a caller swap in the limit to enforce at check time. Implementers override either form;
 * each defaults to the other.
 */
public interface LimitResolver {
    default int resolveLimit(int limit) {
        return resolve(limit);
    }

    default int resolve(int limit) {
        return resolveLimit(limit);
    }
}
