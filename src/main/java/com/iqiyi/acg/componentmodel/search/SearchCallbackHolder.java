/*
 * Type that accepts one SearchResultCallback through a single setter.
 */
package com.iqiyi.acg.componentmodel.search;

/**
 * 搜索回调接口的持有者
 */
public interface SearchCallbackHolder {
    void setCallback(SearchResultCallback searchResultCallback);
}
