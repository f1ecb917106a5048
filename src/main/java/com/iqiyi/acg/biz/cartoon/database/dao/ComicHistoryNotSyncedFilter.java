/*
 * Filters a list of history records down to the non-null ones whose syncStatus is not 2, building
 * a new list. A null or empty input gives a new empty list. As an RxJava Function it can be passed
 * to map, and it uses only the isEmpty check of the DAO it holds.
 */
package com.iqiyi.acg.biz.cartoon.database.dao;

import com.iqiyi.acg.biz.cartoon.database.bean.history.ComicHistoryOperationDBean;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

class ComicHistoryNotSyncedFilter implements Function<
        List<ComicHistoryOperationDBean>, List<ComicHistoryOperationDBean>> {
    final ComicDaoMemImpl dao;
    
    ComicHistoryNotSyncedFilter(ComicDaoMemImpl dao) {
        this.dao = dao;
    }

    @Override
    public List<ComicHistoryOperationDBean> apply(List<ComicHistoryOperationDBean> collects) throws Exception {
        List<ComicHistoryOperationDBean> result = new ArrayList<>();
        if (dao.isEmpty(collects)) {
            return result;
        }
        for (ComicHistoryOperationDBean collect : collects) {
            // Null elements are dropped rather than failing, and the input order is kept.
            if (collect != null && 2 != collect.syncStatus) {
                result.add(collect);
            }
        }
        return result;
    }
}
