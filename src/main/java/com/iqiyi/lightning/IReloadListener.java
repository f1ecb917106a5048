/*
 * Implementers receive a no-argument onReload call when the list must load again.
 */
package com.iqiyi.lightning;

/**
 * 列表重新加载动作接口
 */
public interface IReloadListener {
    void onReload();
}
