/*
 * Callback contract that reports a progress value and a drag event.
 */
package com.iqiyi.acg.comic.creader.core;

public interface ISeekCallback {
    void onProgressChanged(int progress);
    void onDrag();
}
