/*
 * Callback that receives a list of comic collection operation records.
 */
package com.iqiyi.acg.runtime.listener;

import com.iqiyi.acg.biz.cartoon.database.bean.collection.ComicCollectOperationDBean;

import java.util.List;

public interface CollectionListener {
    void onGetCollection(List<ComicCollectOperationDBean> items);
}
