/*
 * Reads history rows through the DAO given at construction. getHistory returns the first row for a
 * comic and source whose syncStatus is not 2, and observeHistory streams histories for a source.
 * After release(), getHistory returns null and observeHistory returns an empty Flowable.
 */
package com.iqiyi.acg.runtime.basemodules;

import com.iqiyi.acg.biz.cartoon.database.bean.ComicDao;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicHistoryOperationDBean;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;

import io.reactivex.Flowable;

import java.util.List;

public class AcgHistoryModule {
    private ComicDao mComicDao;

    public AcgHistoryModule(ComicDao comicDao) {
        mComicDao = comicDao;
    }

    public ComicHistoryOperationDBean getHistory(String comicId, String sourceType) {
        if (mComicDao == null) {
            return null;
        }
        List<ComicHistoryOperationDBean> histories = mComicDao.querySingleHistory(comicId, sourceType);
        histories = CollectionUtils.filter(histories, new CollectionUtils.Predicate<ComicHistoryOperationDBean>() {
            @Override
            public boolean evaluate(ComicHistoryOperationDBean data) {
                return data.syncStatus != 2;
            }
        });
        if (CollectionUtils.isNullOrEmpty(histories)) {
            return null;
        }
        // Takes the first remaining row in the order the DAO query returns. null comes back when
        // every row was filtered out.
        return histories.get(0);
    }

    public Flowable<List<ComicHistoryOperationDBean>> observeHistory(String sourceType) {
        if (mComicDao == null) {
            return Flowable.empty();
        }
        return mComicDao.observeHistories(sourceType, 2, 1);
    }

    public void release() {
        mComicDao = null;
    }
}
