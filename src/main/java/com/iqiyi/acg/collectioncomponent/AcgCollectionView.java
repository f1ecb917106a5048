/*
 * Declares the callbacks the presenter delegate drives: onGetCollections receives database beans
 * relayed from CollectionManager, and onGetRecommends receives the server's recommendation list.
 */
package com.iqiyi.acg.collectioncomponent;

import com.iqiyi.acg.biz.cartoon.database.bean.collection.ComicCollectOperationDBean;
import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.dataloader.beans.HisColOperationBean;

import java.util.List;

interface AcgCollectionView extends IAcgView<AcgCollectionPresenterDelegate> {
    void onGetCollections(List<ComicCollectOperationDBean> list);

    void onGetRecommends(List<HisColOperationBean> list);

    void onResume();

    void onDeleteCollections(List<ComicCollectOperationDBean> list);
}
