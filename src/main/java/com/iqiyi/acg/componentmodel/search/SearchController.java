/*
 * Contract for running a search by key, reporting scrolls through SearchScrollCallback, and
 * releasing.
 */
package com.iqiyi.acg.componentmodel.search;

public interface SearchController {
    void setCallback(SearchScrollCallback callback);

    void searchKey(String key);

    void release();

    /*父窗口与搜索页互相交互*/
    interface SearchScrollCallback {
        void onSearchPageScrolled();
    }
}
