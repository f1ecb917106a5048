/*
 * Callback contract for the bookshelf view. Its presenter is AcgCollectionPresenterDelegate, and
 * it receives collection rows and recommendation records as lists.
 */
package com.iqiyi.acg.collectioncomponent.bookshelf;

import com.iqiyi.acg.biz.cartoon.database.bean.collection.ComicCollectOperationDBean;
import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.dataloader.beans.HisColOperationBean;

import java.util.List;

public interface AcgCollectionView extends IAcgView<AcgCollectionPresenterDelegate> {

    void onGetCollections(List<ComicCollectOperationDBean> collectionList);

    void onGetRecommends(List<HisColOperationBean> records);
}
