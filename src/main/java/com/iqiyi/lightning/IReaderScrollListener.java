/*
 * Callback receiving the reader content's scroll offset and total document height.
 */
package com.iqiyi.lightning;

public interface IReaderScrollListener {
    void onReaderContentScrolled(int y, int docHeight);
}
