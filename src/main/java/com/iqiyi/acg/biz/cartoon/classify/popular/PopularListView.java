package com.iqiyi.acg.biz.cartoon.classify.popular;

import com.iqiyi.acg.mvp.AcgView;
import com.iqiyi.lightning.model.LRankListBean;

/**
 * What {@link PopularListPresenter} tells a light novel rank page.
 */
public interface PopularListView extends AcgView {

    void showRankList(LRankListBean rankListBeans);

    /**
     * The rank could not be loaded (or came back empty).
     */
    void showLoadState();
}
