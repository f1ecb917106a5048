/*
 * Singleton repository over CartoonDao for reading history; queryHistory converts each list the
 * DAO Flowable emits into AcgHistoryItemData items through DataTypeConverter.toHistoryItem.
 */
package com.iqiyi.dataloader.utils;

import com.iqiyi.acg.biz.cartoon.database.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.dao.CartoonDao;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;

import io.reactivex.Flowable;

import java.util.List;

public class HistoryRepository {
    private CartoonDao historyDao;

    public Flowable<List<AcgHistoryItemData>> queryHistory(String uid, String type) {
        return historyDao.queryHistoryOperationsByComic(uid, type)
                .map(historyItems -> CollectionUtils.transform(historyItems, DataTypeConverter::toHistoryItem));
    }

    /**
     * The DAO is fetched once, when the single instance is created.
     */
    private HistoryRepository() {
        historyDao = CartoonDatabaseManager.getInstance().getComicDao();
    }

    public static HistoryRepository getInstance() {
        return HistoryRepository.InstanceHolder.instance;
    }

    /**
     * The holder class is initialized on the first getInstance call, so creation is lazy and
     * guarded by JVM class initialization.
     */
    private static class InstanceHolder {
        private static final HistoryRepository instance = new HistoryRepository();
    }
}
