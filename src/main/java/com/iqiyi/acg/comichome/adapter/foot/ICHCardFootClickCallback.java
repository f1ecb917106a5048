package com.iqiyi.acg.comichome.adapter.foot;

/**
 * 卡片底部控件点击回调
 */

public interface ICHCardFootClickCallback {
    /**
     * 触发换一换行为
     */
    void triggerChangeCard();
}
