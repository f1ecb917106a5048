package com.iqiyi.acg.biz.cartoon.payedlightnovel;

import com.iqiyi.acg.biz.cartoon.model.PayedLightNovelBean;

/**
 * A tap on a purchased light novel's row.
 */
public interface PayedNovelItemListener {

    void onItemClick(PayedLightNovelBean item);
}
