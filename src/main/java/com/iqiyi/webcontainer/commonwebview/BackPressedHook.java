/*
 * Single-method callback through which a page takes over back-key handling and is told whether the
 * hardware back key may be used.
 */
package com.iqiyi.webcontainer.commonwebview;

/**
 * BackPressedHook
 * <p>
 * 由页面接管返回键事件
 */
public interface BackPressedHook
{
    void hookBackPressedEvent(boolean isEnableUseHardWareBack);
}
