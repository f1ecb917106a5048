/*
 * Answers whether a content item is collected by querying the DAO given at construction. After
 * release(), isCollected returns false.
 */
package com.iqiyi.acg.runtime.basemodules;

import com.iqiyi.acg.biz.cartoon.database.bean.ComicCollectOperationDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicDao;

import java.util.List;

public class AcgCollectionModule {
    private ComicDao mComicDao;

    public AcgCollectionModule(ComicDao comicDao) {
        mComicDao = comicDao;
    }

    public boolean isCollected(String contentId, String type) {
        if (mComicDao == null) {
            return false;
        }
        boolean collected = false;
        List<ComicCollectOperationDBean> comics = mComicDao.querySingleCollection(contentId, type);
        for (ComicCollectOperationDBean dbean : comics) {
            // A row counts only when its syncStatus is not 2. One such row is enough, and an empty
            // result gives false.
            if (dbean.syncStatus !=2) {
                collected = true;
                break;
            }
        }
        return collected;
    }

    public void release() {
        mComicDao = null;
    }
}
