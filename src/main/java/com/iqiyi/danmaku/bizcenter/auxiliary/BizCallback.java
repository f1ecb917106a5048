package com.iqiyi.danmaku.bizcenter.auxiliary;

/**
 * 回调接口
 */
public interface BizCallback {
    // 准备就绪
    void onReady();
    //完成
    void onFinish();
}
