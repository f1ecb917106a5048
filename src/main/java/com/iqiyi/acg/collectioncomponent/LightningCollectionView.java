package com.iqiyi.acg.collectioncomponent;

import com.iqiyi.acg.biz.cartoon.database.bean.LightningCollectionDBean;

import java.util.List;

/**
 * The light-novel collection grid as its CollectionPresenter sees it.
 */
public interface LightningCollectionView {

    void showData(List<LightningCollectionDBean> data);

    void showDeleteResult(boolean result);

    void showNormalState();
}
