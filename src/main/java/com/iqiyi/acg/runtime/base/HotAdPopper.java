/*
 * Declares one method, tryPopHotAD, for implementing types to provide.
 */
package com.iqiyi.acg.runtime.base;

public interface HotAdPopper {
    void tryPopHotAD();
}
