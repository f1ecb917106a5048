package com.iqiyi.acg.biz.cartoon.classify.pay;

import com.iqiyi.acg.biz.cartoon.model.ComicSalesListBean;

/**
 * What {@link PayListPresenter} tells the sales rank page.
 */
public interface PayListView {

    /** A sales list with at least one entry. */
    void showSalesList(ComicSalesListBean salesListBean);

    /** The list could not be loaded or came back empty. */
    void showLoadState();
}
