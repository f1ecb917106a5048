/*
 * Callbacks for the reader to report that no next or previous page exists.
 */
package com.iqiyi.acg.biz.cartoon.view.listener;

public interface ReaderToastListener {
    void showNoNextPage();
    void showNoPrePage();
}
