/*
 * Turns database reading-history rows for one user and entity into a reactive stream of history
 * items. Each list the DAO's Flowable emits is converted item by item with DataTypeConverter.
 * Callers reach it through a lazily created single instance.
 */
package com.iqiyi.dataloader.utils;

import com.iqiyi.acg.biz.cartoon.database.bean.ComicDatabaseSingleton;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;

import io.reactivex.Flowable;

import java.util.List;

public class ComicHistoryUtils {

    private static ComicHistoryUtils sInstance;

    private ComicHistoryUtils(){}

    public Flowable<List<AcgHistoryItemData>> observeHistory(String userId, String entityId){
        // The mapping runs again on every list the DAO emits, so subscribers always receive
        // converted items rather than database beans.
        return ComicDatabaseSingleton.getInstance().getDao().observeHistory(userId,entityId)
                .map(comicHistoryDBBeans ->
                        CollectionUtils.map(comicHistoryDBBeans, DataTypeConverter::toHistoryItem)
                );
    }

    public static ComicHistoryUtils getInstance(){
        if(sInstance == null){
            sInstance = new ComicHistoryUtils();
        }

        return sInstance;
    }
}
