/*
 * Filters a list of collect records down to the non-null ones whose syncStatus is not 2, building
 * a new list. A null or empty input gives a new empty list. As an RxJava Function it can be passed
 * to map, and it borrows only the isEmpty check of the DAO it holds.
 */
package com.iqiyi.acg.biz.cartoon.database.dao;

import com.iqiyi.acg.biz.cartoon.database.bean.collection.ComicCollectOperationDBean;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

class ComicCollectNotSyncedFilter implements Function<List<ComicCollectOperationDBean>, List<ComicCollectOperationDBean>> {
    final ComicDaoMemImpl dao;
    
    ComicCollectNotSyncedFilter(ComicDaoMemImpl dao) {
        this.dao = dao;
    }

    @Override
    public List<ComicCollectOperationDBean> apply(List<ComicCollectOperationDBean> collects) throws Exception {
        List<ComicCollectOperationDBean> result = new ArrayList<>();
        if (dao.isEmpty(collects)) {
            return result;
        }
        for (ComicCollectOperationDBean collect : collects) {
            // Null elements are dropped rather than failing, and the input order is kept.
            if (collect != null && collect.syncStatus != 2) {
                result.add(collect);
            }
        }
        return result;
    }
}
