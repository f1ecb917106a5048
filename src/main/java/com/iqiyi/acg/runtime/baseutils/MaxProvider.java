/*
 * Supplies one upper limit, as an int, through getMax.
 */
package com.iqiyi.acg.runtime.baseutils;

public interface MaxProvider {
    int getMax();
}
