/*
 * Lazily created singleton that applies one list of comic ids to three catalog cleanup calls on
 * the shared ComicDao: for catalogs, their episodes and the episodes' pictures, in that order. If
 * the dao is unavailable, nothing is touched.
 */
package com.iqiyi.acg.comic;

import com.iqiyi.acg.biz.cartoon.database.bean.ComicDao;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicDatabaseSingleton;

import java.util.List;

public class CatalogLogicUtis {

    public static CatalogLogicUtis sInstance;

    public static CatalogLogicUtis getInstance() {
        if (sInstance == null) {
            sInstance = new CatalogLogicUtis();
        }

        return sInstance;
    }

    public void excludeDelete(List<String> cids) {
        ComicDao dao = ComicDatabaseSingleton.getInstance().getDao();

        if (dao == null) {
            return;
        }

        /**
         * 删除多余目录信息
         */
        dao.excludeDeleteCatalogs(cids);
        /**
         * 删除多余目录章节信息
         */
        dao.excludeDeleteCatalogEpisodes(cids);
        /**
         * 删除多余目录图片信息
         */
        dao.excludeDeleteCatalogEpisodePictures(cids);
    }

}
