package com.iqiyi.acg.biz.cartoon.payedlightnovel;

import com.iqiyi.acg.biz.cartoon.model.PayedLightNovelBean;

import java.util.List;

/**
 * The purchased light novels page as its presenter sees it.
 */
public interface PayedNovelListView {

    /** The purchased books; an empty list shows the empty page. */
    void onLoadSuccess(List<PayedLightNovelBean> list);

    void showLoadError();

    /** A book's auto purchase was switched; the bean holds the new state. */
    void onAutoPurchaseResult(PayedLightNovelBean bean);
}
